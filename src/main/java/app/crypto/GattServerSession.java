/*
 * Runs the phone as a BLE GATT peripheral that a reader connects to. openServer registers one
 * primary service with a single notify/write-without-response characteristic, and the GATT
 * callback then drives the on* methods. Connected devices are tracked by address in
 * connectedDevices, but one PacketProtocol field is shared and replaced on each accepted
 * connection. Incoming packets go to the protocol; transmitOrWait then either notifies the next
 * outgoing packet or switches to RECEIVE. openServer must run before any callback, and an accepted
 * onConnected must set protocol before the MTU, packet or ready callbacks use it.
 */
package app.crypto;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Pair;

import com.assaabloy.mobilekeys.api.ble.SessionState;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gatt Server streaming reader session.
 */
public class GattServerSession extends AbstractBleSession {

    private static final Logger logger = LoggerFactory.getLogger(GattServerSession.class);

    private GattServerCallback gattCallback;
    private BluetoothGattServer gattServer;

    private UUID serviceUuid;
    private UUID characteristicUuid;

    private PacketProtocol protocol;

    /**
     * Maps address to the latest BluetoothDevice instance plus its DeviceClient; an entry exists
     * only for connections the protocol accepted.
     */
    private final Map<String, Pair<BluetoothDevice, DeviceClient>> connectedDevices = new HashMap<>();

    private SessionState sessionState = SessionState.CLOSED;

    public GattServerSession(SessionHost host,
                             Context context,
                             SessionListener listener,
                             SessionConfig config) {
        super(host, context, listener, config);
    }

    /**
     * Records the state locally and forwards it to the session manager, so listeners see every
     * transition.
     */
    private void updateSessionState(SessionState state) {
        sessionState = state;
        getSessionManager().notifyStateChanged(state);
    }

    /**
     * Pair is immutable, so a new Pair is stored that keeps the same DeviceClient but holds the
     * BluetoothDevice object from the latest callback.
     */
    private void refreshDevice(BluetoothDevice device) {
        Pair<BluetoothDevice, DeviceClient> entry = connectedDevices.get(device.getAddress());
        if (entry != null) {
            entry = new Pair<>(device, entry.second);
            connectedDevices.put(device.getAddress(), entry);
        } else {
            logger.error("Call received for device that is not connected");
        }
    }

    /**
     * Sends at most one packet per call. The next one goes out on a later onRemoteDeviceReady or
     * onPacketReceived.
     */
    private void transmitOrWait(String address) {
        if (protocol.hasOutgoing()) {
            updateSessionState(SessionState.TRANSMIT);
            writePacket(address, protocol.getNextPacket());
        } else {
            updateSessionState(SessionState.RECEIVE);
            logger.debug("Protocol is waiting for next packet");
        }
    }

    private boolean isDeviceAccepted(BluetoothDevice device) {
        return true;
    }

    public void onSubscribedToNotifications(BluetoothDevice device) {
        Pair<BluetoothDevice, DeviceClient> entry = connectedDevices.get(device.getAddress());
        if (entry != null) {
            entry.second.setSubscribed(true);
            updateSessionState(SessionState.SUBSCRIBED);
            refreshDevice(device);
        } else {
            logger.error("subscribedToNotifications call received for device that is not connected");
        }
    }

    public void onMtuChanged(BluetoothDevice device, int mtu) {
        refreshDevice(device);
        protocol.notifyMtu(mtu);
    }

    /**
     * Fired when the remote side can take more data, which drives the outgoing packet stream one
     * notification at a time.
     */
    public void onRemoteDeviceReady(BluetoothDevice device) {
        logger.debug("remoteDeviceIsReadyToReceive: {}", device.getAddress());

        Pair<BluetoothDevice, DeviceClient> entry = connectedDevices.get(device.getAddress());
        if (entry != null) {
            refreshDevice(device);
            transmitOrWait(entry.second.address());
        } else {
            logger.error("remoteDeviceIsReadyToReceive call received for device that is not connected");
        }
    }

    /**
     * Sends only to a connected device that has subscribed; otherwise it logs and returns false.
     */
    @Override
    public boolean writePacket(String address, byte[] data) {
        Pair<BluetoothDevice, DeviceClient> entry = connectedDevices.get(address);
        if (entry != null && entry.second.isSubscribed()) {

            // The characteristic is looked up from the server on each write, so this needs
            // openServer to have run with the same UUIDs.
            BluetoothGattCharacteristic characteristic =
                    gattServer.getService(serviceUuid).getCharacteristic(characteristicUuid);
            characteristic.setValue(data);

            // Passing false sends a notification rather than an indication, so the result only
            // reflects local queuing.
            boolean result = gattServer.notifyCharacteristicChanged(entry.first, characteristic, false);
            logger.debug("Response sent, success: {}", result);
            return result;
        } else {
            logger.debug("Can't write packet. Not connected or registered to: {}", address);
        }
        return false;
    }

    /**
     * Resets the shared protocol, so any exchange in progress with another device is also cleared.
     */
    public void onDisconnected(BluetoothDevice device) {
        Pair<BluetoothDevice, DeviceClient> entry = connectedDevices.get(device.getAddress());
        if (entry != null) {
            connectedDevices.remove(entry.first.getAddress());
            getSessionManager().onClientDisconnected(entry.second);
            protocol.reset();
            updateSessionState(SessionState.DISCONNECTED);
        } else {
            logger.error("disconnected call received for device that is not connected");
        }
    }

    /**
     * Returns false only when the GATT server cannot be opened. Service and characteristic UUIDs
     * are derived from the configured ids and the service key.
     */
    @Override
    public boolean openServer() {
        SessionConfig config = getConfig();
        serviceUuid = ReaderProfile.serviceUuidOf(config.getServiceId(), config.getServiceKey());
        characteristicUuid = ReaderProfile.characteristicUuidOf(config.getCharacteristicId(), config.getServiceKey());

        gattCallback = new GattServerCallback(getListener(), this);
        gattServer = getBluetoothManager().openGattServer(getContext(), gattCallback);
        if (gattServer != null) {
            logger.debug("Opened GATT Server: #{}", gattServer.hashCode());
            // The callback is created before the server exists, so it receives the server
            // reference here.
            gattCallback.setServer(gattServer);
        } else {
            logger.error("Unable to open GATT server");
            return false;
        }

        BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic =
                new BluetoothGattCharacteristic(characteristicUuid,
                        BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                        BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);

        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        BluetoothGattDescriptor descriptor =
                new BluetoothGattDescriptor(UUID.fromString(config.getDescriptorUuid()),
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);

        // The client configuration descriptor starts out with notifications enabled.
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        characteristic.addDescriptor(descriptor);

        service.addCharacteristic(characteristic);
        gattServer.addService(service);

        getSessionManager().onServerStarted();
        return true;
    }

    /**
     * Cancels every tracked connection but leaves the entries in place; each is removed in
     * onDisconnected. With no devices connected, the state does not change.
     */
    @Override
    public void disconnect(boolean force) {
        for (Pair<BluetoothDevice, DeviceClient> entry : connectedDevices.values()) {
            logger.debug("Disconnecting from {}", entry.first.getAddress());
            gattServer.cancelConnection(entry.first);
            updateSessionState(SessionState.DISCONNECTING);
        }
        if (force) {
            logger.warn("Doing forceful disconnect");
            onForceDisconnect();
        }
    }

    /**
     * Safe to call repeatedly: onServerStopped fires only when a server was actually open, and the
     * result is always true.
     */
    @Override
    public boolean closeServer() {
        if (gattServer != null) {

            logger.debug("Closing GATT Server: {}", gattServer.hashCode());
            gattServer.close();
            gattServer = null;
            gattCallback = null;
            serviceUuid = null;
            characteristicUuid = null;

            getSessionManager().onServerStopped();
        }

        return true;
    }

    public void onPacketReceived(BluetoothDevice device, byte[] data) {
        refreshDevice(device);
        if (isDeviceAccepted(device)) {
            logger.debug("packetReceived: {} from: {}", HexUtils.toHex(data), device.getAddress());
            protocol.receivePacket(data);
            transmitOrWait(device.getAddress());
        } else {
            logger.warn("Unexpected characteristic changed " +
                    ", value: " + HexUtils.toHex(data) +
                    ", ignoring!");
        }
    }

    /**
     * The session manager may return null or a protocol that rejects the client. In either case
     * the link is cancelled and the device is never tracked.
     */
    public void onConnected(BluetoothDevice device) {
        DeviceClient client = new DeviceClient(device.getAddress(), device.getName());

        PacketProtocol newProtocol = getSessionManager().createProtocol(client);

        if (newProtocol != null && newProtocol.acceptClient(client)) {
            // An accepted protocol replaces the one used by any earlier connection.
            this.protocol = newProtocol;
            updateSessionState(SessionState.CONNECTED);
            connectedDevices.put(device.getAddress(), new Pair<>(device, client));
        } else {
            gattServer.cancelConnection(device);
        }
    }

    public void onUnsubscribedFromNotifications(BluetoothDevice device) {
        Pair<BluetoothDevice, DeviceClient> entry = connectedDevices.get(device.getAddress());
        if (entry != null) {
            entry.second.setSubscribed(false);
            refreshDevice(device);
            updateSessionState(SessionState.UNSUBSCRIBED);
        } else {
            logger.error("unsubscribedToNotifications call received for device that is not connected");
        }
    }
}
