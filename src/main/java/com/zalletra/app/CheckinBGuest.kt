package com.zalletra.app

/**
 * The entity's BGuest online check-in, on when the additional configs have `checkin_bguest`;
 * its value, if any, is the hotel's code at BGuest.
 */
data class CheckinBGuest(val hotelCode: String?) {
    companion object {
        /**
         * A key with no value still gives an instance, with a null hotel code.
         */
        fun make(entitySettings: EntitySettingsStatus.EntitySettings): CheckinBGuest? =
            if (entitySettings.hasKey("checkin_bguest")) CheckinBGuest(entitySettings.key("checkin_bguest")) else null
    }
}
