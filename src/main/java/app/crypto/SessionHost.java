package app.crypto;

import com.assaabloy.mobilekeys.api.ble.SessionState;

/**
 * Manages a BLE session: follows its state and gives each client the protocol to talk with.
 */
public interface SessionHost {
    /**
     * Called on each change of the session's state, with the new state.
     */
    void notifyStateChanged(SessionState state);

    void onServerStarted();

    void onServerStopped();

    void onClientDisconnected(DeviceClient client);

    /** @return the protocol for the client, or null to refuse it */
    PacketProtocol createProtocol(DeviceClient client);
}
