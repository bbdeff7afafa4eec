// Stand-in for the ASSA ABLOY Mobile Keys SDK's BLE scan: while scanning, the lock in range
// (lockdevice.LockInRange) is a reader when its lock service code is one the scan looks for; the
// opening triggers get it, and openReader reports the lock's answer (granted or rejected, in the
// status payload's first byte: 1 = opened, 2 = rejected) to the registered listeners.
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lockdevice.LockInRange;

public class ReaderConnectionController implements LockInRange.Listener {

    private static final List<ReaderConnectionListener> listeners = new ArrayList<>();

    private final ScanConfiguration scanConfiguration;
    private volatile boolean scanning;

    public ReaderConnectionController(ScanConfiguration scanConfiguration) {
        this.scanConfiguration = scanConfiguration;
    }

    static synchronized void addListener(ReaderConnectionListener listener) {
        listeners.add(listener);
    }

    static synchronized void removeListener(ReaderConnectionListener listener) {
        listeners.remove(listener);
    }

    private static synchronized List<ReaderConnectionListener> currentListeners() {
        return new ArrayList<>(listeners);
    }

    public ScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScanning() {
        scanning = true;
        LockInRange.addListener(this);
        onLockInRangeChanged(LockInRange.current());
    }

    public void stopScanning() {
        scanning = false;
        LockInRange.removeListener(this);
    }

    @Override
    public void onLockInRangeChanged(LockInRange.Lock lock) {
        if (!scanning) return;
        List<Reader> readers = lock != null && scanConfiguration.scansFor(lock.lockServiceCode)
                ? Collections.singletonList(new Reader(lock))
                : Collections.<Reader>emptyList();
        scanConfiguration.getRootOpeningTrigger().onReadersInRange(this, readers);
    }

    /** Connects to the reader and presents the key; the listeners hear the lock's answer. */
    public void openReader(Reader reader, OpeningType openingType) {
        if (!scanning) return;
        for (ReaderConnectionListener l : currentListeners()) l.onReaderConnectionOpened(reader, openingType);
        OpeningResult result = reader.lock.grantsAccess
                ? new OpeningResult(OpeningStatus.SUCCESS, new byte[]{1}, openingType)
                : new OpeningResult(OpeningStatus.REJECTED, new byte[]{2}, openingType);
        for (ReaderConnectionListener l : currentListeners()) l.onReaderConnectionClosed(reader, result);
    }
}
