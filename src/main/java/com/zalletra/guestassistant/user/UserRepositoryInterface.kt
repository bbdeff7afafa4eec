package com.zalletra.guestassistant.user

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The current user, as the screens see it.
 */
interface UserRepositoryInterface {
    /**
     * Emits the current user (User.NONE when there is none) and every change to it.
     */
    val userObservable: Observable<User>

    /**
     * Registers the user with the server (or updates the registration) and makes it the current
     * user.
     */
    fun register(user: User): Completable

    /**
     * Afterwards userObservable emits User.NONE.
     */
    fun clearUser(): Completable
}

/**
 * The server side of the users (UserRemoteRepositoryV2).
 */
interface UserRemoteRepository {
    /**
     * Emits the user as the server keeps it, which is what gets stored.
     */
    fun register(user: User): Single<User>

    fun updateProfile(user: User): Single<User>
}
