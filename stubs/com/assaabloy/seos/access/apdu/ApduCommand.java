// Stand-in for the ASSA ABLOY Seos access SDK: a command APDU.
package com.assaabloy.seos.access.apdu;

public class ApduCommand {
    private final byte[] bytes;

    public ApduCommand(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }
}
