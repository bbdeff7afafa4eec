/*
 * Plain data holder that Gson maps to and from JSON, each of its four string fields bound to a key
 * by its annotation. Each field has a chaining setter, a getter and a void setter, none of which
 * checks or changes the value.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * The phone extension of a stay: transport protocol, room, extension and its password.
 */
public class VoiceExtensionDTO {
    /**
     * Gson binds the field to the key in the annotation; every field starts as null, so a key
     * missing from the JSON leaves null here.
     */
    @SerializedName("protocol")
    private String protocol = null;

    @SerializedName("roomNumber")
    private String roomNumber = null;

    @SerializedName("extension")
    private String extension = null;

    @SerializedName("password")
    private String password = null;

    /**
     * Returns this instance so calls chain, as in new
     * VoiceExtensionDTO().protocol(p).roomNumber(r); the other chaining setters work the same way.
     */
    public VoiceExtensionDTO protocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public VoiceExtensionDTO roomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
        return this;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public VoiceExtensionDTO extension(String extension) {
        this.extension = extension;
        return this;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public VoiceExtensionDTO password(String password) {
        this.password = password;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the word null.
        return "VoiceExtensionDTO{" + "protocol=" + protocol + ", " + "roomNumber=" + roomNumber + ", " + "extension=" + extension + ", " + "password=" + password + "}";
    }
}
