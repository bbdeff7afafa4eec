/*
 * Builds a check-in form with a required last-name field and a required reservation-number field,
 * prefilled from existingData when it is given. The form, its UI and the layout are created
 * lazily, and result() reads the typed values back through formUI.
 */
package com.zalletra.checkinbguest.Fragments

import android.app.Activity
import android.widget.LinearLayout
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinFieldsData
import com.zalletra.checkinnonius.ReservationFormResult
import com.zalletra.common.R
import com.zalletra.forms.BasicFields
import com.zalletra.forms.Form
import com.zalletra.forms.FormUI
import com.zalletra.forms.TextField
import io.reactivex.Completable

class ReservationForm(
    activity: Activity,
    existingData: CheckinFieldsData? = null
) {

    val lastName =
        BasicFields.name(
            label = "Label_wdaa_last_name",
            isRequired = true,
            defaultValue = existingData?.lastName
        )

    val reservation =
        BasicFields.text(
            label = "reservation_number",
            isRequired = true,
            iconRes = R.drawable.ic_field_general,
            defaultValue = existingData?.reservation
        )

    val form: Form by lazy {
        Form(
            listOf(
                lastName,
                reservation
            ),
            t("label_wdaa_continue")
        )
    }

    /**
     * Forcing formUI also forces form.
     */
    val formUI: FormUI by lazy { FormUI(activity, form) }

    /**
     * Runs formUI.build() once, on first access, and pairs the layout with the Completable it
     * returns.
     */
    val ui: Pair<LinearLayout, Completable> by lazy {
        val completable = formUI.build()

        formUI.layout to completable
    }

    fun result(): ReservationFormResult {
        // Matches the field by equality with this.lastName, since the local name shadows the
        // property.
        val lastName =
            formUI.viewsAndFields.firstOrNull { it.formField == this.lastName }?.fieldView as? TextField
        val reservation =
            formUI.viewsAndFields.firstOrNull { it.formField == this.reservation }?.fieldView as? TextField

        // A missing view or one that is not a TextField gives "", so an absent reservation view
        // yields ("Smith", "").
        return ReservationFormResult(
            lastName?.result ?: "",
            reservation?.result ?: ""
        )
    }
}
