/*
 * Gives the full view of one guest request. It has the summary fields of RequestDTO plus the
 * platform and mobile OS it came from, the guest, the source application, the target entity and
 * the notes themselves. Gson binds each field to its JSON key: the two enums turn fixed strings
 * into constants, and the nested guest, application, entity, type, content, item and note values
 * are mapped through their own model classes. Fields start null; the chaining methods return this
 * and the setters return nothing. Both lists are stored and returned by reference, not copied.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import org.threeten.bp.OffsetDateTime;

/**
 * A request of a guest, with who made it, where and its notes.
 */
public class RequestFullDTO {
    /**
     * The JSON value must be exactly GUESTUPHONE or B2BAPP. Under Gson's enum handling any other
     * string yields null, so platform can be null even when the key is present.
     */
    public enum PlatformEnum {
        @SerializedName("GUESTUPHONE")
        GUESTUPHONE,
        @SerializedName("B2BAPP")
        B2BAPP
    }

    /**
     * Same rule as PlatformEnum: only ANDROID or IOS maps to a constant, and anything else leaves
     * mobileOS null.
     */
    public enum MobileOSEnum {
        @SerializedName("ANDROID")
        ANDROID,
        @SerializedName("IOS")
        IOS
    }

    /**
     * Integer, like RequestDTO's id, while the entity and note ids are Long.
     * Integer.valueOf(5).equals(5L) is false, so ids of different types must be converted before
     * comparing.
     */
    @SerializedName("id")
    private Integer id = null;

    @SerializedName("platform")
    private PlatformEnum platform = null;

    /**
     * Independent of platform: nothing here requires one to be set when the other is, so either
     * may be null on its own.
     */
    @SerializedName("mobileOS")
    private MobileOSEnum mobileOS = null;

    /**
     * The guest who made the request, as a ChatUserFullDTO rather than the registration or update
     * model.
     */
    @SerializedName("chatUser")
    private ChatUserFullDTO chatUser = null;

    @SerializedName("sourceApplication")
    private ApplicationDTO sourceApplication = null;

    /**
     * An EntityDTO, so this id is a Long and not an Integer like the request's own id.
     */
    @SerializedName("targetEntity")
    private EntityDTO targetEntity = null;

    @SerializedName("type")
    private RequestTypeDTO type = null;

    /**
     * A free string, the same as RequestDTO.state, with no fixed set of values checked here.
     */
    @SerializedName("state")
    private String state = null;

    @SerializedName("associatedContent")
    private ContentDTO associatedContent = null;

    @SerializedName("requestItems")
    private List<RequestItemDTO> requestItems = null;

    /**
     * Notes are RequestNoteDTO, which carries no requestId; the owning request is this object
     * itself. Null when the key is absent, empty for an empty JSON array.
     */
    @SerializedName("notes")
    private List<RequestNoteDTO> notes = null;

    /**
     * Nothing in this class computes this from the notes list, so it holds only the value the
     * server sent.
     */
    @SerializedName("lastNoteCreatedOn")
    private OffsetDateTime lastNoteCreatedOn = null;

    @SerializedName("createdOn")
    private OffsetDateTime createdOn = null;

    @SerializedName("updatedOn")
    private OffsetDateTime updatedOn = null;

    public RequestFullDTO id(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public RequestFullDTO platform(PlatformEnum platform) {
        this.platform = platform;
        return this;
    }

    public PlatformEnum getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformEnum platform) {
        this.platform = platform;
    }

    public RequestFullDTO mobileOS(MobileOSEnum mobileOS) {
        this.mobileOS = mobileOS;
        return this;
    }

    public MobileOSEnum getMobileOS() {
        return mobileOS;
    }

    public void setMobileOS(MobileOSEnum mobileOS) {
        this.mobileOS = mobileOS;
    }

    public RequestFullDTO chatUser(ChatUserFullDTO chatUser) {
        this.chatUser = chatUser;
        return this;
    }

    public ChatUserFullDTO getChatUser() {
        return chatUser;
    }

    public void setChatUser(ChatUserFullDTO chatUser) {
        this.chatUser = chatUser;
    }

    public RequestFullDTO sourceApplication(ApplicationDTO sourceApplication) {
        this.sourceApplication = sourceApplication;
        return this;
    }

    public ApplicationDTO getSourceApplication() {
        return sourceApplication;
    }

    public void setSourceApplication(ApplicationDTO sourceApplication) {
        this.sourceApplication = sourceApplication;
    }

    public RequestFullDTO targetEntity(EntityDTO targetEntity) {
        this.targetEntity = targetEntity;
        return this;
    }

    public EntityDTO getTargetEntity() {
        return targetEntity;
    }

    public void setTargetEntity(EntityDTO targetEntity) {
        this.targetEntity = targetEntity;
    }

    public RequestFullDTO type(RequestTypeDTO type) {
        this.type = type;
        return this;
    }

    public RequestTypeDTO getType() {
        return type;
    }

    public void setType(RequestTypeDTO type) {
        this.type = type;
    }

    public RequestFullDTO state(String state) {
        this.state = state;
        return this;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public RequestFullDTO associatedContent(ContentDTO associatedContent) {
        this.associatedContent = associatedContent;
        return this;
    }

    public ContentDTO getAssociatedContent() {
        return associatedContent;
    }

    public void setAssociatedContent(ContentDTO associatedContent) {
        this.associatedContent = associatedContent;
    }

    public RequestFullDTO requestItems(List<RequestItemDTO> requestItems) {
        this.requestItems = requestItems;
        return this;
    }

    public List<RequestItemDTO> getRequestItems() {
        return requestItems;
    }

    public void setRequestItems(List<RequestItemDTO> requestItems) {
        this.requestItems = requestItems;
    }

    /**
     * Stores the given list reference, so a note added to that list afterwards also appears here.
     */
    public RequestFullDTO notes(List<RequestNoteDTO> notes) {
        this.notes = notes;
        return this;
    }

    public List<RequestNoteDTO> getNotes() {
        return notes;
    }

    public void setNotes(List<RequestNoteDTO> notes) {
        this.notes = notes;
    }

    public RequestFullDTO lastNoteCreatedOn(OffsetDateTime lastNoteCreatedOn) {
        this.lastNoteCreatedOn = lastNoteCreatedOn;
        return this;
    }

    public OffsetDateTime getLastNoteCreatedOn() {
        return lastNoteCreatedOn;
    }

    public void setLastNoteCreatedOn(OffsetDateTime lastNoteCreatedOn) {
        this.lastNoteCreatedOn = lastNoteCreatedOn;
    }

    public RequestFullDTO createdOn(OffsetDateTime createdOn) {
        this.createdOn = createdOn;
        return this;
    }

    public OffsetDateTime getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(OffsetDateTime createdOn) {
        this.createdOn = createdOn;
    }

    public RequestFullDTO updatedOn(OffsetDateTime updatedOn) {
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
        // The nested guest, application, entity, type, content, items and notes are each expanded
        // by their own toString, so one call can produce a very long line.
        return "RequestFullDTO{" + "id=" + id + ", " + "platform=" + platform + ", " + "mobileOS=" + mobileOS + ", " + "chatUser=" + chatUser + ", " + "sourceApplication=" + sourceApplication + ", " + "targetEntity=" + targetEntity + ", " + "type=" + type + ", " + "state=" + state + ", " + "associatedContent=" + associatedContent + ", " + "requestItems=" + requestItems + ", " + "notes=" + notes + ", " + "lastNoteCreatedOn=" + lastNoteCreatedOn + ", " + "createdOn=" + createdOn + ", " + "updatedOn=" + updatedOn + "}";
    }
}
