package app.crypto;

import android.content.Context;

import java.security.SecureRandom;

/**
 * Where the secure element keeps its data, and the codec of that data: AES with a key made at
 * random for this context (and made anew by {@link #reset()}).
 */
public class StorageContext extends AesCbcCodec {
    private final Context context;
    private byte[] key;

    public StorageContext(Context context) {
        this.context = context;
        // The key is made here, so getKey never finds it null.
        reset();
    }

    @Override
    public synchronized void reset() {
        key = new byte[BLOCK_LENGTH];
        // A new SecureRandom on each reset; the old key array is replaced, not wiped.
        new SecureRandom().nextBytes(key);
    }

    @Override
    public synchronized byte[] getKey() {
        // a copy: the codec wipes the key it is given after each use
        return key.clone();
    }
}
