/*
 * Holds one key and value pair of a request form with an extra code, all plain strings mapped by
 * Gson. Request models hold lists of these.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * One filled field of a request form.
 */
public class RequestItemDTO {
    /**
     * Key and value are free strings. Nothing here stops two items of one request from sharing a
     * key.
     */
    @SerializedName("key")
    private String key = null;

    @SerializedName("value")
    private String value = null;

    /**
     * Separate from key, so an item may carry a code while key is null, and the reverse.
     */
    @SerializedName("code")
    private String code = null;

    public RequestItemDTO key(String key) {
        this.key = key;
        return this;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public RequestItemDTO value(String value) {
        this.value = value;
        return this;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public RequestItemDTO code(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // For example, new RequestItemDTO().key("a").value("b") prints RequestItemDTO{key=a,
        // value=b, code=null}.
        return "RequestItemDTO{" + "key=" + key + ", " + "value=" + value + ", " + "code=" + code + "}";
    }
}
