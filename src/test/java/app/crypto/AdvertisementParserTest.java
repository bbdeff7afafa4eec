/*
 * Tests how AdvertisementParser turns raw BLE advertising bytes into a service UUID, a reader
 * profile and a name. Each input is built from length-type-data fields with field and uuidField.
 * parser() registers one extra profile, which the profile test looks up, and the last test checks
 * that a truncated field stops parsing but keeps what was read. BleScannerTest reuses uuidField to
 * build its advertisements.
 */
package app.crypto;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementParserTest {
    private static final UUID SERVICE = UUID.fromString("00000007-1111-2222-3333-444455556666");

    /**
     * The length byte counts the type byte plus the data, so field(0x09, "Door 12".getBytes())
     * gives length 8, type 0x09 and seven data bytes, nine bytes in all.
     */
    static byte[] field(int type, byte[] data) {
        byte[] field = new byte[data.length + 2];
        field[0] = (byte) (data.length + 1);
        field[1] = (byte) type;
        System.arraycopy(data, 0, field, 2, data.length);
        return field;
    }

    /**
     * Writes the UUID in Bluetooth byte order: the low 64 bits go first, each half little-endian,
     * which reverses all 16 bytes of the textual form. 0x07 is the advertising type for a complete
     * list of 128-bit service UUIDs.
     */
    static byte[] uuidField(UUID uuid) {
        return field(0x07, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits()).array());
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Arrays.stream(parts).forEach(part -> out.write(part, 0, part.length));
        return out.toByteArray();
    }

    /**
     * A fresh parser per call, with one profile registered under key 0x0102; its bytes begin 0x02,
     * 0x01, the same prefix the profile test passes to getProfileForData.
     */
    private static AdvertisementParser parser() {
        SparseArray<byte[]> extra = new SparseArray<>();
        extra.put(0x0102, new byte[]{0x02, 0x01, 5, -30, -80, -45, -70});
        return new AdvertisementParser(extra);
    }

    @Test
    public void readsServiceUuidProfileAndName() {
        // The fields are flags (0x01), the service UUID, the complete local name (0x09) and
        // manufacturer data (0xFF), followed by four zero bytes; the expected result shows the
        // padding adds nothing.
        byte[] adv = concat(field(0x01, new byte[]{0x06}), uuidField(SERVICE), field(0x09, "Door 12".getBytes()),
                field(0xFF, new byte[]{0x09, 0x00, 3, -41, -66, -51, -76, 1, 7, 8}), new byte[4]);
        // The expected profile reuses the manufacturer data: its five bytes after the two-byte
        // prefix, then 1 as the flag, and 7 and 8 as the set.
        ReaderProfile profile = new ReaderProfile((byte) 3, (byte) -41, (byte) -66, (byte) -51, (byte) -76, true,
                new HashSet<>(Arrays.asList(7, 8)));
        assertEquals(new AdvertisementData(SERVICE, profile, "Door 12"), parser().parseAdvertisement(adv));
        assertEquals(SERVICE, AdvertisementParser.parseServiceUuid(adv));
    }

    @Test
    public void missingProfileFieldsComeFromTheRegisteredProfileOrTheDefault() {
        AdvertisementParser parser = parser();
        ReaderProfile registered = new ReaderProfile((byte) 5, (byte) -30, (byte) -80, (byte) -45, (byte) -70, false,
                Collections.<Integer>emptySet());
        // With only the registered prefix given, the test expects every value from the profile
        // registered in parser().
        assertEquals(registered, parser.getProfileForData(new byte[]{0x02, 0x01}));
        // Prefix 0x7F 0x7F is not registered; the two bytes given become the first two values, and
        // the test expects -65, -50 and -75 for the rest.
        ReaderProfile nearOnly = new ReaderProfile((byte) 9, (byte) -20, (byte) -65, (byte) -50, (byte) -75, false,
                Collections.<Integer>emptySet());
        assertEquals(nearOnly, parser.getProfileForData(new byte[]{0x7F, 0x7F, 9, -20}));
        // With one byte, shorter than the two-byte prefix, the test expects DEFAULT_PROFILE.
        assertEquals(AdvertisementParser.DEFAULT_PROFILE, parser.getProfileForData(new byte[]{1}));
    }

    @Test
    public void aTruncatedFieldEndsParsingWithWhatWasRead() {
        // The second field's length byte claims 10 bytes but only two follow. The UUID already
        // read is kept, while the name stays empty and the profile falls back to DEFAULT_PROFILE.
        byte[] adv = concat(uuidField(SERVICE), new byte[]{10, 0x09, 'D'});
        assertEquals(new AdvertisementData(SERVICE, AdvertisementParser.DEFAULT_PROFILE, ""),
                parser().parseAdvertisement(adv));
        // Here the UUID field itself is cut short, one data byte of the four its length claims, so
        // EMPTY_UUID is expected.
        assertEquals(AdvertisementParser.EMPTY_UUID, AdvertisementParser.parseServiceUuid(new byte[]{5, 0x07, 1}));
    }
}
