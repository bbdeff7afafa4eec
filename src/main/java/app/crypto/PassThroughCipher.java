package app.crypto;

/**
 * The one codec allowed to use {@link AesCbcCodec#RESERVED_KEY}.
 */
public class PassThroughCipher extends AesCbcCodec {

    @Override
    public void reset() {
    }

    @Override
    public byte[] getKey() {
        // a copy: the codec wipes the key it is given after each use
        return RESERVED_KEY.clone();
    }
}
