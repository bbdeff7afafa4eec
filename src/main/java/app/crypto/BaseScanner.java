package app.crypto;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A BLE scanner: starts scanning when it can, after a delay given to its scheduler, pauses, and
 * hands the readers found to its listener. Subclasses talk to the radio.
 */
public abstract class BaseScanner {
    private static final Logger logger = LoggerFactory.getLogger(BaseScanner.class);

    protected final Context context;
    protected final ScanSettings settings;
    /** Handles scan results off the scan callback thread. */
    protected final ExecutorService workers = Executors.newSingleThreadExecutor();
    private final ScanListener listener;
    private final ScanScheduler scheduler;
    /**
     * Guarded by this object's lock. Only scanIfPossible and pauseScanning change it.
     */
    private boolean scanning;

    protected BaseScanner(Context context, ScanListener listener, ScanSettings settings, ScanScheduler scheduler) {
        this.context = context;
        this.listener = listener;
        this.settings = settings;
        this.scheduler = scheduler;
    }

    public abstract boolean canScan();

    public abstract boolean startScan();

    public abstract boolean stopScan();

    public abstract void onScanStarted();

    public abstract void onScanStopped();

    public abstract void releaseScreenReceiver();

    public abstract void unregisterScreenReceiver();

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null when the system has no Bluetooth service.
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** @return true when the app lacks the permission that scanning needs */
    public boolean isRestricted() {
        // From Android 12 (S) scanning needs BLUETOOTH_SCAN; before that, fine location.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        return context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED;
    }

    public void startDelayedScan(int delayMillis) {
        // Runs later through the scheduler. Repeated calls post repeated attempts, and at most one
        // starts a scan.
        scheduler.postDelayed(this::scanIfPossible, delayMillis);
    }

    private synchronized void scanIfPossible() {
        if (scanning) {
            return;
        }
        // startScan runs only when canScan passes. On failure, scanning stays false, so a later
        // delayed call can retry.
        if (canScan() && startScan()) {
            scanning = true;
            onScanStarted();
        } else {
            logger.debug("Scan not started");
        }
    }

    public synchronized void pauseScanning() {
        // If stopScan fails, scanning stays true and onScanStopped is not called.
        if (scanning && stopScan()) {
            scanning = false;
            onScanStopped();
        }
    }

    public void connectDevice(ScanResult result) {
        // Runs on the caller's thread, not on workers.
        listener.onDeviceFound(result);
    }

    /** The base scanner holds no receiver; scanners that listen to the screen re-register here. */
    public void restartScreenReceiver() {
    }
}
