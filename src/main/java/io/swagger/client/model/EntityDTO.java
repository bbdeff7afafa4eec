/*
 * Pairs a Long id with a name for Gson mapping; RequestFullDTO uses it as the target entity of a
 * request.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * An entity (hotel or group) of the API.
 */
public class EntityDTO {
    /**
     * Long, unlike the Integer ids of requests and countries, so ids beyond the int range fit
     * here.
     */
    @SerializedName("id")
    private Long id = null;

    @SerializedName("name")
    private String name = null;

    public EntityDTO id(Long id) {
        this.id = id;
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public EntityDTO name(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "EntityDTO{" + "id=" + id + ", " + "name=" + name + "}";
    }
}
