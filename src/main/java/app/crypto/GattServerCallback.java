/*
 * Turns GATT server events into calls on the session and the listener: connections and
 * disconnections, client writes, notification subscriptions, MTU changes and sent notifications.
 * Writes are acknowledged before the session sees them. setServer must be called after
 * construction, since responses need the server.
 */
package app.crypto;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;

import java.util.Arrays;

/**
 * Hands the GATT server's events to its session: connections, notification subscriptions,
 * packets written by the client, MTU changes and sent notifications.
 */
public class GattServerCallback extends BluetoothGattServerCallback {
    private final SessionListener listener;
    private final GattServerSession session;
    /**
     * Null until setServer; until then no write gets a response.
     */
    private BluetoothGattServer server;

    public GattServerCallback(SessionListener listener, GattServerSession session) {
        this.listener = listener;
        this.session = session;
    }

    public void setServer(BluetoothGattServer server) {
        this.server = server;
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        // Only fully connected and disconnected states count; the session is updated before the
        // listener hears of it.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            session.onConnected(device);
            listener.onConnectionChanged(device.getAddress(), true);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            session.onDisconnected(device);
            listener.onConnectionChanged(device.getAddress(), false);
        }
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic,
                                             boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        // Answers with the same value and offset before the session gets the packet; each write is
        // handed on as a separate packet.
        respond(device, requestId, responseNeeded, offset, value);
        session.onPacketReceived(device, value);
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor,
                                         boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        respond(device, requestId, responseNeeded, offset, value);
        // Only the standard enable and disable values change the subscription; any other
        // descriptor value is just acknowledged.
        if (Arrays.equals(value, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            session.onSubscribedToNotifications(device);
        } else if (Arrays.equals(value, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
            session.onUnsubscribedFromNotifications(device);
        }
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
        session.onMtuChanged(device, mtu);
    }

    @Override
    public void onNotificationSent(BluetoothDevice device, int status) {
        // A failed notification does not mark the device ready.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            session.onRemoteDeviceReady(device);
        }
    }

    private void respond(BluetoothDevice device, int requestId, boolean responseNeeded, int offset, byte[] value) {
        // No response for write-without-response requests or before the server is set.
        if (responseNeeded && server != null) {
            server.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        }
    }
}
