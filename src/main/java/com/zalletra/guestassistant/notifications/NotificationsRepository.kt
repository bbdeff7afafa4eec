/*
 * Contract for locally stored notifications: adding, clearing, marking all as read, and streams of
 * the list and the unread count.
 */
package com.zalletra.guestassistant.notifications

import io.reactivex.Completable
import io.reactivex.Observable

interface NotificationsRepository {
    fun clear(): Completable

    fun put(notification: VisibleNotification)
    fun refresh()
    fun markAllAsRead(): Completable

    var observable: Observable<List<VisibleNotification>>
    fun unreadCount(): Observable<Long>
}
