package com.zalletra.eventnotifications

import com.carlosefonseca.common.CFApp
import com.zalletra.api.EventNotificationDTO
import com.zalletra.api.EventNotificationUpdateDTO
import com.zalletra.app.Router
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.guestassistant.CheckoutRequestState
import com.zalletra.guestassistant.CheckoutStatus
import com.zalletra.guestassistant.stays.ApiStays
import com.zalletra.guestassistant.user.User
import com.zalletra.guestassistant.user.UserRepositoryInterface
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import org.json.JSONObject
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.threeten.bp.OffsetDateTime

/**
 * Keeps the stay in step with the events the server posts for the guest (checkout, room and
 * checkout-date changes): each sync processes at most one of them (StayEventsConsumer), marks it
 * Handled, and marks every event it got Received.
 */
class EventNotificationsRepositoryImpl(private val api: ApiEventNotifications) : EventNotificationsRepository, KoinComponent {

    companion object {
        val TAG: String = EventNotificationsRepositoryImpl::class.java.simpleName
    }

    private val userRepo: UserRepositoryInterface by inject()
    private val checkinRepo: CheckinNoniusRepositoryInterface by inject()

    /**
     * The current sync, kept so the next call can dispose it.
     */
    private var syncStay: Disposable? = null

    /**
     * Once the app is in the foreground with a connection, fetches the registered user's
     * unprocessed events. A new call replaces a sync that is still waiting or running.
     */
    @Synchronized
    override fun syncStayEvents() {
        // Disposing first keeps at most one sync waiting or running; @Synchronized stops two calls
        // from both subscribing.
        syncStay?.dispose()
        // Waits for the first moment the app is both in the foreground and connected, then takes
        // one user; a non-user ends the sync with no request. The whole list then goes to
        // StayEventsConsumer.
        syncStay = Observables.combineLatest(EventNotificationsRepositoryImplAppIsInForeground(), EventNotificationsRepositoryImplAppHasConnection())
                .filter { (foreground, connected) -> foreground && connected }
                .firstOrError()
                .flatMap { userRepo.userObservable.firstOrError() }
                .filter { it.isUser }
                .flatMapSingleElement { user ->
                    api.getEventNotifications(user.serverId, false)
                            .doOnSubscribe(EventNotificationsRepositoryImplGetEventsSubscribeLogger(TAG, "getEventNotifications"))
                            .doOnDispose(EventNotificationsRepositoryImplGetEventsDisposedAction(TAG, "getEventNotifications"))
                            .map { user to it }
                }
                .doOnSubscribe(EventNotificationsRepositoryImplSyncStaySubscribeLogger(TAG, "syncStayEvents"))
                .doOnDispose(EventNotificationsRepositoryImplSyncStayDisposedAction(TAG, "syncStayEvents"))
                .subscribe({ (user, events) -> StayEventsConsumer(this, user).accept(events) },
                        EventNotificationsRepositoryImplSyncStayErrorConsumer(TAG, "syncStayEvents"))
    }

    /**
     * The unprocessed events of the user's reservation, newest first. The payload holds the
     * reservation ({"reservation": {"id", "name"}}) and the new room ("roomNumber").
     */
    internal fun filterEventNotifsToProcess(events: List<EventNotificationDTO>, reservationId: Int?): List<EventNotificationToProcess> =
            events.filter { it.processed != true }
                    .map { dto ->
                        val payload = dto.payload?.let { runCatching { JSONObject(it) }.getOrNull() }
                        // A missing or unparsable payload leaves reservation id, name and room
                        // null, so the next filter drops that event; a null reservationId drops
                        // every event. A processed of null counts as unprocessed.
                        val reservation = payload?.getObjectOrNull("reservation")
                        EventNotificationToProcess(dto, reservation?.getIntOrNull("id"), reservation?.getStringOrNull("name"), payload?.getStringOrNull("roomNumber"))
                    }
                    .filter { reservationId != null && it.reservationId == reservationId }
                    .sortedWith(EventNotificationsRepositoryImplFilterComparatorA())

    /**
     * The guest was checked out: the user's checkout becomes DONE (not yet seen by the guest), and
     * the check-in checks the stay out with the checkout alert over Home.
     */
    internal fun processCheckoutNotification(event: EventNotificationToProcess): Completable =
            userRepo.userObservable.firstOrError()
                    .flatMapCompletable { user ->
                        userRepo.register(user.copy(checkoutStatus = CheckoutStatus(CheckoutRequestState.DONE, user.checkoutStatus?.checkoutId, null, false)))
                    }
                    .andThen(checkinRepo.checkStayCheckOut(Router.getHomeIntent(CFApp.storedContext), event.reservationName, event.roomNumber))
                    .andThen(markHandled(event.dto))
                    .doOnComplete(EventNotificationsRepositoryImplProcessEventCompletedAction(TAG, "processCheckoutNotification ${event.dto.id}"))
                    .doOnError(EventNotificationsRepositoryImplProcessEventErrorConsumer(TAG, "processCheckoutNotification ${event.dto.id}"))

    /**
     * The room or the checkout date changed: the check-in validates the stay in the new room (a
     * room change resets the door lock and VoIP), then the user takes the event's room and the
     * stay's checkout date from the server, and is registered again (which updates the VoIP settings).
     */
    internal fun processStayUpdateNotification(event: EventNotificationToProcess): Completable =
            checkinRepo.checkStayUpdates(event.reservationName, event.roomNumber)
                    .andThen(userRepo.userObservable.firstOrError())
                    .flatMapCompletable { user ->
                        ApiStays().getEndUserData(user.serverId, user.sessionId).flatMapCompletable { stay ->
                            userRepo.register(updatedUser(user, event, stay.room, stay.checkOutDate))
                        }
                    }
                    .andThen(markHandled(event.dto))
                    .doOnComplete(EventNotificationsRepositoryImplProcessEventCompletedAction(TAG, "processStayUpdateNotification ${event.dto.id}"))
                    .doOnError(EventNotificationsRepositoryImplProcessEventErrorConsumer(TAG, "processStayUpdateNotification ${event.dto.id}"))

    /**
     * Each field prefers the event, then the server's stay, then the user's current value; e.g.
     * event room null, stay room "12" gives "12". A malformed date makes parse throw, failing the
     * update before markHandled.
     */
    private fun updatedUser(user: User, event: EventNotificationToProcess, room: String?, checkOutDate: String?): User =
            user.copy(room = event.roomNumber ?: room ?: user.room,
                    checkOutDate = checkOutDate?.let { OffsetDateTime.parse(it) } ?: user.checkOutDate,
                    reservationName = event.reservationName ?: user.reservationName)

    /**
     * Chained last with andThen, so an event is marked Handled only after every processing step
     * succeeds; a failed step leaves it unmarked for a later sync.
     */
    private fun markHandled(notification: EventNotificationDTO): Completable {
        // An event without an id can't be marked, so it counts as handled at once.
        val id = notification.id ?: return Completable.complete()
        return api.postEventNotificationUpdate(id, EventNotificationUpdateDTO(type = EventNotificationUpdateType.Handled.name))
                .doOnSubscribe(EventNotificationsRepositoryImplMarkHandledSubscribeLogger(TAG, "markHandled $id"))
                .doOnDispose(EventNotificationsRepositoryImplMarkHandledDisposedAction(TAG, "markHandled $id"))
                .doOnSuccess(EventNotificationsRepositoryImplMarkHandledConsumer(notification))
                .doOnError(EventNotificationsRepositoryImplMarkHandledErrorConsumer(TAG, "markHandled $id"))
                .ignoreElement()
    }

    /**
     * Tells the server that the events arrived (those not marked Received yet).
     */
    internal fun handleReceivedNotifications(events: List<EventNotificationDTO>) {
        // Skips events without an id or already carrying a Received update; an empty list merges
        // to an immediate completion. Requests run together, and the first failure fails the merge
        // and disposes the rest.
        events.filter { event -> event.id != null && event.updateList.orEmpty().none { it.type == EventNotificationUpdateType.Received.name } }
                .map { api.postEventNotificationUpdate(it.id!!, EventNotificationUpdateDTO(type = EventNotificationUpdateType.Received.name)).ignoreElement() }
                .let { Completable.merge(it) }
                .doOnSubscribe(EventNotificationsRepositoryImplHandleReceivedSubscribeLogger(TAG, "handleReceivedNotifications"))
                .subscribe(EventNotificationsRepositoryImplHandleReceivedCompletedAction(TAG, "handleReceivedNotifications"),
                        EventNotificationsRepositoryImplHandleReceivedErrorConsumer(TAG, "handleReceivedNotifications"))
    }
}
