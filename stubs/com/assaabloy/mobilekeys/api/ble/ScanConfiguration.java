// Stand-in for the ASSA ABLOY Mobile Keys SDK: what the BLE scan looks for (the lock service codes)
// and the opening triggers it feeds.
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.List;

public class ScanConfiguration {
    private final RootOpeningTrigger rootOpeningTrigger;
    private final List<Integer> lockServiceCodes = new ArrayList<>();
    private final ScanMode scanMode;
    private final RssiSensitivity rssiSensitivity;

    private ScanConfiguration(Builder builder) {
        this.rootOpeningTrigger = new RootOpeningTrigger(builder.openingTriggers);
        this.lockServiceCodes.add(builder.lockServiceCode);
        this.scanMode = builder.scanMode;
        this.rssiSensitivity = builder.rssiSensitivity;
    }

    public RootOpeningTrigger getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    public synchronized void setLockServiceCodes(int... codes) {
        lockServiceCodes.clear();
        for (int code : codes) lockServiceCodes.add(code);
    }

    synchronized boolean scansFor(int lockServiceCode) {
        return lockServiceCodes.contains(lockServiceCode);
    }

    @Override
    public synchronized String toString() {
        return "ScanConfiguration(" + lockServiceCodes + ", " + scanMode + ", " + rssiSensitivity + ")";
    }

    public static class Builder {
        private final OpeningTrigger[] openingTriggers;
        private final int lockServiceCode;
        private ScanMode scanMode = ScanMode.OPTIMIZE_PERFORMANCE;
        private RssiSensitivity rssiSensitivity = RssiSensitivity.HIGH;

        public Builder(OpeningTrigger[] openingTriggers, int lockServiceCode) {
            this.openingTriggers = openingTriggers;
            this.lockServiceCode = lockServiceCode;
        }

        public Builder setScanMode(ScanMode scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Builder setRssiSensitivity(RssiSensitivity rssiSensitivity) {
            this.rssiSensitivity = rssiSensitivity;
            return this;
        }

        public ScanConfiguration build() {
            return new ScanConfiguration(this);
        }
    }
}
