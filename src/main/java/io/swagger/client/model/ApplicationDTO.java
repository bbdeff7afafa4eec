/*
 * Holds an application's id and name for Gson, under the JSON keys given by SerializedName. Absent
 * keys leave the fields null.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * An application of the API.
 */
public class ApplicationDTO {
    @SerializedName("id")
    private Long id = null;

    @SerializedName("name")
    private String name = null;

    /**
     * Sets the field and returns the same object, so values can be chained when building a
     * request.
     */
    public ApplicationDTO id(Long id) {
        this.id = id;
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ApplicationDTO name(String name) {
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
        return "ApplicationDTO{" + "id=" + id + ", " + "name=" + name + "}";
    }
}
