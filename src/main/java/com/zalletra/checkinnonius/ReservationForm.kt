/*
 * Builds a guest identification form with the last name plus either the room number or the
 * reservation number, chosen by authenticateWithRoom. Fields are prefilled from existingData, the
 * form and its UI are created lazily, and result reads the typed text back.
 */
package com.zalletra.checkinnonius

import android.content.Context
import android.widget.LinearLayout
import com.zalletra.app.t
import com.zalletra.common.R
import com.zalletra.forms.Form
import com.zalletra.forms.FormField
import com.zalletra.forms.FormFieldType
import com.zalletra.forms.FormUI
import com.zalletra.forms.TextField
import io.reactivex.Completable

class ReservationForm(context: Context, existingData: CheckinFieldsData? = null, authenticateWithRoom: Boolean) {
    val lastName = FormField(FormFieldType.NAME, "Label_wdaa_last_name", true, null, existingData?.lastName, R.drawable.ic_field_name)
    val reservation = FormField(FormFieldType.TEXT, "reservation_number", true, null, existingData?.reservation, R.drawable.ic_field_general, true)
    val roomNumber = FormField(FormFieldType.ROOM_NUMBER, "Label_wdaa_form_room_number", true, null, existingData?.roomNumber, R.drawable.ic_field_key)

    val form: Form by lazy { Form(listOf(lastName, if (authenticateWithRoom) roomNumber else reservation), t("label_wdaa_continue")) }
    val formUI: FormUI by lazy { FormUI(context, form) }
    /**
     * Pairs the layout with the Completable that build returns; reading ui first creates form and
     * then formUI.
     */
    val ui: Pair<LinearLayout, Completable> by lazy { formUI.build().let { Pair(formUI.layout, it) } }

    /**
     * Each value is found by matching the FormField instance, and a missing or non-TextField view
     * gives an empty string, so no value is null.
     */
    fun result(): ReservationFormResult {
        return ReservationFormResult(
            lastName = formUI.viewsAndFields.firstOrNull { it.formField == lastName }?.fieldView?.let { it as? TextField }?.result ?: "",
            reservation = formUI.viewsAndFields.firstOrNull { it.formField == reservation }?.fieldView?.let { it as? TextField }?.result ?: "",
            room = formUI.viewsAndFields.firstOrNull { it.formField == roomNumber }?.fieldView?.let { it as? TextField }?.result ?: ""
        )
    }


}
