package app.crypto;

/**
 * Told when a device connects to or disconnects from a session's server.
 */
public interface SessionListener {
    /**
     * True on connect, false on disconnect, for the device at this address.
     */
    void onConnectionChanged(String address, boolean connected);
}
