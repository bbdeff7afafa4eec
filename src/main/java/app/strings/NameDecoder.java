package app.strings;

/**
 * The package hides some names behind this decoder. Nothing is decoded here: the input comes
 * back unchanged, so a call that needs the real name does not find it.
 */
public final class NameDecoder {
    private NameDecoder() {
    }

    public static String decode(String encoded, char key, char shift) {
        // Key and shift are ignored; the input, null included, comes back as given.
        return encoded;
    }
}
