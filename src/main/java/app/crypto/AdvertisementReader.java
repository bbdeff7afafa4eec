package app.crypto;

import java.util.Arrays;

/**
 * Reads the fields of a BLE advertisement: each is a length byte, then a type byte and
 * length - 1 bytes of data.
 */
public class AdvertisementReader {
    private final byte[] advertisement;
    private int position;

    public AdvertisementReader(byte[] advertisement) {
        this.advertisement = advertisement;
    }

    /**
     * @return the next field, or null at the end (a zero length ends the significant part)
     * @throws IllegalArgumentException if a field runs past the end of the advertisement
     */
    public AdvertisementField readObject() {
        // The end of data or a zero length byte ends reading. Position stays put, so later calls
        // keep returning null.
        if (position >= advertisement.length || advertisement[position] == 0) {
            return null;
        }
        // Read unsigned, so a length is 1 to 255.
        int length = advertisement[position] & 0xFF;
        // For example, at position 0 with length 3: type at 1, data at 2 to 3, and the next field
        // at 4.
        int end = position + 1 + length;
        if (end > advertisement.length) {
            throw new IllegalArgumentException("Advertisement field at " + position + " is truncated");
        }
        AdvertisementField field = new AdvertisementField(advertisement[position + 1],
                Arrays.copyOfRange(advertisement, position + 2, end));
        position = end;
        return field;
    }
}
