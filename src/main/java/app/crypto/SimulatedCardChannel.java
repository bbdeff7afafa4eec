/*
 * Answers card commands in memory. The channel tracks a selected AID, a one-shot error status and
 * a connected flag. A pending signal takes priority over the next select or transmit. After that,
 * transmit returns whatever the applets queued in the shared ResponseBuffer, followed by 9000.
 */
package app.crypto;

import java.io.IOException;
import java.util.Arrays;

import javacard.framework.AID;

/**
 * A channel to a card simulated in memory: its applets are the {@link SecurePageStore}s
 * installed on it. No applet of the package interprets commands, so a command to the selected
 * applet is answered with the data that its applets put in the {@link ResponseBuffer}.
 */
public class SimulatedCardChannel implements SecureElementChannel {
    private static final byte[] SW_OK = {(byte) 0x90, 0x00};
    private static final byte[] SW_CONDITIONS_NOT_SATISFIED = {0x69, (byte) 0x85};
    private static final byte[] SW_FILE_NOT_FOUND = {0x6A, (byte) 0x82};

    private AID selected;
    /**
     * Set by signal and used up by the next select or transmit, which answers with this byte
     * followed by 00.
     */
    private Byte signalled;
    private boolean connected = true;

    @Override
    public void sendData(AID target, ResponseWriter writer, byte[] data, short offset, byte length) {
        // Selects the target without checking the registry, unlike select.
        selected = target;
        writer.write(data, offset, length);
    }

    @Override
    public AID resolveAid(byte[] buffer, short offset, byte length) {
        SecurePageStore applet = SecurePageStore.lookup(buffer, offset, length);
        return applet == null ? null : applet.getAid();
    }

    @Override
    public SecurePageStore getApplet(AID aid) {
        return SecurePageStore.lookup(aid);
    }

    @Override
    public ChannelResponse select(AID aid) {
        if (signalled != null) {
            return takeSignal();
        }
        if (SecurePageStore.lookup(aid) == null) {
            return new ChannelResponse(SW_FILE_NOT_FOUND);
        }
        selected = aid;
        return new ChannelResponse(SW_OK);
    }

    @Override
    public ChannelResponse transmit(RawApdu apdu) throws IOException {
        if (!connected) {
            throw new IOException("Channel is disconnected");
        }
        if (signalled != null) {
            return takeSignal();
        }
        // Without a selection, every transmit returns 6985 and leaves the buffered data where it
        // is.
        if (selected == null) {
            return new ChannelResponse(SW_CONDITIONS_NOT_SATISFIED);
        }
        byte[] data = ResponseBuffer.take();
        // Appends 90 00 to the drained data: three buffered bytes give a five-byte response, and
        // an empty buffer gives just 90 00.
        byte[] response = Arrays.copyOf(data, data.length + 2);
        System.arraycopy(SW_OK, 0, response, data.length, 2);
        return new ChannelResponse(response);
    }

    private ChannelResponse takeSignal() {
        ChannelResponse response = new ChannelResponse(new byte[]{signalled, 0x00});
        signalled = null;
        return response;
    }

    @Override
    public void signal(byte statusWord1) {
        signalled = statusWord1;
    }

    @Override
    public void reset() {
        selected = null;
        signalled = null;
        // Drains the shared buffer and discards it, so stale data cannot become the next response.
        ResponseBuffer.take();
    }

    @Override
    public void disconnect() {
        reset();
        // Nothing shown here sets connected back to true, so every later transmit throws
        // IOException.
        connected = false;
    }
}
