package io.swagger.client.api;

import io.reactivex.Observable;
import io.swagger.client.model.ChatUserFullDTO;
import io.swagger.client.model.ChatUserRegistrationDTO;
import io.swagger.client.model.ChatUserUpdateProfileDTO;
import retrofit2.http.Body;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The guests (end users) of the API: registration and profile.
 */
public interface EndUsersApi {

    /** Registers a guest with the stay in its session; answers with the guest's ids and access token. */
    @POST("endusers")
    Observable<ChatUserRegistrationDTO> endUsersRegister(@Body ChatUserFullDTO chatUser);

    /**
     * Sends the update body for this guest id; the response is read as a full guest.
     */
    @PATCH("endusers/{chatUserId}")
    Observable<ChatUserFullDTO> endUsersUpdateProfile(@Path("chatUserId") Long chatUserId,
                                                      @Body ChatUserUpdateProfileDTO chatUserUpdateDto);
}
