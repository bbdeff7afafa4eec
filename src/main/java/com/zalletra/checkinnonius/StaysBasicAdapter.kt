/*
 * Lists hotel stays, one row per authentication response, and passes the tapped stay to the owning
 * dialog fragment. Init hands the base adapter a StaysBasicModels built on this adapter, and
 * bindStay fills one row's views from one response and wires its click.
 */
package com.zalletra.checkinnonius

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.carlosefonseca.common.utils.SimpleAdapter
import com.zalletra.app.t
import com.zalletra.hub.HubAuthenticationResponse

class StaysBasicAdapter(
    override val items: List<HubAuthenticationResponse>,
    context: Context,
    var fragmentParent: CheckinNoniusDialogFragment
) :
    SimpleAdapter<HubAuthenticationResponse>(
        context,
        idSupplier = { id!!.toLong() }
    ) {

    init {
        models(StaysBasicModels(this))
    }

    @SuppressLint("SetTextI18n")
    internal fun bindStay(reservation: HubAuthenticationResponse, itemView: View) {
        val guestName: AppCompatTextView = itemView.findViewById(R.id.tv_hotel_name)
        val nameParts = arrayOf(reservation.guest?.title, reservation.guest?.firstName, reservation.guest?.lastName)
        // Null or blank parts drop out, so a null title with names A and B shows "A B".
        guestName.text = nameParts.filter { it.isNullOrBlank().not() }.joinToString(" ")

        val reservationCode: AppCompatTextView = itemView.findViewById(R.id.tv_reservation_code)
        // The mapper's booking is the fallback only when the extended number is null.
        val reservationNumber = reservation.extended?.reservation_number ?: reservation.mapper?.booking
        reservationCode.text = reservationNumber

        val checkIn: AppCompatTextView = itemView.findViewById(R.id.tv_check_in)
        checkIn.text = t("Check_in")

        val dateCheckIn: AppCompatTextView = itemView.findViewById(R.id.tv_date_check_in)
        // Only the text before the first "T" is shown; without a "T" the whole string shows.
        dateCheckIn.text = reservation.arrival?.split("T")?.first()

        val checkOut: AppCompatTextView = itemView.findViewById(R.id.tv_check_out)
        checkOut.text = t("Check_out")

        val dateCheckOut: AppCompatTextView = itemView.findViewById(R.id.tv_date_check_out)
        dateCheckOut.text = reservation.departure?.split("T")?.first()

        val row: LinearLayout = itemView.findViewById(R.id.ll_item_parent_layout)
        row.setOnClickListener { fragmentParent.select(reservation) }
    }

    companion object {
        private val TAG = StaysBasicAdapter::class.java.simpleName
    }
}
