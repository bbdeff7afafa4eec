/*
 * Abstract base for a BLE server session: it fixes the host, Android context, listener and config
 * at construction and hands them out through getters. Subclasses supply opening and closing the
 * server, writing a packet to a device address and disconnecting. A forced disconnect closes the
 * whole server.
 */
package app.crypto;

import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * A BLE session run by this device; its host manages it.
 */
public abstract class AbstractBleSession {
    private final SessionHost host;
    private final Context context;
    private final SessionListener listener;
    private final SessionConfig config;

    protected AbstractBleSession(SessionHost host, Context context, SessionListener listener, SessionConfig config) {
        this.host = host;
        this.context = context;
        this.listener = listener;
        this.config = config;
    }

    public abstract boolean openServer();

    public abstract boolean closeServer();

    public abstract boolean writePacket(String address, byte[] data);

    public abstract void disconnect(boolean force);

    public SessionHost getSessionManager() {
        return host;
    }

    public Context getContext() {
        return context;
    }

    public SessionListener getListener() {
        return listener;
    }

    public SessionConfig getConfig() {
        return config;
    }

    public BluetoothManager getBluetoothManager() {
        // Looks the service up on each call; getSystemService may return null where Bluetooth is
        // absent.
        return (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
    }

    /** Drops every link at once by closing the server. */
    protected void onForceDisconnect() {
        // closeServer's result is ignored.
        closeServer();
    }
}
