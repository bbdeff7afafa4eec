// Stand-in for the ASSA ABLOY Mobile Keys SDK: the outcomes of an opening (only those that app.crypto names).
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningStatus {
    SUCCESS,
    REJECTED,
    READER_ANTI_PASSBACK,
    TIMED_OUT,
    READER_FAILURE
}
