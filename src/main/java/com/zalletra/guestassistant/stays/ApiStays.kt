/*
 * Wraps the two stay calls of the generated ApiApiInterface and returns their Singles unchanged,
 * with the service built from the DeviceApiClient held in Koin.
 */
package com.zalletra.guestassistant.stays

import com.zalletra.api.ApiApiInterface
import com.zalletra.api.ChatUserHistoryRecordDTO
import com.zalletra.api.ChatUserHistoryRecordDTOSimple
import com.zalletra.guestuapi.DeviceApiClient
import io.reactivex.Single
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

/**
 * A guest's stays (endusers/{id}/stays) through the device's API client.
 */
class ApiStays : KoinComponent {
    /**
     * Resolves lazily, so the DeviceApiClient is taken from Koin on the first call and not when
     * ApiStays is constructed.
     */
    private val service: ApiApiInterface by lazy { get<DeviceApiClient>().createService(ApiApiInterface::class.java) }

    fun getEndUserData(chatUserId: Long, stayId: Long?): Single<ChatUserHistoryRecordDTO> =
            service.EndUsers_GetEndUserSessionData(chatUserId, stayId)

    /**
     * Passes stayId to the service as given, null included.
     */
    fun updateStay(chatUserId: Long, stayId: Long?, body: ChatUserHistoryRecordDTOSimple): Single<ChatUserHistoryRecordDTO> =
            service.EndUsers_UpdateUserStay(chatUserId, stayId, body)
}
