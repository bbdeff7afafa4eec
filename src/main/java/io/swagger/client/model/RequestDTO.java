/*
 * Summarises one guest request as it appears in lists: id, kind, state, filled form fields, linked
 * content, the count of unread notes and three timestamps, all bound to JSON keys by Gson. The
 * nested RequestTypeDTO, RequestItemDTO and ContentDTO are the same types RequestFullDTO uses, so
 * a list entry and the full view share one shape for these parts. Every field begins null. The
 * list field holds whatever List object it is given.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import org.threeten.bp.OffsetDateTime;

/**
 * A request of a guest, as listed.
 */
public class RequestDTO {
    @SerializedName("id")
    private Integer id = null;

    @SerializedName("type")
    private RequestTypeDTO type = null;

    /**
     * A plain String rather than an enum, so any state the server sends is kept as it is.
     * Comparisons must match its exact spelling.
     */
    @SerializedName("state")
    private String state = null;

    /**
     * Null when the key is absent, which differs from the empty list that an empty JSON array
     * gives, so code that iterates it needs a null check.
     */
    @SerializedName("requestItems")
    private List<RequestItemDTO> requestItems = null;

    @SerializedName("associatedContent")
    private ContentDTO associatedContent = null;

    /**
     * Boxed Integer: null means the count was not sent, not that it is zero.
     */
    @SerializedName("unreadNotes")
    private Integer unreadNotes = null;

    /**
     * ThreeTen backport type that keeps the UTC offset of the value sent. Gson has no built-in
     * mapping for it, so reading it relies on an adapter registered with the Gson instance in use.
     */
    @SerializedName("lastNoteCreatedOn")
    private OffsetDateTime lastNoteCreatedOn = null;

    @SerializedName("createdOn")
    private OffsetDateTime createdOn = null;

    @SerializedName("updatedOn")
    private OffsetDateTime updatedOn = null;

    public RequestDTO id(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public RequestDTO type(RequestTypeDTO type) {
        this.type = type;
        return this;
    }

    public RequestTypeDTO getType() {
        return type;
    }

    public void setType(RequestTypeDTO type) {
        this.type = type;
    }

    public RequestDTO state(String state) {
        this.state = state;
        return this;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list also show in this
     * object and through getRequestItems.
     */
    public RequestDTO requestItems(List<RequestItemDTO> requestItems) {
        this.requestItems = requestItems;
        return this;
    }

    /**
     * Returns the stored list reference, so adding to the result changes this object.
     */
    public List<RequestItemDTO> getRequestItems() {
        return requestItems;
    }

    public void setRequestItems(List<RequestItemDTO> requestItems) {
        this.requestItems = requestItems;
    }

    public RequestDTO associatedContent(ContentDTO associatedContent) {
        this.associatedContent = associatedContent;
        return this;
    }

    public ContentDTO getAssociatedContent() {
        return associatedContent;
    }

    public void setAssociatedContent(ContentDTO associatedContent) {
        this.associatedContent = associatedContent;
    }

    public RequestDTO unreadNotes(Integer unreadNotes) {
        this.unreadNotes = unreadNotes;
        return this;
    }

    public Integer getUnreadNotes() {
        return unreadNotes;
    }

    public void setUnreadNotes(Integer unreadNotes) {
        this.unreadNotes = unreadNotes;
    }

    public RequestDTO lastNoteCreatedOn(OffsetDateTime lastNoteCreatedOn) {
        this.lastNoteCreatedOn = lastNoteCreatedOn;
        return this;
    }

    public OffsetDateTime getLastNoteCreatedOn() {
        return lastNoteCreatedOn;
    }

    public void setLastNoteCreatedOn(OffsetDateTime lastNoteCreatedOn) {
        this.lastNoteCreatedOn = lastNoteCreatedOn;
    }

    public RequestDTO createdOn(OffsetDateTime createdOn) {
        this.createdOn = createdOn;
        return this;
    }

    public OffsetDateTime getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(OffsetDateTime createdOn) {
        this.createdOn = createdOn;
    }

    public RequestDTO updatedOn(OffsetDateTime updatedOn) {
        this.updatedOn = updatedOn;
        return this;
    }

    public OffsetDateTime getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(OffsetDateTime updatedOn) {
        this.updatedOn = updatedOn;
    }

    @Override
    public String toString() {
        // The items list is printed through List.toString, which calls toString on each element,
        // giving for example requestItems=[RequestItemDTO{key=a, value=b, code=null}].
        return "RequestDTO{" + "id=" + id + ", " + "type=" + type + ", " + "state=" + state + ", " + "requestItems=" + requestItems + ", " + "associatedContent=" + associatedContent + ", " + "unreadNotes=" + unreadNotes + ", " + "lastNoteCreatedOn=" + lastNoteCreatedOn + ", " + "createdOn=" + createdOn + ", " + "updatedOn=" + updatedOn + "}";
    }
}
