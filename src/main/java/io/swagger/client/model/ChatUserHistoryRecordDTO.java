/*
 * Holds one stay of a guest for Gson: the hospitality entity, the application, platform and mobile
 * OS, coordinates, check-in and check-out times, room, reservation number and device identifier.
 * Each field maps to the JSON key in its SerializedName and starts null. The two time fields are
 * OffsetDateTime, so ApiClient's Gson reads and writes them as ISO-8601 text with an offset. The
 * chaining setters, getters and plain setters store and return values as given, with no checks
 * between fields.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.OffsetDateTime;

/**
 * A stay of a guest: where, on which device and when.
 */
public class ChatUserHistoryRecordDTO {
    /**
     * Enum constants map to JSON strings through SerializedName.
     */
    public enum PlatformEnum {
        /**
         * When the JSON has a platform string that matches no constant, Gson's enum handling
         * yields null instead of failing.
         */
        @SerializedName("GUESTUPHONE")
        GUESTUPHONE,
        @SerializedName("B2BAPP")
        B2BAPP
    }

    /**
     * Same mapping as PlatformEnum; an unrecognised OS string becomes null.
     */
    public enum MobileOSEnum {
        @SerializedName("ANDROID")
        ANDROID,
        @SerializedName("IOS")
        IOS
    }

    @SerializedName("id")
    private Long id = null;

    @SerializedName("hospitality")
    private EntityDTO hospitality = null;

    @SerializedName("application")
    private ApplicationDTO application = null;

    /**
     * Stays null when the key is absent or the value is unrecognised, so readers must handle null.
     */
    @SerializedName("platform")
    private PlatformEnum platform = null;

    @SerializedName("mobileOS")
    private MobileOSEnum mobileOS = null;

    @SerializedName("coordinates")
    private GeoPointDTO coordinates = null;

    /**
     * Read by ApiClient's OffsetDateTimeAdapter, which throws on text that has no offset.
     */
    @SerializedName("checkInDate")
    private OffsetDateTime checkInDate = null;

    /**
     * Nothing here compares it with checkInDate, so either time may be null or in any order.
     */
    @SerializedName("checkOutDate")
    private OffsetDateTime checkOutDate = null;

    @SerializedName("room")
    private String room = null;

    @SerializedName("reservationNumber")
    private String reservationNumber = null;

    @SerializedName("deviceIdentifier")
    private String deviceIdentifier = null;

    /**
     * Chaining setter: it returns this so the record can be built in one expression.
     */
    public ChatUserHistoryRecordDTO id(Long id) {
        this.id = id;
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ChatUserHistoryRecordDTO hospitality(EntityDTO hospitality) {
        this.hospitality = hospitality;
        return this;
    }

    public EntityDTO getHospitality() {
        return hospitality;
    }

    public void setHospitality(EntityDTO hospitality) {
        this.hospitality = hospitality;
    }

    public ChatUserHistoryRecordDTO application(ApplicationDTO application) {
        this.application = application;
        return this;
    }

    public ApplicationDTO getApplication() {
        return application;
    }

    public void setApplication(ApplicationDTO application) {
        this.application = application;
    }

    public ChatUserHistoryRecordDTO platform(PlatformEnum platform) {
        this.platform = platform;
        return this;
    }

    public PlatformEnum getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformEnum platform) {
        this.platform = platform;
    }

    public ChatUserHistoryRecordDTO mobileOS(MobileOSEnum mobileOS) {
        this.mobileOS = mobileOS;
        return this;
    }

    public MobileOSEnum getMobileOS() {
        return mobileOS;
    }

    public void setMobileOS(MobileOSEnum mobileOS) {
        this.mobileOS = mobileOS;
    }

    public ChatUserHistoryRecordDTO coordinates(GeoPointDTO coordinates) {
        this.coordinates = coordinates;
        return this;
    }

    public GeoPointDTO getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(GeoPointDTO coordinates) {
        this.coordinates = coordinates;
    }

    public ChatUserHistoryRecordDTO checkInDate(OffsetDateTime checkInDate) {
        this.checkInDate = checkInDate;
        return this;
    }

    public OffsetDateTime getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(OffsetDateTime checkInDate) {
        this.checkInDate = checkInDate;
    }

    public ChatUserHistoryRecordDTO checkOutDate(OffsetDateTime checkOutDate) {
        this.checkOutDate = checkOutDate;
        return this;
    }

    public OffsetDateTime getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(OffsetDateTime checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public ChatUserHistoryRecordDTO room(String room) {
        this.room = room;
        return this;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public ChatUserHistoryRecordDTO reservationNumber(String reservationNumber) {
        this.reservationNumber = reservationNumber;
        return this;
    }

    public String getReservationNumber() {
        return reservationNumber;
    }

    public void setReservationNumber(String reservationNumber) {
        this.reservationNumber = reservationNumber;
    }

    public ChatUserHistoryRecordDTO deviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
        return this;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    @Override
    public String toString() {
        // Builds the text from every field, calling the nested DTOs' toString and printing null
        // fields as "null".
        return "ChatUserHistoryRecordDTO{" + "id=" + id + ", " + "hospitality=" + hospitality + ", " + "application=" + application + ", " + "platform=" + platform + ", " + "mobileOS=" + mobileOS + ", " + "coordinates=" + coordinates + ", " + "checkInDate=" + checkInDate + ", " + "checkOutDate=" + checkOutDate + ", " + "room=" + room + ", " + "reservationNumber=" + reservationNumber + ", " + "deviceIdentifier=" + deviceIdentifier + "}";
    }
}
