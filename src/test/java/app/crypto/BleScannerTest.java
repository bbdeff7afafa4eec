/*
 * Tests BleScanner with a listener that records each delivered device address and opens a latch,
 * and with a scheduler that runs every task at once and reports success. One test feeds
 * advertisements straight in through forwardScanResult to check filtering by service. The other
 * test drives Bluetooth state and permission through Robolectric's shadows and counts the
 * registered LE scan callbacks.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class BleScannerTest {
    private static final UUID KEY = UUID.fromString("00000000-1111-2222-3333-444455556666");

    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    /**
     * The test reads this list after the latch opens; the synchronized wrapper lets the listener
     * add from any thread.
     */
    private final List<String> found = Collections.synchronizedList(new ArrayList<String>());
    private final CountDownLatch latch = new CountDownLatch(1);
    private final BleScanner scanner = new BleScanner(app, result -> {
        found.add(result.getAddress());
        latch.countDown();
    }, new ScanSettings(KEY, 7), (task, delay) -> {
        task.run();
        return true;
    });

    @Test
    public void handsOnOnlyReadersOfALockService() throws InterruptedException {
        // Service UUIDs are derived from KEY with 8 and with 7; only 7 matches the ScanSettings
        // above, so only the second device should pass.
        byte[] other = AdvertisementParserTest.uuidField(ReaderProfile.serviceUuidOf(8, KEY));
        byte[] lock = AdvertisementParserTest.uuidField(ReaderProfile.serviceUuidOf(7, KEY));
        BleScanner.forwardScanResult(scanner, adapter.getRemoteDevice("00:11:22:33:44:01"), -50, other);
        BleScanner.forwardScanResult(scanner, adapter.getRemoteDevice("00:11:22:33:44:02"), -50, lock);
        // Waits up to five seconds for the first delivery, then expects the matching address
        // alone.
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("00:11:22:33:44:02"), found);
    }

    @Test
    public void scansOnlyWithBluetoothOnAndPermissionAndPausesWhenTheScreenGoesOff() {
        ShadowBluetoothAdapter radio = shadowOf(adapter);
        radio.setEnabled(true);
        scanner.startDelayedScan(0);
        // The scan permission is not yet granted, so the radio being on is not enough and no
        // callback is registered.
        assertTrue(radio.getLeScanCallbacks().isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        radio.setEnabled(false);
        scanner.startDelayedScan(0);
        assertTrue(radio.getLeScanCallbacks().isEmpty());

        radio.setEnabled(true);
        scanner.startDelayedScan(0);
        // With both the radio on and the permission granted, a scan registers exactly one
        // callback.
        assertEquals(1, radio.getLeScanCallbacks().size());

        // Turning the screen off is expected to unregister that callback.
        scanner.onScreenOff();
        assertTrue(radio.getLeScanCallbacks().isEmpty());
    }
}
