package app.crypto;

/**
 * The protocol spoken with one client over a session, packet by packet.
 */
public interface PacketProtocol {
    boolean acceptClient(DeviceClient client);

    void receivePacket(byte[] packet);

    boolean hasOutgoing();

    /**
     * Check hasOutgoing first. What an empty queue returns is up to the implementation.
     */
    byte[] getNextPacket();

    void notifyMtu(int mtu);

    void reset();
}
