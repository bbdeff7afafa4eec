/*
 * Describes one country by id, ISO code and display name, mapped by Gson and nested inside the
 * guest profile models.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A country as the server lists it.
 */
public class CountryDTO {
    @SerializedName("id")
    private Integer id = null;

    /**
     * Held as a free string; nothing here checks its length or letter case.
     */
    @SerializedName("isoCode")
    private String isoCode = null;

    @SerializedName("name")
    private String name = null;

    public CountryDTO id(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public CountryDTO isoCode(String isoCode) {
        this.isoCode = isoCode;
        return this;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public CountryDTO name(String name) {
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
        // For example, new CountryDTO().id(1).isoCode("AB") prints CountryDTO{id=1, isoCode=AB,
        // name=null}.
        return "CountryDTO{" + "id=" + id + ", " + "isoCode=" + isoCode + ", " + "name=" + name + "}";
    }
}
