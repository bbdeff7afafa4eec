/*
 * Carries changes to a guest's profile as a Gson-mapped bean. It has the same chaining methods and
 * plain setters as the registration model, but no token, demo flag or session. The guest is named
 * by chatUserId (Long) together with userId (Integer). Fields left unset stay null, and with
 * Gson's default settings null fields are left out of the JSON it writes, so an unset field sends
 * no key at all.
 */
package io.swagger.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Changes to a guest's profile.
 */
public class ChatUserUpdateProfileDTO {
    /**
     * Long, like the id of ChatUserRegistrationDTO, so that id can be copied here without
     * conversion. userId stays Integer in both classes.
     */
    @SerializedName("chatUserId")
    private Long chatUserId = null;

    @SerializedName("userId")
    private Integer userId = null;

    @SerializedName("code")
    private String code = null;

    @SerializedName("name")
    private String name = null;

    @SerializedName("email")
    private String email = null;

    @SerializedName("telephone")
    private String telephone = null;

    /**
     * A whole CountryDTO is nested under this key, not just an id or ISO code.
     */
    @SerializedName("country")
    private CountryDTO country = null;

    /**
     * A free string; nothing here checks its form or length.
     */
    @SerializedName("languageCode")
    private String languageCode = null;

    public ChatUserUpdateProfileDTO chatUserId(Long chatUserId) {
        this.chatUserId = chatUserId;
        return this;
    }

    public Long getChatUserId() {
        return chatUserId;
    }

    public void setChatUserId(Long chatUserId) {
        this.chatUserId = chatUserId;
    }

    public ChatUserUpdateProfileDTO userId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public ChatUserUpdateProfileDTO code(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ChatUserUpdateProfileDTO name(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChatUserUpdateProfileDTO email(String email) {
        this.email = email;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public ChatUserUpdateProfileDTO telephone(String telephone) {
        this.telephone = telephone;
        return this;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public ChatUserUpdateProfileDTO country(CountryDTO country) {
        this.country = country;
        return this;
    }

    public CountryDTO getCountry() {
        return country;
    }

    public void setCountry(CountryDTO country) {
        this.country = country;
    }

    public ChatUserUpdateProfileDTO languageCode(String languageCode) {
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
        // Prints each field, with null for unset ones. The nested country is shown through
        // CountryDTO's own toString, for example country=CountryDTO{id=1, isoCode=AB, name=null}.
        return "ChatUserUpdateProfileDTO{" + "chatUserId=" + chatUserId + ", " + "userId=" + userId + ", " + "code=" + code + ", " + "name=" + name + ", " + "email=" + email + ", " + "telephone=" + telephone + ", " + "country=" + country + ", " + "languageCode=" + languageCode + "}";
    }
}
