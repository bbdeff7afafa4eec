/*
 * Top-level functions, exposed to Java as static methods of UserStorageKt, that pass user saving
 * and loading straight to UserStorage.
 */
@file:JvmName("UserStorageKt")

package com.zalletra.guestassistant

import com.zalletra.guestassistant.user.User
import io.reactivex.Completable
import io.reactivex.Single

fun storeUser(user: User): Completable {
    return UserStorage.saveUser(user)
}

fun loadUser(entityId: Long): Single<User> {
    return UserStorage.retrieveUser(entityId)
}
