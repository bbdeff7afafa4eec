package app.crypto;

import com.assaabloy.seos.access.util.SeosConstants;

/**
 * A file of the simulated Seos file system: the applet that holds it and the data that
 * initializes the file system.
 */
public class FileSpec {
    private static final short DEFAULT_APPLET_ID = 1;
    // file system size, 1024 bytes
    private static final byte[] DEFAULT_INIT_DATA = {0x04, 0x00};

    private final short appletId;
    private final byte[] initData;

    public FileSpec(short appletId, byte[] initData) {
        this.appletId = appletId;
        // Copied, so later changes to the caller's array do not change the spec.
        this.initData = initData.clone();
    }

    public static FileSpec getDefault() {
        return new FileSpec(DEFAULT_APPLET_ID, DEFAULT_INIT_DATA);
    }

    public byte[] getInitData() {
        return initData.clone();
    }

    /**
     * The install parameters of the file-system applet, laid out as a card's install data:
     * [AID length][AID][1][control byte 0][2][applet id, 2 bytes].
     */
    public byte[] getHeader() {
        byte[] aid = SeosConstants.getSeosFileSystemAppletAid();
        // Six bytes besides the AID. For example, a 9-byte AID gives 15 bytes. The control byte at
        // index aid.length + 2 stays 0.
        byte[] header = new byte[aid.length + 6];
        header[0] = (byte) aid.length;
        System.arraycopy(aid, 0, header, 1, aid.length);
        header[aid.length + 1] = 1;
        header[aid.length + 3] = 2;
        // The applet id is big-endian. For example, 1 gives 0x00 0x01.
        header[aid.length + 4] = (byte) (appletId >> 8);
        header[aid.length + 5] = (byte) appletId;
        return header;
    }

    /** @return [applet id, 2 bytes][content length, 2 bytes][content] */
    public byte[] buildPayload(byte[] content) {
        // The length takes two bytes, so lengths over 65535 wrap. For example, 300 bytes gives
        // 0x01 0x2C.
        byte[] payload = new byte[content.length + 4];
        payload[0] = (byte) (appletId >> 8);
        payload[1] = (byte) appletId;
        payload[2] = (byte) (content.length >> 8);
        payload[3] = (byte) content.length;
        System.arraycopy(content, 0, payload, 4, content.length);
        return payload;
    }
}
