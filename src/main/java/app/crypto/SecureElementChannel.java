package app.crypto;

import java.io.IOException;

import javacard.framework.AID;

/**
 * A channel to a secure element and its applets.
 */
public interface SecureElementChannel {
    /** Sends data to the applet of the AID, which takes it through the writer. */
    void sendData(AID target, ResponseWriter writer, byte[] data, short offset, byte length);

    /** @return the AID of the installed applet with these AID bytes, or null */
    AID resolveAid(byte[] buffer, short offset, byte length);

    /** @return the installed applet of the AID, or null */
    SecurePageStore getApplet(AID aid);

    /**
     * Selects the applet of the AID for the commands that follow.
     */
    ChannelResponse select(AID aid);

    /**
     * Goes to the selected applet; the IOException is for a channel that cannot carry it.
     */
    ChannelResponse transmit(RawApdu apdu) throws IOException;

    /** Makes the next response an error with this first status byte. */
    void signal(byte statusWord1);

    void reset();

    void disconnect();
}
