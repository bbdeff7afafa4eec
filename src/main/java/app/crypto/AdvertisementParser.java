/*
 * Extracts a reader's service UUID, name and configuration profile from a raw BLE advertisement,
 * walking its fields one by one with AdvertisementReader. Profiles are kept in a SparseArray keyed
 * by a numeric profile id. DEFAULT_PROFILE sits under key 302 and also serves as the fallback
 * whenever an id is unknown or parsing fails. For every field type, a later field of the same type
 * overwrites an earlier one.
 */
package app.crypto;

import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvertisementParser {

    private static final Logger logger = LoggerFactory.getLogger(AdvertisementParser.class);

    private static final byte DEFAULT_RSSI_NEAR = -40;
    private static final byte DEFAULT_RSSI_MID = -50;
    public static final byte DEFAULT_RSSI_EDGE = -75;
    private static final byte DEFAULT_RSSI_FAR = -65;

    private static final byte MANUFACTURER_DATA_TYPE = (byte) 0xFF;
    private static final byte UUID128_TYPE = (byte)0x07;
    private static final byte SHORT_NAME_TYPE = (byte)0x08;
    private static final byte COMPLETE_NAME_TYPE = (byte)0x09;

    public static final UUID EMPTY_UUID = new UUID(0L, 0L);

    public static final ReaderProfile DEFAULT_PROFILE =
            new ReaderProfile((byte) 0xFF,
                    DEFAULT_RSSI_NEAR,
                    DEFAULT_RSSI_FAR,
                    DEFAULT_RSSI_MID,
                    DEFAULT_RSSI_EDGE,
                    false,
                    Collections.emptySet());

    public final SparseArray<ReaderProfile> profiles = new SparseArray<>();

    /**
     * DEFAULT_PROFILE is stored first, so an extra profile that also uses key 302 replaces it.
     * Each extra profile is parsed from bytes, with DEFAULT_PROFILE as the base.
     */
    public AdvertisementParser(SparseArray<byte[]> extraProfiles) {
        profiles.append(302, DEFAULT_PROFILE);
        for (int i = 0; i < extraProfiles.size(); i++) {
            profiles.append(extraProfiles.keyAt(i), ReaderProfile.parseProfile(extraProfiles.valueAt(i), DEFAULT_PROFILE));
        }
    }

    /**
     * Returns EMPTY_UUID when no UUID field is found. A parse exception is only logged, so a UUID
     * already read is still returned.
     */
    public static UUID parseServiceUuid(byte[] advertisement) {
        UUID serviceUuid = EMPTY_UUID;
        try {
            AdvertisementReader advReader = new AdvertisementReader(advertisement);
            AdvertisementField advertisementField;
            while ((advertisementField = advReader.readObject()) != null) {
                // A 128-bit UUID field is used only if it holds exactly 16 bytes; any other length
                // is skipped.
                if (advertisementField.getType() == UUID128_TYPE && advertisementField.getData().length == 16) {
                    serviceUuid = toUuid(advertisementField.getData());
                }
            }
        } catch (Exception ex) {
            logger.warn("Failed to parse advertisement package");
        }
        return serviceUuid;
    }


    // The 128-bit UUID is stored little-endian, least significant half first
    private static UUID toUuid(byte[] arr16b) {
        ByteBuffer buffer = ByteBuffer.wrap(arr16b).order(ByteOrder.LITTLE_ENDIAN);

        long lower = buffer.getLong();
        long upper = buffer.getLong();
        return new UUID(upper, lower);
    }

    /**
     * Decodes with the platform default charset.
     */
    public static String bytesToString(byte[] arr) {
        return new String(arr);
    }

    /**
     * Falls back to DEFAULT_PROFILE on any runtime failure, for example data shorter than two
     * bytes.
     */
    public ReaderProfile getProfileForData(byte[] manufacturerData) {
        try {
            // The first two bytes are read big-endian and then swapped, so the id is
            // little-endian: bytes 0x2E 0x01 give 0x2E01, reversed to 0x012E = 302.
            Short profileId = Short.reverseBytes(ByteBuffer.wrap(manufacturerData).getShort());
            return ReaderProfile.parseProfile(manufacturerData, profiles.get(profileId, DEFAULT_PROFILE));
        } catch (RuntimeException e) {
            return DEFAULT_PROFILE;
        }
    }

    /**
     * Any field missing from the advertisement keeps its default: EMPTY_UUID, DEFAULT_PROFILE or
     * an empty name.
     */
    public AdvertisementData parseAdvertisement(byte[] advertisement) {
        UUID serviceUuid = EMPTY_UUID;
        ReaderProfile profile = DEFAULT_PROFILE;
        String readerName = "";

        try {
            AdvertisementReader advReader = new AdvertisementReader(advertisement);

            AdvertisementField advertisementField;
            while ((advertisementField = advReader.readObject()) != null) {
                switch (advertisementField.getType()) {
                    case UUID128_TYPE:
                        if (advertisementField.getData().length == 16) {
                            serviceUuid = toUuid(advertisementField.getData());
                        }
                        break;
                    case SHORT_NAME_TYPE:
                    case COMPLETE_NAME_TYPE:
                        readerName = bytesToString(advertisementField.getData());
                        break;
                    case MANUFACTURER_DATA_TYPE:
                        profile = getProfileForData(advertisementField.getData());
                        break;
                }
            }
        } catch (Exception ex) {
            logger.warn("Failed to parse advertisement package");
        }

        return new AdvertisementData(serviceUuid, profile, readerName);
    }
}
