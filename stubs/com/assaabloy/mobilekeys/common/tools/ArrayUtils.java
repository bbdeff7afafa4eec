// Stand-in for the ASSA ABLOY Mobile Keys SDK: its array helpers.
package com.assaabloy.mobilekeys.common.tools;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static byte[] copy(byte[] array) {
        return array == null ? null : array.clone();
    }

    /** A deep copy: each row is copied too. */
    public static byte[][] copy(byte[][] array) {
        if (array == null) {
            return null;
        }
        byte[][] copy = new byte[array.length][];
        for (int i = 0; i < array.length; i++) {
            copy[i] = copy(array[i]);
        }
        return copy;
    }
}
