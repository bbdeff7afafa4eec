package com.zalletra.guestassistant.user

import com.jakewharton.rx.replayingShare
import com.zalletra.app.EntityConfig
import io.objectbox.Box
import io.objectbox.rx.observable
import io.reactivex.Completable
import io.reactivex.Observable
import java.util.UUID

/**
 * The current user: registered through [remote] (which also keeps a copy per entity, see
 * UserStorage) and stored under id [CURRENT_USER_ID], which no entity has.
 */
class UserRepository(private val remote: UserRemoteRepository, private val box: Box<User>) : UserRepositoryInterface {

    /**
     * Watches only the row under CURRENT_USER_ID, so the per-entity copies never show here. An
     * empty result becomes NONE, and saves with equal data are dropped. replayingShare keeps one
     * store subscription and gives each new subscriber the latest user.
     */
    override val userObservable: Observable<User> = box.query().equal(User_.id, CURRENT_USER_ID).build()
            .observable()
            .map { it.firstOrNull() ?: User.NONE }
            .distinctUntilChanged()
            .replayingShare()

    /**
     * The current user becomes the one the server answered with; on error it stays as it was.
     */
    override fun register(user: User): Completable =
            remote.register(user).flatMapCompletable { registered -> Completable.fromAction { box.put(registered.copy(id = CURRENT_USER_ID)) } }

    /**
     * Removes the current user and the copies kept per entity.
     */
    override fun clearUser(): Completable = Completable.fromAction { box.removeAll() }

    companion object {
        /**
         * Long.MAX_VALUE, so no entity id can reach it.
         */
        const val CURRENT_USER_ID = Long.MAX_VALUE
    }
}

/**
 * A new user (not registered yet) of the entity that is loaded.
 */
fun createUser(name: String): User {
    // Blocks the calling thread. With no loaded status, entityId falls back to
    // EntityConfig.entityId, then 0.
    val loaded = EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()
    // A new random code on each call.
    return User(code = UUID.randomUUID().toString(),
            name = name,
            appId = loaded?.appId ?: 0L,
            entityId = loaded?.entity?.id ?: EntityConfig.entityId ?: 0L)
}
