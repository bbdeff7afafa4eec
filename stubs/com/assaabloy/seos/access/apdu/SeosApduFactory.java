// Stand-in for the ASSA ABLOY Seos access SDK: its APDU factory (only the file-system commands).
// The instruction bytes are this stand-in's own (proprietary class 0x80), not the SDK's.
package com.assaabloy.seos.access.apdu;

public final class SeosApduFactory {
    private static final byte CLA = (byte) 0x80;
    private static final byte INS_CLEAR_FILE_SYSTEM = (byte) 0xE0;
    private static final byte INS_INITIALIZE_FILE_SYSTEM = (byte) 0xE2;

    private SeosApduFactory() {
    }

    public static ApduCommand clearFileSystemCommand() {
        return new ApduCommand(new byte[]{CLA, INS_CLEAR_FILE_SYSTEM, 0, 0});
    }

    public static ApduCommand initializeFileSystemCommand(byte[] initData) {
        byte[] apdu = new byte[5 + initData.length];
        apdu[0] = CLA;
        apdu[1] = INS_INITIALIZE_FILE_SYSTEM;
        apdu[4] = (byte) initData.length;
        System.arraycopy(initData, 0, apdu, 5, initData.length);
        return new ApduCommand(apdu);
    }
}
