/*
 * Tests AesCbcCodec through an anonymous subclass that supplies only a key. It checks a single
 * block against a fixed expected value, round trips at lengths around the 16-byte block, and
 * refusal of RESERVED_KEY, while PassThroughCipher still round-trips data.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

import org.junit.Test;

public class AesCbcCodecTest {

    /**
     * Returning a clone means a change the codec makes to the returned array cannot reach the
     * test's key; reset does nothing.
     */
    private static AesCbcCodec codec(final byte[] key) {
        return new AesCbcCodec() {
            @Override
            public void reset() {
            }

            @Override
            public byte[] getKey() {
                return key.clone();
            }
        };
    }

    @Test
    public void oneBlockMatchesTheAesVector() {
        AesCbcCodec codec = codec(HexUtils.toBytes("000102030405060708090A0B0C0D0E0F"));
        byte[] plain = HexUtils.toBytes("00112233445566778899AABBCCDDEEFF");
        assertEquals("69C4E0D86A7B0430D8CDB78070B4C55A", HexUtils.toHex(codec.encrypt(plain)));
    }

    @Test
    public void roundTripKeepsTheLengthWithCiphertextStealing() {
        AesCbcCodec codec = codec(HexUtils.toBytes("2B7E151628AED2A6ABF7158809CF4F3C"));
        // Lengths fall below, on and past the 16-byte boundary, including the exact multiples 16
        // and 32; each output must keep the input's length.
        for (int length : new int[]{1, 5, 15, 16, 17, 21, 32, 37}) {
            byte[] plain = new byte[length];
            for (int i = 0; i < length; i++) {
                // Contents depend on the length, e.g. length 5 gives 5, 12, 19, 26, 33, so no two
                // lengths share data.
                plain[i] = (byte) (i * 7 + length);
            }
            byte[] encrypted = codec.encrypt(plain);
            assertEquals(length, encrypted.length);
            assertFalse(Arrays.equals(plain, encrypted));
            assertArrayEquals("length " + length, plain, codec.decrypt(encrypted));
        }
    }

    /**
     * The test passes only if the last line throws SecurityException; a failed round trip before
     * it raises AssertionError instead and fails the test.
     */
    @Test(expected = SecurityException.class)
    public void onlyThePassThroughCipherMayUseTheReservedKey() {
        byte[] data = new byte[20];
        assertArrayEquals(data, new PassThroughCipher().decrypt(new PassThroughCipher().encrypt(data)));
        codec(AesCbcCodec.RESERVED_KEY).encrypt(data);
    }
}
