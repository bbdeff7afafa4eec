// Stand-in for the ASSA ABLOY Mobile Keys SDK: its hex helpers.
package com.assaabloy.mobilekeys.common.tools;

public final class HexUtils {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    /** Two characters make one byte; characters are not checked (a non-digit counts as -1). */
    public static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(hex.charAt(2 * i), 16) << 4)
                    + Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(toHex(b));
        }
        return sb.toString();
    }

    public static String toHex(byte b) {
        return new String(new char[]{DIGITS[(b >> 4) & 0xF], DIGITS[b & 0xF]});
    }
}
