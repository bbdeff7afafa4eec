// Stand-in for the ASSA ABLOY Mobile Keys SDK: how weak a reader's signal may be for the scan to report it.
package com.assaabloy.mobilekeys.api.ble;

public enum RssiSensitivity {
    HIGH
}
