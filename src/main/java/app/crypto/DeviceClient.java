/*
 * A device connected to a session, known by address and name, with a flag for whether it has
 * subscribed to notifications.
 */
package app.crypto;

/**
 * A device connected to a session, and whether it listens to notifications.
 */
public class DeviceClient {
    private final String address;
    private final String name;
    /**
     * volatile: a change made on one thread is seen by later reads on others without locking.
     */
    private volatile boolean subscribed;

    public DeviceClient(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String address() {
        return address;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    @Override
    public String toString() {
        return "DeviceClient{" + address + ", " + name + "}";
    }
}
