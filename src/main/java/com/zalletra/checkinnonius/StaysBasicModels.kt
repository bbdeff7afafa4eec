package com.zalletra.checkinnonius

import com.carlosefonseca.common.utils.SimpleAdapter
import com.zalletra.hub.HubAuthenticationResponse

/** The stay rows of StaysBasicAdapter: one layout, bound by the adapter. */
internal class StaysBasicModels(private val adapter: StaysBasicAdapter) : (SimpleAdapter.Models<HubAuthenticationResponse>) -> Unit {
    override fun invoke(models: SimpleAdapter.Models<HubAuthenticationResponse>) {
        // Every stay uses row_checkin_stay. The adapter fills each row, so changes to what a row
        // shows belong there.
        models.bind<HubAuthenticationResponse>(R.layout.row_checkin_stay) { stay, view -> adapter.bindStay(stay, view) }
    }
}
