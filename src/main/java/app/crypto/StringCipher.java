package app.crypto;

/**
 * The package hides its strings behind this cipher. Nothing is decoded here: the input comes
 * back unchanged, so a job that needs the real string does not work.
 */
public final class StringCipher {
    private StringCipher() {
    }

    public static String decodeWithInterned(String encoded, char key, char shift, char mode) {
        // All four methods ignore key, shift and mode and return the input as given, null
        // included.
        return encoded;
    }

    public static String decodeInterned(String encoded, char key, char shift) {
        return encoded;
    }

    public static String decrypt(String encoded, char key, char shift, char mode) {
        return encoded;
    }

    public static String unscramble(String encoded, char key, char shift) {
        return encoded;
    }
}
