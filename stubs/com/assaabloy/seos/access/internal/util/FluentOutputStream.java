// Stand-in for the ASSA ABLOY Seos access SDK: its chainable byte output stream.
package com.assaabloy.seos.access.internal.util;

import java.io.ByteArrayOutputStream;

public class FluentOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public FluentOutputStream write(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
