/*
 * Carries a guest for Gson under the SerializedName keys, including the guest's current stay as a
 * nested session record. EndUsersApi sends it as the registration body and receives it back from
 * profile updates. Every field starts null and stays null when its key is absent. Each property
 * has a chaining setter that returns this, a getter and a plain setter, and none of them check the
 * values.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A guest (end user) with the stay the guest is in.
 */
public class ChatUserFullDTO {
    /**
     * A Long, while userId below is an Integer; the two are separate ids and are not converted
     * between.
     */
    @SerializedName("id")
    private Long id = null;

    @SerializedName("userId")
    private Integer userId = null;

    @SerializedName("code")
    private String code = null;

    /**
     * A boxed Boolean, so it has three states: true, false, or null when the key is absent.
     */
    @SerializedName("isDemo")
    private Boolean isDemo = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("telephone")
    private String telephone = null;

    @SerializedName("country")
    private CountryDTO country = null;

    /**
     * Nested stay record, which Gson reads with its own date handling when this client's Gson is
     * used.
     */
    @SerializedName("session")
    private ChatUserHistoryRecordDTO session = null;

    @SerializedName("languageCode")
    private String languageCode = null;

    /**
     * Chaining setter: it returns this so fields can be filled in one expression.
     */
    public ChatUserFullDTO id(Long id) {
        this.id = id;
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ChatUserFullDTO userId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public ChatUserFullDTO code(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ChatUserFullDTO isDemo(Boolean isDemo) {
        this.isDemo = isDemo;
        return this;
    }

    /**
     * The getter is named isIsDemo after the field; Gson reads the field directly and does not use
     * this name.
     */
    public Boolean isIsDemo() {
        return isDemo;
    }

    public void setIsDemo(Boolean isDemo) {
        this.isDemo = isDemo;
    }

    public ChatUserFullDTO name(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChatUserFullDTO email(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ChatUserFullDTO telephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public ChatUserFullDTO country(CountryDTO country) {
        this.country = country;
        return this;
    }

    public CountryDTO getCountry() {
        return country;
    }

    public void setCountry(CountryDTO country) {
        this.country = country;
    }

    public ChatUserFullDTO session(ChatUserHistoryRecordDTO session) {
        this.session = session;
        return this;
    }

    public ChatUserHistoryRecordDTO getSession() {
        return session;
    }

    public void setSession(ChatUserHistoryRecordDTO session) {
        this.session = session;
    }

    public ChatUserFullDTO languageCode(String languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    public String toString() {
        // Prints every field and calls the nested objects' own toString; null fields print as
        // "null".
        return "ChatUserFullDTO{" + "id=" + id + ", " + "userId=" + userId + ", " + "code=" + code + ", " + "isDemo=" + isDemo + ", " + "name=" + name + ", " + "email=" + email + ", " + "telephone=" + telephone + ", " + "country=" + country + ", " + "session=" + session + ", " + "languageCode=" + languageCode + "}";
    }
}
