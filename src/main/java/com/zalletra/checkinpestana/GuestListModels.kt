package com.zalletra.checkinpestana

import com.carlosefonseca.common.utils.SimpleAdapter
import com.zalletra.checkinnonius.R
import com.zalletra.checkinpestana.pestana.Guest

/** The guest rows of CheckinGuestListAdapter: one layout, bound by the adapter. */
internal class GuestListModels(private val adapter: CheckinGuestListAdapter) : (SimpleAdapter.Models<Guest>) -> Unit {
    override fun invoke(models: SimpleAdapter.Models<Guest>) {
        models.bind<Guest>(R.layout.row_checkin_guest) { guest, view -> adapter.bindGuest(guest, view) }
    }
}
