/*
 * Retrofit client for express checkout that posts a request and reads it back by id, both as
 * RxJava Singles. The service is created lazily from the Koin-provided DeviceApiClient, so
 * constructing ApiBill does no network setup.
 */
package com.zalletra.bill.Apis

import com.google.gson.annotations.SerializedName
import com.zalletra.guestuapi.DeviceApiClient
import io.reactivex.Single
import org.koin.standalone.KoinComponent
import org.koin.standalone.get
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Where an express checkout request stands on the server. */
enum class CheckoutResponseCode { Created, Success, Failed }

/**
 * Every field may be null in the server's JSON; Gson matches code to CheckoutResponseCode by
 * constant name.
 */
data class CheckoutResponse(
    @SerializedName("id") val id: Long?,
    @SerializedName("code") val code: CheckoutResponseCode?,
    @SerializedName("message") val message: String?
)

/**
 * Gson leaves null fields out by default, so a null entityId or amount is absent from the body.
 */
data class CheckoutRequest(
    @SerializedName("entityId") val entityId: Long?,
    @SerializedName("chatUserId") val chatUserId: Long,
    @SerializedName("amount") val amount: Double?
)

/** Express checkout on the app's backend (Server.api, "in-stay/checkout"). */
class ApiBill : KoinComponent {

    interface Service {
        @POST("in-stay/checkout")
        fun postCheckout(@Body request: CheckoutRequest): Single<CheckoutResponse>

        /**
         * A null entityId makes Retrofit omit the query parameter.
         */
        @GET("in-stay/checkout/{id}")
        fun getCheckout(@Path("id") checkoutId: Long, @Query("entityId") entityId: Long?): Single<CheckoutResponse>
    }

    /**
     * Resolved from Koin on the first call, then reused.
     */
    private val service: Service by lazy { get<DeviceApiClient>().createService(Service::class.java) }

    /** Asks the front desk to check the guest out, paying [amount], the bill's balance. */
    fun postCheckout(entityId: Long?, chatUserId: Long, amount: Double?): Single<CheckoutResponse> =
        service.postCheckout(CheckoutRequest(entityId, chatUserId, amount))

    /**
     * The checkoutId is the id returned in postCheckout's response.
     */
    fun getCheckout(checkoutId: Long, entityId: Long?): Single<CheckoutResponse> = service.getCheckout(checkoutId, entityId)
}
