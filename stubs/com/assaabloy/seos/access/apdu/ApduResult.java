// Stand-in for the ASSA ABLOY Seos access SDK: a response APDU (app.crypto only builds it).
package com.assaabloy.seos.access.apdu;

public class ApduResult {
    private final byte[] bytes;

    public ApduResult(byte[] bytes) {
        this.bytes = bytes.clone();
    }
}
