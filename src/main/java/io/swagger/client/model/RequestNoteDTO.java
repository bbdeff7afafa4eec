/*
 * Describes one note of a request: its id, text, who sent it, whether and when it was read, and
 * when it was made, all mapped by Gson. It is the element type of RequestFullDTO's notes list and
 * carries no request id of its own, so it only makes sense next to its request.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import org.threeten.bp.OffsetDateTime;

/**
 * A note of a request.
 */
public class RequestNoteDTO {
    @SerializedName("id")
    private Long id = null;

    @SerializedName("text")
    private String text = null;

    /**
     * Boxed Boolean: null means the flag was not sent. Unboxing that null into a boolean throws
     * NullPointerException.
     */
    @SerializedName("wasSentByUser")
    private Boolean wasSentByUser = null;

    /**
     * wasRead and readOn are separate fields and nothing here keeps them in step, so wasRead true
     * with readOn null can occur.
     */
    @SerializedName("wasRead")
    private Boolean wasRead = null;

    @SerializedName("readOn")
    private OffsetDateTime readOn = null;

    @SerializedName("createdOn")
    private OffsetDateTime createdOn = null;

    public RequestNoteDTO id(Long id) {
        this.id = id;
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public RequestNoteDTO text(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public RequestNoteDTO wasSentByUser(Boolean wasSentByUser) {
        this.wasSentByUser = wasSentByUser;
        return this;
    }

    /**
     * Returns the boxed Boolean despite the is prefix; check it for null before using it in a
     * condition.
     */
    public Boolean isWasSentByUser() {
        return wasSentByUser;
    }

    public void setWasSentByUser(Boolean wasSentByUser) {
        this.wasSentByUser = wasSentByUser;
    }

    public RequestNoteDTO wasRead(Boolean wasRead) {
        this.wasRead = wasRead;
        return this;
    }

    /**
     * Same as isWasSentByUser: it may return null.
     */
    public Boolean isWasRead() {
        return wasRead;
    }

    public void setWasRead(Boolean wasRead) {
        this.wasRead = wasRead;
    }

    public RequestNoteDTO readOn(OffsetDateTime readOn) {
        this.readOn = readOn;
        return this;
    }

    public OffsetDateTime getReadOn() {
        return readOn;
    }

    public void setReadOn(OffsetDateTime readOn) {
        this.readOn = readOn;
    }

    public RequestNoteDTO createdOn(OffsetDateTime createdOn) {
        this.createdOn = createdOn;
        return this;
    }

    public OffsetDateTime getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(OffsetDateTime createdOn) {
        this.createdOn = createdOn;
    }

    @Override
    public String toString() {
        // Timestamps print through OffsetDateTime.toString in ISO-8601 form with their offset, and
        // unset ones print as null.
        return "RequestNoteDTO{" + "id=" + id + ", " + "text=" + text + ", " + "wasSentByUser=" + wasSentByUser + ", " + "wasRead=" + wasRead + ", " + "readOn=" + readOn + ", " + "createdOn=" + createdOn + "}";
    }
}
