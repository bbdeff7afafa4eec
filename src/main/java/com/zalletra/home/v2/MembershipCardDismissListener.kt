/*
 * Makes the card root clickable again when the dialog is dismissed, undoing the click listener's
 * lock.
 */
package com.zalletra.home.v2

import android.content.DialogInterface
import android.view.ViewGroup

class MembershipCardDismissListener(private val root: ViewGroup) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        root.isClickable = true
    }
}
