/*
 * Holds the server's record of a registered guest as a mutable bean that Gson reads and writes.
 * Each private field is bound to the JSON key named in its SerializedName annotation. Every field
 * starts as null, so a key missing from the response stays null after parsing. Each field can be
 * set through a chaining method, which stores the value and returns the same instance, or through
 * a void setter; both write the same field, so mixing them on one object is fine. Country and
 * session are nested model objects mapped the same way, and toString prints every field.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A guest as registered by the server, with the access token of the device.
 */
public class ChatUserRegistrationDTO {
    /**
     * Long, while userId below is Integer, so the two ids cannot be compared with equals without
     * converting one. A userId above 2147483647 in the JSON makes Gson's Integer parsing throw for
     * the whole object.
     */
    @SerializedName("id")
    private Long id = null;

    @SerializedName("userId")
    private Integer userId = null;

    @SerializedName("code")
    private String code = null;

    /**
     * Kept as a plain string exactly as it was received; nothing in this class checks, trims or
     * transforms it.
     */
    @SerializedName("accessToken")
    private String accessToken = null;

    /**
     * Boxed Boolean, so an absent key reads as null rather than false.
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
     * Parsed through ChatUserHistoryRecordDTO's own field mapping; null when the response has no
     * session key.
     */
    @SerializedName("session")
    private ChatUserHistoryRecordDTO session = null;

    @SerializedName("languageCode")
    private String languageCode = null;

    /**
     * Chaining form of setId: it returns this so calls can be strung together, as in new
     * ChatUserRegistrationDTO().id(5L).code("x").
     */
    public ChatUserRegistrationDTO id(Long id) {
        this.id = id;
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public ChatUserRegistrationDTO userId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public ChatUserRegistrationDTO code(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ChatUserRegistrationDTO accessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public ChatUserRegistrationDTO isDemo(Boolean isDemo) {
        this.isDemo = isDemo;
        return this;
    }

    /**
     * The is prefix suggests a primitive, but this returns the boxed field, which may be null.
     * Code such as if (dto.isIsDemo()) therefore throws NullPointerException when the server
     * omitted the key.
     */
    public Boolean isIsDemo() {
        return isDemo;
    }

    public void setIsDemo(Boolean isDemo) {
        this.isDemo = isDemo;
    }

    public ChatUserRegistrationDTO name(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChatUserRegistrationDTO email(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ChatUserRegistrationDTO telephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public ChatUserRegistrationDTO country(CountryDTO country) {
        this.country = country;
        return this;
    }

    public CountryDTO getCountry() {
        return country;
    }

    public void setCountry(CountryDTO country) {
        this.country = country;
    }

    public ChatUserRegistrationDTO session(ChatUserHistoryRecordDTO session) {
        this.session = session;
        return this;
    }

    public ChatUserHistoryRecordDTO getSession() {
        return session;
    }

    public void setSession(ChatUserHistoryRecordDTO session) {
        this.session = session;
    }

    public ChatUserRegistrationDTO languageCode(String languageCode) {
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
        // Joins every field into one line and prints absent values as null. For example, an object
        // with only id 7 set gives ChatUserRegistrationDTO{id=7, userId=null, code=null, ...}.
        // Country and session are expanded through their own toString.
        return "ChatUserRegistrationDTO{" + "id=" + id + ", " + "userId=" + userId + ", " + "code=" + code + ", " + "accessToken=" + accessToken + ", " + "isDemo=" + isDemo + ", " + "name=" + name + ", " + "email=" + email + ", " + "telephone=" + telephone + ", " + "country=" + country + ", " + "session=" + session + ", " + "languageCode=" + languageCode + "}";
    }
}
