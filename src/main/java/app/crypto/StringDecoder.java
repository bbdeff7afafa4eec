package app.crypto;

/**
 * The package hides its strings behind this decoder. Nothing is decoded here: the input comes
 * back unchanged, so a job that needs the real string does not work.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String encoded, char key, char shift, char mode) {
        // Both methods ignore their chars and return the input as given, null included.
        return encoded;
    }

    public static String decodeSimple(String encoded, char key, char shift) {
        return encoded;
    }
}
