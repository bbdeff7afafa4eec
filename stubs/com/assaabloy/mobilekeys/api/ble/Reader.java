// Stand-in for the ASSA ABLOY Mobile Keys SDK: a lock's reader seen by the scan.
package com.assaabloy.mobilekeys.api.ble;

import lockdevice.LockInRange;

public class Reader {
    final LockInRange.Lock lock;

    Reader(LockInRange.Lock lock) {
        this.lock = lock;
    }

    public int getLockServiceCode() {
        return lock.lockServiceCode;
    }

    public int getRssi() {
        return lock.rssi;
    }

    @Override
    public String toString() {
        return "Reader(lock service code " + lock.lockServiceCode + ", rssi " + lock.rssi + ")";
    }
}
