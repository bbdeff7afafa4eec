/*
 * Walks a GattServerSession through one client's life by calling GattServerCallback's handlers
 * directly, as the Bluetooth stack would. The client connects, enables notifications, changes the
 * MTU, writes a packet and confirms a notification, then disconnects, and the server closes. A
 * fake protocol stores each received packet and queues its reverse as a reply. A fake host and the
 * connection listener append to one shared events list, whose final contents fix the order of
 * states and callbacks.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import com.assaabloy.mobilekeys.api.ble.SessionState;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GattServerSessionTest {
    /**
     * The standard Client Characteristic Configuration descriptor UUID, which a client writes to
     * turn notifications on.
     */
    private static final String CCCD = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Shared by the host, the protocol and the connection listener, so it records the order of
     * calls across all three.
     */
    private final List<Object> events = new ArrayList<>();
    private final List<byte[]> received = new ArrayList<>();

    /** Answers each packet with the packet reversed. */
    private final PacketProtocol protocol = new PacketProtocol() {
        // Replies waiting to go out: hasOutgoing and getNextPacket read from it and reset empties
        // it.
        private final Deque<byte[]> outgoing = new ArrayDeque<>();

        public boolean acceptClient(DeviceClient client) { return true; }
        public boolean hasOutgoing() { return !outgoing.isEmpty(); }
        public byte[] getNextPacket() { return outgoing.poll(); }
        public void notifyMtu(int mtu) { events.add("mtu " + mtu); }
        public void reset() { outgoing.clear(); }

        // A packet of {1, 2, 3} queues the reply {3, 2, 1}; the test checks only what was
        // received.
        public void receivePacket(byte[] packet) {
            received.add(packet);
            byte[] reply = new byte[packet.length];
            for (int i = 0; i < packet.length; i++) {
                reply[i] = packet[packet.length - 1 - i];
            }
            outgoing.add(reply);
        }
    };

    private final SessionHost host = new SessionHost() {
        public void notifyStateChanged(SessionState state) { events.add(state); }
        public void onServerStarted() { events.add("started"); }
        public void onServerStopped() { events.add("stopped"); }
        public void onClientDisconnected(DeviceClient client) { events.add("gone " + client.address()); }
        // This host hands the same protocol instance to every client.
        public PacketProtocol createProtocol(DeviceClient client) { return protocol; }
    };

    @Test
    public void exchangesPacketsWithASubscribedClient() {
        Application app = RuntimeEnvironment.getApplication();
        GattServerSession session = new GattServerSession(host, app, (address, connected) -> events.add(address + " " + connected),
                new SessionConfig(0x10, UUID.fromString("00000000-1111-2222-3333-444455556666"), 0x11, CCCD));
        // The callback gets both the session's listener and the session, so each handler called
        // below reaches the session.
        GattServerCallback gatt = new GattServerCallback(session.getListener(), session);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");

        // The expected list begins with "started", recorded by this point.
        assertTrue(session.openServer());
        gatt.onConnectionStateChange(device, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Writing ENABLE_NOTIFICATION_VALUE subscribes the client, even though the descriptor
        // argument is null here.
        gatt.onDescriptorWriteRequest(device, 1, null, false, false, 0, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.onMtuChanged(device, 185);
        gatt.onCharacteristicWriteRequest(device, 2, null, false, false, 0, new byte[]{1, 2, 3});
        // Reports the queued reply as sent successfully.
        gatt.onNotificationSent(device, BluetoothGatt.GATT_SUCCESS);
        gatt.onConnectionStateChange(device, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        session.closeServer();

        assertEquals(1, received.size());
        assertArrayEquals(new byte[]{1, 2, 3}, received.get(0));
        // On connect the host gets CONNECTED before the listener sees true. On disconnect the host
        // hears of the client first, then DISCONNECTED, then the listener's false, and "stopped"
        // comes last.
        assertEquals(Arrays.asList("started", SessionState.CONNECTED, "00:11:22:33:44:55 true", SessionState.SUBSCRIBED,
                "mtu 185", SessionState.TRANSMIT, SessionState.RECEIVE, "gone 00:11:22:33:44:55",
                SessionState.DISCONNECTED, "00:11:22:33:44:55 false", "stopped"), events);
    }
}
