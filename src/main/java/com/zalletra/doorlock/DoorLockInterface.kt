/*
 * Lock driver contract: setup and signOut only complete, while isReady and openDoor emit a Boolean
 * result.
 */
package com.zalletra.doorlock

import io.reactivex.Completable
import io.reactivex.Single

interface DoorLockInterface {
    fun setup(): Completable
    fun isReady(): Single<Boolean>
    fun openDoor(): Single<Boolean>
    fun signOut(): Completable
}
