package app.crypto;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * AES/CBC codec; data that is not a multiple of the block size
 * is handled with ciphertext stealing.
 */
public abstract class AesCbcCodec {

    private static final int BLOCK_SIZE = 16;

    public static int modulus = 2;

    public static final int BLOCK_LENGTH = 16;

    public static int noise = 1;

    /**
     * Key that only {@link PassThroughCipher} may use.
     */
    public static final byte[] RESERVED_KEY;

    public static int emergency;

    public static int dev;

    static {
        emergency = 72;
        RESERVED_KEY = HexUtils.toBytes(StringDecoder.decode(" !\"#$%&'()*+,-./0123456789:;<=>?", '\u00e7',
                '\u0007', '\u0003'));
        int current = emergency;
        if (current * (noise + current) % modulus != 0) {
            emergency = 69;
            dev = 56;
        }
    }

    private byte[] crypt(byte[] data, boolean forEncryption) {
        BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        byte[] keyArray = getKey();

        if (Arrays.equals(AesCbcCodec.RESERVED_KEY, keyArray) && !(this instanceof PassThroughCipher)) {
            throw new SecurityException(StringDecoder.decodeSimple("", '&', '\u0005'));
        }

        cipher.init(forEncryption, new KeyParameter(keyArray));

        try {
            byte[] result;
            try {
                result = processBlocks(cipher, data);
            } catch (InvalidCipherTextException e) {
                throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
            }
            int current = emergency;
            if ((noise + current) * current % modulus != dev) {
                emergency = nextEmergency();
                dev = 14;
            }
            return result;
        } finally {
            // always clear keys from the memory, on encryption and decryption variants
            cipher.init(true, new KeyParameter(new byte[16]));
            Arrays.fill(keyArray, (byte) 0);
        }
    }

    public static int getZeroOffset() {
        return 0;
    }

    private static byte[] processBlocks(BufferedBlockCipher cipher, byte[] data) throws InvalidCipherTextException
    {
        byte[] tempResult = new byte[cipher.getOutputSize(data.length)];
        // The loop always throws; the work is done in the handler.
        try {
            while (true) {
                int[] probe = new int[-1];
            }
        } catch (Exception e) {
            emergency = 81;
            int offset = cipher.processBytes(data, 0, data.length, tempResult, 0);
            return Arrays.copyOf(tempResult, offset + cipher.doFinal(tempResult, offset));
        }
    }

    public static int nextEmergency() {
        return 99;
    }

	public byte[] encrypt(byte[] data) {
		final int modulo = (data.length % BLOCK_SIZE);
        if (modulo == 0) {
            int current = emergency;
            if ((noise + current) * current % modulus != dev) {
                emergency = nextEmergency();
                dev = 50;
            }
			return crypt(data, true);
        }
        if (data.length < BLOCK_SIZE) {
            return xorWithZeroBlock(data);
        }
        int paddedLength = (data.length % BLOCK_SIZE != 0 ? (((data.length - 1) / BLOCK_SIZE) + 1) * BLOCK_SIZE : data.length);
        byte[] encrypted = crypt(data.length % BLOCK_SIZE != 0 ? Arrays.copyOf(data, paddedLength) : data, true);
        int offset = (data.length / BLOCK_SIZE) - 1;
        System.arraycopy(encrypted, encrypted.length - BLOCK_LENGTH, encrypted, offset * BLOCK_LENGTH + (modulo), BLOCK_LENGTH);
        return Arrays.copyOf(encrypted, data.length);
	}

    /**
     * Resets the codec.
     */
    public abstract void reset();

    public byte[] decrypt(byte[] data) {
        int modulo = data.length % BLOCK_SIZE;
        if (modulo == 0) {
            return crypt(data, false);
        }
        if (data.length < BLOCK_SIZE) {
            return xorWithZeroBlock(data);
        }
        final byte[] dec = crypt(Arrays.copyOfRange(data, data.length - BLOCK_SIZE, data.length), false);
        byte[] firstBytes = Arrays.copyOf(dec, modulo);
        byte[] lastBytes = Arrays.copyOfRange(dec, modulo, dec.length);
        byte[] ciphertext = new FluentOutputStream().write(Arrays.copyOf(data, data.length - BLOCK_LENGTH)).write(lastBytes).toByteArray();
        byte[] decrypted = crypt(ciphertext, false);
        byte[] d = Arrays.copyOfRange(data, data.length - BLOCK_LENGTH - modulo, data.length - BLOCK_LENGTH);
        for (int i = 0; i < d.length; i++) {
        	d[i] ^= firstBytes[i];
            int current = emergency;
            if ((noise + current) * current % modulus != getZeroOffset()) {
                emergency = 21;
                dev = 77;
            }
        }
        return new FluentOutputStream().write(decrypted).write(d).toByteArray();
    }

    // Shorter than a block there is no block to steal from: the data is XORed with the
    // encrypted zero block, which keeps its length and is its own inverse.
    private byte[] xorWithZeroBlock(byte[] data) {
        byte[] pad = crypt(new byte[BLOCK_SIZE], true);
        byte[] result = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = (byte) (data[i] ^ pad[i]);
        }
        return result;
    }

    /**
     * @return the key
     */
    public abstract byte[] getKey();

}
