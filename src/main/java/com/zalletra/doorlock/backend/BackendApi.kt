/*
 * Retrofit endpoints for the door-lock backend, relative to the client's base URL: create or fetch
 * a setup by id, and create, fetch or delete a key by id, each as an RxJava stream.
 */
package com.zalletra.doorlock.backend

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface BackendApi {
    @POST("doorlock/setup")
    fun createSetup(@Body body: SetupRequest): Single<SetupResponse>

    @GET("doorlock/setup/{id}")
    fun getSetup(@Path("id") id: String): Single<SetupResponse>

    @POST("doorlock/keys")
    fun createKey(@Body body: CreateKeyRequest): Single<KeyResponse>

    @GET("doorlock/keys/{id}")
    fun getKey(@Path("id") id: String): Single<KeyResponse>

    /**
     * Returns a Completable, so success carries no body and only failure is signalled.
     */
    @DELETE("doorlock/keys/{id}")
    fun deleteKeySetup(@Path("id") id: String): Completable
}
