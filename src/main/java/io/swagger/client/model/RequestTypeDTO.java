/*
 * Describes a kind of request by id and name, with three image fields, mapped by Gson. Both
 * RequestDTO and RequestFullDTO nest it.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A kind of request, with its icon and images.
 */
public class RequestTypeDTO {
    @SerializedName("id")
    private Integer id = null;

    @SerializedName("name")
    private String name = null;

    /**
     * icon, image and backgroundImage are plain strings. Nothing here checks their format or
     * whether they point to anything.
     */
    @SerializedName("icon")
    private String icon = null;

    @SerializedName("image")
    private String image = null;

    @SerializedName("backgroundImage")
    private String backgroundImage = null;

    public RequestTypeDTO id(Integer id) {
        this.id = id;
        return this;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public RequestTypeDTO name(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RequestTypeDTO icon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public RequestTypeDTO image(String image) {
        this.image = image;
        return this;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public RequestTypeDTO backgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
        return this;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    @Override
    public String toString() {
        // For example, new RequestTypeDTO().id(2).name("x") prints RequestTypeDTO{id=2, name=x,
        // icon=null, image=null, backgroundImage=null}.
        return "RequestTypeDTO{" + "id=" + id + ", " + "name=" + name + ", " + "icon=" + icon + ", " + "image=" + image + ", " + "backgroundImage=" + backgroundImage + "}";
    }
}
