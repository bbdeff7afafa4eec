/*
 * Holds one latitude and longitude pair as boxed Doubles mapped by Gson.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A point on the map.
 */
public class GeoPointDTO {
    /**
     * Boxed, so a missing coordinate is null rather than 0.0, which would be a real position.
     * Nothing here checks the usual ranges of -90 to 90 for latitude and -180 to 180 for
     * longitude.
     */
    @SerializedName("latitude")
    private Double latitude = null;

    @SerializedName("longitude")
    private Double longitude = null;

    public GeoPointDTO latitude(Double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public GeoPointDTO longitude(Double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "GeoPointDTO{" + "latitude=" + latitude + ", " + "longitude=" + longitude + "}";
    }
}
