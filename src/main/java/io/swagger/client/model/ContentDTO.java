/*
 * Names one content item by a numeric id plus a kind drawn from TypeEnum. Gson maps both to and
 * from JSON, and request models nest this object as their associated content.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A content item a request is about.
 */
public class ContentDTO {
    /**
     * Each constant's SerializedName equals its own name, so the JSON string must be exactly
     * GENERIC, PLACE, COLLECTION or EVENT. Under Gson's enum handling any other string leaves type
     * null instead of raising an error.
     */
    public enum TypeEnum {
        @SerializedName("GENERIC")
        GENERIC,
        @SerializedName("PLACE")
        PLACE,
        @SerializedName("COLLECTION")
        COLLECTION,
        @SerializedName("EVENT")
        EVENT
    }

    @SerializedName("id")
    private Integer id = null;

    /**
     * Null both when the key is absent and when the string matches no constant, so null alone does
     * not tell which case occurred.
     */
    @SerializedName("type")
    private TypeEnum type = null;

    public ContentDTO id(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public ContentDTO type(TypeEnum type) {
        this.type = type;
        return this;
    }

    public TypeEnum getType() {
        return type;
    }

    public void setType(TypeEnum type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ContentDTO{" + "id=" + id + ", " + "type=" + type + "}";
    }
}
