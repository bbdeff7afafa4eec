/*
 * Adapts client models and HTTP failures for the app. It converts coordinates into the two
 * generated GeoPoint DTO types, and turns Retrofit HttpExceptions into readable text built from
 * the request method, the URL and a parsed JSON error body. It also supplies a medium-date,
 * short-time formatter for the current locale. Finally, it maps a history record's voice data into
 * VoiceRepo.Settings and publishes them when the returned Completable is subscribed.
 */
package com.zalletra.guestassistant

import com.carlosefonseca.common.extensions.FormatterCache
import com.carlosefonseca.common.utils.Log
import com.zalletra.common.objects.VoiceRepo
import io.reactivex.Completable
import io.swagger.client.model.ChatUserHistoryRecordDTO
import io.swagger.client.model.GeoPointDTO
import org.json.JSONObject
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Response
import java.util.Locale

/**
 * A null coord passes null to the generated setter, and lat and lng come from Coord's first two
 * components.
 */
fun ChatUserHistoryRecordDTO.coordinates(coord: Coord?): ChatUserHistoryRecordDTO = this.coordinates(coord?.let { (lat, lng) -> GeoPointDTO().latitude(lat).longitude(lng) })!!

fun Coord.toGeoPointDTO(): com.zalletra.api.GeoPointDTO = com.zalletra.api.GeoPointDTO(lat, lng)

/**
 * Only HttpExceptions are wrapped, with the original kept as the cause; any other throwable is
 * returned unchanged.
 */
fun legibleErrorFromHttpException(throwable: Throwable): Throwable = if (throwable is retrofit2.HttpException) Exception(messageFromHttpException(throwable), throwable) else throwable

fun logLegibleErrorFromHttpException(tag: String, msg: String, throwable: Throwable) {
    Log.w(tag, "$msg: ${if (throwable is retrofit2.HttpException) messageFromHttpException(throwable) else throwable.message}")
}

// Extracts the error message and the leading lines of the stack trace from a JSON error body
private fun tryToParseErrorResponse(string: String): String {
    val jResp = JSONObject(string)
    // optString yields an empty string for a missing key, which takeIf turns into null.
    val error: String? = jResp.optString("error")?.trim().takeIf { !it.isNullOrEmpty() }
    val stack = jResp.optString("stack")?.trim().takeIf { !it.isNullOrEmpty() }
            ?.split("(\r\n)|(\n)".toRegex())
            ?.filterNot { it.isBlank() }
            ?.takeWhile { it.take(3).isNotBlank() }
            ?.joinToString("\n", postfix = " […]")
    // Returns an empty string when both parts are absent.
    return listOfNotNull(error, stack).joinToString("\n")
}

private fun messageFromHttpException(throwable: retrofit2.HttpException): String? {
    return throwable.response()?.let { response ->
        val string = requestStr(response)
        val errorResp: String? = response.errorBody()?.let {
            // use closes the body after it is read once; if the text is not JSON, parsing throws
            // and the raw text is used.
            it.use { it.string() }.let { errorStr ->
                kotlin.runCatching { tryToParseErrorResponse(errorStr) }.getOrNull() ?: errorStr
            }
        }
        "${throwable.message}: $string -> $errorResp"
    }
}

private fun errorDetails(string: String) = runCatching { tryToParseErrorResponse(string) }.getOrDefault(string)
private fun requestStr(response: Response<*>): String = run { val request = response.raw().request(); "${request.method()} ${request.url()}" }

/**
 * The cache is queried on each access, so the formatter follows the current default locale.
 */
val niceDateTimeFormatter: DateTimeFormatter get() = FormatterCache.get(Locale.getDefault(), FormatterCache.Style.MediumDateShortTime)

fun loadVoiceRepoFromChatUserHistoryRecordDTO(data: com.zalletra.api.ChatUserHistoryRecordDTO): Completable {
    // The work runs only on subscription.
    return Completable.fromAction{
        try {
            // A value like "a, b" becomes ["a", "b"].
            val wifiList = if(data.voiceConfiguration?.wifiPBX.isNullOrEmpty()) {
                null
            } else {
                data.voiceConfiguration?.wifiPBX?.split(",")?.map { it.trim() }
            }
            Log.d("VoipTrack", "Data.voiceConfiguration that I wifiPBX: $wifiList" + " and len wifiPBX="+ wifiList?.size + "  and element 1 is "+ wifiList?.get(0))

            val setting= VoiceRepo.Settings (
                enablePBX = data.voiceConfiguration?.enablePBX?.toString(),
                ipPBX = data.voiceConfiguration?.ipPBX,
                wifiPBX = if(data.voiceConfiguration?.wifiPBX.isNullOrEmpty()) {
                    null
                } else {
                    data.voiceConfiguration?.wifiPBX?.split(",")?.map { it.trim() }
                },
                countryCodesPBX = if(data.voiceConfiguration?.countryCodesPBX.isNullOrEmpty()) {
                    null
                } else {
                    data.voiceConfiguration?.countryCodesPBX?.split(",")?.map { it.trim() }
                },
                receptionPBX = data.voiceConfiguration?.receptionPBX,
                protocol = data.voiceExtension?.let { it.protocol.toLowerCase() != "udp" } ?: true,
                roomNumber = data.voiceExtension?.roomNumber,
                extension = data.voiceExtension?.extension,
                password = data.voiceExtension?.password
            )
            Log.d("VoipTrack", "Current setting that I received from the API is: $setting")
            VoiceRepo.newVoiceSettingsPublishSubject.onNext(setting)
            // The behavior subject keeps this value for later subscribers.
            VoiceRepo.currentVoiceSettingBehaviorSubject.onNext(setting)
        } catch (e: Exception) {
            // Failures are only logged, so the Completable still completes normally.
            Log.d("VoipTrack", "There is a error in receiving VoiceConfig. Error is : ${e.message}")
        }
    }
}
