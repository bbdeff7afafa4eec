package com.zalletra.guestassistant.chat

import io.objectbox.Box
import io.reactivex.Completable

/**
 * The guest's chat messages.
 */
interface ChatRepository {
    fun clear(): Completable

    /** Brings the messages up to date. */
    fun refresh(): Completable

    /** True while the chat is refreshed on its own (an open chat), so that no notification is needed. */
    fun getHighPriorityRefresh(): Boolean
}

/**
 * The messages kept in the store. No chat screen or conversation exists in this app, so there is
 * nothing to refresh them from and nothing refreshes them on its own.
 */
class ChatRepositoryImpl(private val box: Box<ChatMessage>) : ChatRepository {
    /**
     * Nothing is removed until the Completable is subscribed.
     */
    override fun clear(): Completable = Completable.fromAction { box.removeAll() }

    /**
     * Completes at once without touching the box.
     */
    override fun refresh(): Completable = Completable.complete()

    /**
     * Never true, so a chat notification is never held back.
     */
    override fun getHighPriorityRefresh(): Boolean = false
}
