// Stand-in for the ASSA ABLOY Seos access SDK: the AIDs of the Seos applet and of its file-system applet.
// The values are this stand-in's own (proprietary-range AIDs), not the SDK's.
package com.assaabloy.seos.access.util;

public final class SeosConstants {
    private static final byte[] SEOS_APPLET_AID = {(byte) 0xF0, 0x53, 0x54, 0x55, 0x42, 0x01};
    private static final byte[] SEOS_FILE_SYSTEM_APPLET_AID = {(byte) 0xF0, 0x53, 0x54, 0x55, 0x42, 0x02};

    private SeosConstants() {
    }

    public static byte[] getSeosAppletAid() {
        return SEOS_APPLET_AID.clone();
    }

    public static byte[] getSeosFileSystemAppletAid() {
        return SEOS_FILE_SYSTEM_APPLET_AID.clone();
    }
}
