/*
 * Runs Bluetooth LE scanning through the adapter's startLeScan and stopLeScan calls and turns
 * matching advertisements into connection attempts. Scanning is allowed only while Bluetooth is
 * on, the screen is on and the base scanner reports no restriction. A screen receiver pauses
 * scanning when the screen turns off and restarts it with no delay when it turns on. Each
 * advertisement arrives through LeCallback and is matched by service UUID against the configured
 * lock service pairs. Each match goes to the worker executor, which builds a ScanResult, connects
 * to it and processes it.
 */
package app.crypto;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleScanner extends BaseScanner implements ScreenOnOffReceiver.ScreenOnOffListener {
    private final static Logger logger = LoggerFactory.getLogger(BleScanner.class);
    private final ScreenOnOffReceiver screenReceiver;

    /**
     * One callback instance lives as long as the scanner, because stopLeScan must receive the same
     * object that startLeScan was given.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new LeCallback();

    public BleScanner(Context context, ScanListener listener, ScanSettings settings, ScanScheduler scanScheduler) {
        super(context, listener, settings, scanScheduler);
        screenReceiver = new ScreenOnOffReceiver(this, context);
    }

    @Override
    public boolean canScan() {
        // The checks short-circuit in order, so the screen state is read, and its warning logged,
        // only when Bluetooth is enabled.
        return isBluetoothEnabled() && isScreenOn() && !isRestricted();
    }

    @Override
    public boolean startScan() throws SecurityException {
        String warning;
        // On success the adapter's own answer is returned; both exception branches only log and
        // fall through to false, so callers see a failed start rather than an exception.
        try {
            //noinspection deprecation
            return getBluetoothAdapter().startLeScan(scanCallback);
        } catch (SecurityException e) {
            warning = "Failed to startDelayed scanning";
            logger.warn(warning, e.getMessage());
        } catch (Exception e) {
            warning = "Failed to startDelayed scanning, {}";
            logger.warn(warning, e.getMessage());
        }
        return false;
    }

    @Override
    public boolean stopScan() {
        try {
            BluetoothAdapter adapter = getBluetoothAdapter();
            if (adapter != null) {
                adapter.stopLeScan(scanCallback);
            } else {
                logger.debug("Getting the BluetoothAdapter instance failed");
            }
        } catch (Exception e) {
            logger.warn("Error trying to stop scanning", e);
        }
        // Reports success even when the adapter was missing or stopping threw, since both cases
        // are only logged.
        return true;
    }

    // Nothing to do for this scanner
    @Override
    public void onScanStarted() {}

    // Nothing to do for this scanner
    @Override
    public void onScanStopped() {}

    @Override
    public void restartScreenReceiver() {
        super.restartScreenReceiver();
        screenReceiver.unRegister();
        screenReceiver.register();
    }

    public boolean isScreenOn() {
        boolean isOn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        if (!isOn) logger.warn("Screen is off, do not startDelayed scan");
        return isOn;
    }

    @Override
    public void releaseScreenReceiver() {
        screenReceiver.unRegister();
    }

    @Override
    public void unregisterScreenReceiver() {
        screenReceiver.unRegister();
    }

    @Override
    public void onScreenOn() {
        // A delay of zero asks the base scanner to resume scanning as soon as the screen comes on.
        startDelayedScan(0);
    }

    @Override
    public void onScreenOff() {
        pauseScanning();
    }

    private void handleScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The parsed service UUID is compared with the service UUID of every configured pair; a
        // record that matches no pair queues no task.
        UUID serviceUuid = AdvertisementParser.parseServiceUuid(scanRecord);

        for (UuidPair serviceCodeUuids : settings.lockServiceCodeUuids().values()) {
            if (serviceCodeUuids.getServiceUuid().equals(serviceUuid)) {
                // Both times are taken on the callback thread when the device is detected, so
                // waiting in the worker pool does not shift them.
                final long timestamp = System.currentTimeMillis();
                final long bootTimestamp = SystemClock.elapsedRealtime();

                class ScanResultTask implements Runnable {

                    @Override
                    public void run() {
                        try {
                            ScanResult result = ScanResult.create(device.getAddress(), rssi, scanRecord, timestamp, bootTimestamp);
                            notifyDeviceFound(BleScanner.this, result);
                            result.process();
                        } catch (SecurityException e) {
                            logger.warn("Failed to handle scan result: exception {}", e.getMessage());
                        }
                    }
                }

                // One task is queued per matching pair, so two pairs with the same service UUID
                // queue the same device twice.
                workers.execute(new ScanResultTask());
            }
        }
    }

    public static void forwardScanResult(BleScanner scanner, BluetoothDevice device, int rssi, byte[] scanRecord) {
        scanner.handleScanResult(device, rssi, scanRecord);
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void notifyDeviceFound(BleScanner scanner, ScanResult result) {
        scanner.connectDevice(result);
    }

    public class LeCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            handleScanResult(device, rssi, scanRecord);
        };
    }
}
