/*
 * Lists the guests of a check-in, one row per guest, and opens the owning dialog fragment's editor
 * for the tapped one, along with the reservation's edit data. Rows are keyed and found by object
 * identity, not equality.
 */
package com.zalletra.checkinpestana

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.carlosefonseca.common.utils.SimpleAdapter
import com.zalletra.app.t
import com.zalletra.checkinnonius.R
import com.zalletra.checkinpestana.pestana.Guest

class CheckinGuestListAdapter(
    override val items: List<Guest>,
    context: Context,
    var fragmentParent: CheckinPestanaDialogFragment,
    val reservationEditData: PesCheckinFieldsData
) :
    SimpleAdapter<Guest>(
        context,
        idSupplier = { items.indexOfFirst { it === this }.toLong() }
    ) {

    init { models(GuestListModels(this)) }

    internal fun bindGuest(guest: Guest, itemView: View) {
        // A guest missing either name counts as new and shows the add prompts.
        val isNew = guest.firstname == null || guest.lastname == null
        val tvGuestName = itemView.findViewById<AppCompatTextView>(R.id.guest_name)
        tvGuestName.text =
            if (isNew) t("new_guest")
            else "${guest.firstname} ${guest.lastname}".trim().takeIf { it.isNotEmpty() }

        val tvPressEdit = itemView.findViewById<AppCompatTextView>(R.id.press_edit_label)
        tvPressEdit.text =
            if (isNew) t("press_to_add")
            else t("press_to_edit")

        val row = itemView.findViewById<LinearLayout>(R.id.ll_item_parent_layout)
        // The position of this very guest, so equal guests (two new ones) keep their own rows.
        row.setOnClickListener { fragmentParent.editGuest(guest, items.indexOfFirst { it === guest }, reservationEditData) }
    }

    companion object {
        private val TAG = CheckinGuestListAdapter::class.java.simpleName
    }
}
