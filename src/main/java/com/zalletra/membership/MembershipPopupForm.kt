/*
 * Presents an email and password form in a popup and reads back what the user typed. Both fields
 * are created with the object and are prefilled from data when it is given. form, formUI and ui
 * are each built lazily, in that chain, the first time ui is read.
 */
package com.zalletra.membership

import android.content.Context
import android.widget.LinearLayout
import com.zalletra.app.t
import com.zalletra.forms.BasicFields
import com.zalletra.forms.Form
import com.zalletra.forms.FormUI
import com.zalletra.forms.TextField
import io.reactivex.Completable

class MembershipPopupForm(context: Context, data: AuthenticationFieldsData?) {

    val email = BasicFields.email(value = data?.email)
    val password = BasicFields.password(value = data?.password)

    val form: Form by lazy { Form(listOf(email, password), t("label_wdaa_continue")) }
    val formUI: FormUI by lazy { FormUI(context, form) }
    /**
     * formUI.build() runs once, here, and its Completable is paired with formUI.layout.
     */
    val ui: Pair<LinearLayout, Completable> by lazy { formUI.build().let { formUI.layout to it } }

    // Reads the text entered in each field, falling back to an empty string
    fun result() = MembershipFormResult(
            formUI.viewsAndFields.firstOrNull { it.formField == email }?.fieldView.let { it as? TextField }?.result.orEmpty(),
            formUI.viewsAndFields.firstOrNull { it.formField == password }?.fieldView.let { it as? TextField }?.result.orEmpty())

}
