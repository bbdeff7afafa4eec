/*
 * Wraps the text of a note to be created as a single Gson-mapped field.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A new note of a request.
 */
public class RequestNoteCreateDTO {
    /**
     * The only field. With Gson's default settings a null text is left out of the written JSON,
     * which then is {}.
     */
    @SerializedName("text")
    private String text = null;

    public RequestNoteCreateDTO text(String text) {
        this.text = text;
        return this;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "RequestNoteCreateDTO{" + "text=" + text + "}";
    }
}
