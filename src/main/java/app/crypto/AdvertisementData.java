/*
 * Value object for one reader advertisement; equality and hash cover the service UUID, the profile
 * and the reader name together.
 */
package app.crypto;

import java.util.Objects;
import java.util.UUID;

/**
 * What a reader's advertisement tells: its service UUID, its profile and its name.
 */
public class AdvertisementData {
    private final UUID serviceUuid;
    private final ReaderProfile profile;
    private final String readerName;

    public AdvertisementData(UUID serviceUuid, ReaderProfile profile, String readerName) {
        this.serviceUuid = serviceUuid;
        this.profile = profile;
        this.readerName = readerName;
    }

    @Override
    public boolean equals(Object o) {
        // False for null and for objects of other types.
        if (!(o instanceof AdvertisementData)) {
            return false;
        }
        AdvertisementData d = (AdvertisementData) o;
        // Calls equals on this object's fields, so they must be non-null here; hashCode takes
        // nulls through Objects.hash.
        return serviceUuid.equals(d.serviceUuid) && profile.equals(d.profile) && readerName.equals(d.readerName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serviceUuid, profile, readerName);
    }

    @Override
    public String toString() {
        return "AdvertisementData{" + serviceUuid + ", " + profile + ", " + readerName + "}";
    }
}
