/*
 * Stores notifications in an ObjectBox box, scoped to EntityConfig.entityId: put stamps that id on
 * each record, and every query filters by it. The !! on it throws if the id is null, even at
 * construction. The observable captures the id when its query is built, so after the id changes
 * refresh must run to build a new one. unreadCount recounts on every change to the box.
 */
package com.zalletra.guestassistant.notifications

import com.zalletra.app.EntityConfig
import com.jakewharton.rx.replayingShare
import io.objectbox.Box
import io.objectbox.rx.observable
import io.reactivex.Completable
import io.reactivex.Observable

class NotificationsRepositoryImpl(val box: Box<VisibleNotification>) : NotificationsRepository {

    override fun refresh() {
        // Replaces the stream instead of changing it, so existing subscribers stay on the old
        // query until they resubscribe.
        observable = box.query()
                .equal(VisibleNotification_.entityId, EntityConfig.entityId!!)
                .sort { notification1: VisibleNotification, notification2: VisibleNotification ->
                    notification2.time.compareTo(notification1.time)
                }
                .build().observable()
    }

    override fun clear(): Completable = Completable.fromAction {
        box.query().equal(VisibleNotification_.entityId, EntityConfig.entityId!!).build().remove()
    }


    override fun put(notification: VisibleNotification) {
        notification.entityId = EntityConfig.entityId!!
        box.put(notification)
    }

    // Newest notifications first
    override var observable: Observable<List<VisibleNotification>> =
            box.query().equal(VisibleNotification_.entityId, EntityConfig.entityId!!)
                    .sort { notification1: VisibleNotification, notification2: VisibleNotification ->
                        notification2.time.compareTo(notification1.time)
                    }
                    .build().observable()

    /**
     * Fires on any change to the notification table, not just this entity's rows.
     * distinctUntilChanged drops repeated counts, and replayingShare shares one upstream and hands
     * late subscribers the last count.
     */
    override fun unreadCount(): Observable<Long> =
            box.store.observable(box.entityClass).map {
                box.query()
                        .equal(VisibleNotification_.isRead, false)
                        .equal(VisibleNotification_.entityId, EntityConfig.entityId!!)
                        .build().count()
            }
                    .distinctUntilChanged()
                    .replayingShare()

    /**
     * Loads the unread rows, sets isRead on those same objects, and writes them back in a single
     * put.
     */
    override fun markAllAsRead(): Completable = Completable.fromAction {
        box.put(box.query()
                .equal(VisibleNotification_.isRead, false)
                .equal(VisibleNotification_.entityId, EntityConfig.entityId!!)
                .build().find().map { it.apply { isRead = true } })
    }
}
