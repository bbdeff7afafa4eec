// Stand-in for the ASSA ABLOY Mobile Keys SDK: the BLE scan mode.
package com.assaabloy.mobilekeys.api.ble;

public enum ScanMode {
    OPTIMIZE_PERFORMANCE
}
