// Stand-in for the ASSA ABLOY Mobile Keys SDK: how an opening was started.
package com.assaabloy.mobilekeys.api.ble;

public enum OpeningType {
    PROXIMITY
}
