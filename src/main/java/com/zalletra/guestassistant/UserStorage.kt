package com.zalletra.guestassistant

import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.extensions.mapNotNull
import com.carlosefonseca.common.utils.Log
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.User_
import io.objectbox.Box
import io.objectbox.BoxStore
import io.objectbox.kotlin.boxFor
import io.objectbox.rx.observable
import io.reactivex.Completable
import io.reactivex.Single
import org.koin.standalone.KoinComponent
import org.koin.standalone.get

object UserStorage : KoinComponent {

    private val TAG = UserStorage::class.java.simpleName

    /**
     * Resolved once, when the object is first touched; a "BoxStore" binding must already be
     * registered in Koin by then.
     */
    private val entityStoredUserBox: Box<User> = get<BoxStore>("BoxStore").boxFor()

    fun saveUser(user: User): Completable {
        // The user is stored on subscribe; completes once the query emits after that write.
        return entityStoredUserBox.query().equal(User_.id, user.entityId).build()
                .observable()
                .mapNotNull { it.singleOrNull() ?: User.NONE }
                .skip(1)
                .doOnSubscribe {
                    Log.i(TAG, "PUTTING USER $user")
                    // Stores a copy under the entity's id, which the queries look up, so the
                    // caller's instance is not the one handed to put.
                    entityStoredUserBox.put(user.copy(id = user.entityId))
                }
                .take(1)
                .ignoreElements()
    }

    /**
     * Emits the stored user, or User.NONE when no entry matches the id; it never errors on a
     * missing user.
     */
    fun retrieveUser(entityId: Long): Single<User> {
        // The query observable emits the current result on subscribe, so take(1) gives one
        // snapshot rather than live updates.
        return entityStoredUserBox.query().equal(User_.id, entityId).build()
                .observable()
                .mapNotNull { it.singleOrNull() ?: User.NONE }
                .doOnError { Log.w(TAG, "userObservable", it) }
                .take(1)
                .debugLog(TAG, "User Observable ###### [ 2 ]")
                .single(User.NONE)
    }
}
