/*
 * Registers or updates the local User through EndUsersApi, merges the server reply back into a
 * copy of that User, stores the copy and then pushes its stay details through ApiStays. Both
 * register and updateProfile share one tail: map the reply, start storeUser without waiting for
 * it, then wait for updateStay before emitting the merged user. The DTO builder extensions throw
 * IllegalArgumentException when code, name or ids are missing, and they fill in placeholder
 * contact values that the merge step removes again.
 */
package com.zalletra.guestassistant.user

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.utils.CFLocation
import com.carlosefonseca.common.utils.Log
import com.zalletra.api.ApplicationDTOSimple
import com.zalletra.api.ChatUserDTOSimple
import com.zalletra.api.ChatUserHistoryRecordDTO
import com.zalletra.api.ChatUserHistoryRecordDTOSimple
import com.zalletra.api.EntityDTOSimple
import com.zalletra.app.AppObservables
import com.zalletra.common.keys.StatisticConstants_ext
import com.zalletra.common.objects.AppStorage
import com.zalletra.guestassistant.Coord
import com.zalletra.guestassistant.CountryIsoCodeToServerId
import com.zalletra.guestassistant.loadVoiceRepoFromChatUserHistoryRecordDTO
import com.zalletra.guestassistant.storeUser
import com.zalletra.guestassistant.stays.ApiStays
import com.zalletra.showLogAndTrace
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.swagger.client.api.EndUsersApi
import io.swagger.client.model.ApplicationDTO
import io.swagger.client.model.ChatUserFullDTO
import io.swagger.client.model.ChatUserUpdateProfileDTO
import io.swagger.client.model.CountryDTO
import io.swagger.client.model.EntityDTO
import io.swagger.client.model.GeoPointDTO
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

class UserRemoteRepositoryV2(internal val endUsersApi: EndUsersApi,
                      private val countryConverter: CountryIsoCodeToServerId) : UserRemoteRepository, KoinComponent {

    private val userRepo: UserRepositoryInterface by inject()

    /**
     * Single.defer makes the null-code check and any exception from toDTO surface as an error of
     * the returned Single when it is subscribed, not as a throw from register itself.
     */
    override fun register(user: User) = Single.defer {
        // The existing code is sent as it is, so the server matches the device and user again.
        user.code ?: throw IllegalArgumentException("User Code is null")

        // firstOrError keeps only the first emitted response, and an empty stream becomes an
        // error. Any failure along the chain goes through mapError at the end.
        endUsersApi.endUsersRegister(user.toDTO())
                .subscribeOn(Schedulers.io())
                .firstOrError()
                .debugLog(TAG, "Register")
                .doOnError { showLogAndTrace(TAG, it) }
                .map {
                    user.copy(code = it.code,
                            accessToken = it.accessToken ?: user.accessToken,
                            userId = it.userId.toLong(),
                            serverId = it.id,
                            name = user.name ?: it.name,
                            email = (it.email ?: user.email)?.takeIf { it != placeholderEmail },
                            phone = (it.telephone ?: user.phone)?.takeIf { it != placeholderPhone },
                            sessionId = it.session.id)
                }
                .flatMap { u ->
                    storeUser(u)
                            .subscribeOn(Schedulers.io())
                            .subscribe({ Log.d(TAG, "user was stored") }, { showLogAndTrace("AppStorage", it) })

                    // This runs synchronously inside flatMap, before the stay update, so the
                    // server id is recorded even if updateStay later fails.
                    AppStorage.getInstance(CFApp.storedContext).set(StatisticConstants_ext.LAST_REGISTERED_USER, u.serverId.toString())

                    // The Single emits u only after the stay update completes, so an updateStay
                    // error fails the whole registration.
                    updateStay(u).toSingle { u }
                }
                .onErrorResumeNext(mapError<User>())
    }

    /**
     * There is no defer here, so toUpdateDTO runs when the method is called and a missing userId,
     * code or name throws straight to the caller. This chain also has no subscribeOn and no
     * mapError. The reply is merged as in register, but code and accessToken are kept from the
     * local user.
     */
    override fun updateProfile(user: User) = endUsersApi.endUsersUpdateProfile(user.serverId, user.toUpdateDTO())
            .firstOrError()
            .map {
                user.copy(name = user.name ?: it.name,
                        email = (it.email ?: user.email)?.takeIf { it != placeholderEmail },
                        phone = (it.telephone ?: user.phone)?.takeIf { it != placeholderPhone },
                        userId = it.userId.toLong(),
                        serverId = it.id,
                        sessionId = it.session.id)
            }
            .flatMap { u ->
                storeUser(u)
                        .subscribeOn(Schedulers.io())
                        .subscribe({ Log.d(TAG, "user was stored") }, { showLogAndTrace("AppStorage", it) })

                // As in register, the store call runs without waiting, and the result waits for
                // the stay update.
                updateStay(u).toSingle { u }
            }

    /**
     * Builds a new ApiStays for each call and fetches the history record for the chat user,
     * optionally for one stay.
     */
    private fun getUserData(chatUserId: Long, stayId: Long?): Single<ChatUserHistoryRecordDTO> {
        return ApiStays().getEndUserData(chatUserId, stayId)
    }

    internal fun updateStay(userData: User): Completable {
        // A missing room is sent as an empty string.
        val room = userData.room ?: ""
        val serverId = userData.serverId
        val accountId = userData.accountId
        // A user without an account id gets no stay update, and the returned Completable completes
        // at once. A non-numeric account id would make the later toLong throw
        // NumberFormatException.
        if (accountId.isNullOrEmpty()) return Completable.complete()
        // The check-in date keeps its own offset and is only truncated to seconds, while the
        // check-out date is first moved to UTC; for example 12:00:00.5+01:00 is sent as 11:00:00Z.
        // GP builds send gpId with ZalleTraPhone replaced by GP as the device identifier, and
        // other builds send the user code or an empty string. Each response starts a voice-repo
        // load without waiting for it, and ignoreElement drops the value.
        return ApiStays().updateStay(serverId, userData.sessionId,
                ChatUserHistoryRecordDTOSimple(userData.sessionId, ChatUserDTOSimple(serverId), EntityDTOSimple(userData.entityId), ApplicationDTOSimple(userData.appId),
                        userData.checkInDate?.truncatedTo(ChronoUnit.SECONDS)?.format(DateTimeFormatter.ISO_DATE_TIME),
                        userData.checkOutDate?.withOffsetSameInstant(ZoneOffset.UTC)?.truncatedTo(ChronoUnit.SECONDS)?.format(DateTimeFormatter.ISO_DATE_TIME),
                        room, reserv = userData.reservationNumber, userId = accountId.toLong(),
                        deviceIdentifier = if(AppObservables.build.isGP()) AppObservables.gpId.replace("ZalleTraPhone", "GP") else userData.code ?: "")
        ).map { loadVoiceRepoFromChatUserHistoryRecordDTO(it).subscribe() }
        .ignoreElement()
    }

    /**
     * A serverId of 0 and a non-positive userId are sent as null, so the server treats the user as
     * new. Entity and app ids must be positive, or the call throws. A missing check-in location is
     * sent as coordinates 0,0. A blank email or phone is replaced by its placeholder.
     */
    internal fun User.toDTO() = ChatUserFullDTO()
            .id(serverId.takeIf { it != 0L })
            .userId(userId.takeIf { it > 0 }?.toInt())
            .code(code ?: throw IllegalArgumentException("Code is null!"))
            .isDemo(isDemo)
            .name(name ?: throw IllegalArgumentException("Name is null!"))
            .email(email?.trim()?.takeIf(String::isNotEmpty) ?: placeholderEmail)
            .telephone(phone?.trim()?.takeIf(String::isNotEmpty) ?: placeholderPhone)
            .country(countryIsoCode.convertCountry())
            .session(io.swagger.client.model.ChatUserHistoryRecordDTO()
                    .hospitality(EntityDTO().id(entityId.takeIf { it > 0 } ?: throw IllegalArgumentException("Entity ID [$entityId] is not valid!")))
                    .application(ApplicationDTO().id(appId.takeIf { it > 0 } ?: throw IllegalArgumentException("AppId [$appId] is not valid!")))
                    .platform(if(AppObservables.build.isGP()) io.swagger.client.model.ChatUserHistoryRecordDTO.PlatformEnum.GUESTUPHONE else io.swagger.client.model.ChatUserHistoryRecordDTO.PlatformEnum.B2BAPP)
                    .mobileOS(io.swagger.client.model.ChatUserHistoryRecordDTO.MobileOSEnum.ANDROID)
                    .coordinates((checkinLocation ?: Coord(CFLocation(0.0, 0.0))).let { (latitude, longitude) -> GeoPointDTO().latitude(latitude)
                            .longitude(longitude) })
                    .checkInDate(checkInDate)
                    .checkOutDate(checkOutDate)
                    .room(room)
                    .deviceIdentifier(if(AppObservables.build.isGP()) AppObservables.gpId.replace("ZalleTraPhone", "GP") else code))
            .languageCode(language)

    /**
     * Builds the same session object that toDTO nests inline, with the same id checks, platform
     * choice and device identifier rule.
     */
    private fun User.toSession() = io.swagger.client.model.ChatUserHistoryRecordDTO()
            .hospitality(EntityDTO().id(entityId.takeIf { it > 0 } ?: throw IllegalArgumentException("Entity ID [$entityId] is not valid!")))
            .application(ApplicationDTO().id(appId.takeIf { it > 0 } ?: throw IllegalArgumentException("AppId [$appId] is not valid!")))
            .platform(if(AppObservables.build.isGP()) io.swagger.client.model.ChatUserHistoryRecordDTO.PlatformEnum.GUESTUPHONE else io.swagger.client.model.ChatUserHistoryRecordDTO.PlatformEnum.B2BAPP)
            .mobileOS(io.swagger.client.model.ChatUserHistoryRecordDTO.MobileOSEnum.ANDROID)
            .coordinates((checkinLocation ?: Coord(CFLocation(0.0, 0.0))).let { (latitude, longitude) -> GeoPointDTO().latitude(latitude)
                    .longitude(longitude) })
            .checkInDate(checkInDate)
            .checkOutDate(checkOutDate)
            .room(room)
            .deviceIdentifier(if(AppObservables.build.isGP()) AppObservables.gpId.replace("ZalleTraPhone", "GP") else code)

    /**
     * Unlike toDTO, this requires userId > 0 and sends the phone as it is, with no placeholder,
     * while an empty email still becomes placeholderEmail.
     */
    private fun User.toUpdateDTO() = ChatUserUpdateProfileDTO()
            .chatUserId(serverId)
            .userId(userId.toInt().takeIf { it > 0 } ?: throw IllegalArgumentException("UserID is not set!"))
            .code(code ?: throw IllegalArgumentException("Code is null!"))
            .name(name ?: throw IllegalArgumentException("Name is null!"))
            .email(email?.trim()?.takeIf(String::isNotEmpty) ?: placeholderEmail)
            .telephone(phone)
            .country(countryIsoCode.convertCountry())
            .languageCode(language)

    /**
     * A null ISO code gives a null country without calling the converter.
     */
    private fun String?.convertCountry(): CountryDTO? = this?.run(countryConverter::countryDTO)

    /**
     * The placeholders fill empty email and phone fields in outgoing DTOs. The merge steps compare
     * replies against them, so they never end up in the stored User.
     */
    companion object {
        val TAG: String = UserRemoteRepositoryV2::class.java.simpleName
        const val placeholderPhone = "00000000"
        const val placeholderEmail = "no_email@no.email"
    }
}
