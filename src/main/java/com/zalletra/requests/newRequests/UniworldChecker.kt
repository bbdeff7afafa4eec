/*
 * Watches the repository's stream of Uniworld requests and, for each list it emits, checks every
 * open request that has a server id, one after another. Each check fetches the excursions of the
 * request's single day and cancels the request when its excursion is missing or does not list that
 * day. The disposable keeps start from subscribing twice.
 */
package com.zalletra.requests.newRequests

import com.carlosefonseca.common.extensions.subscribeErrors
import com.zalletra.app.EntityConfig
import com.zalletra.guestassistant.requests.Request
import com.zalletra.guestassistant.requests.RequestState
import com.zalletra.guestassistant.requests.RequestsRepository
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Keeps the guest's open Uniworld excursion requests in line with the excursions: a request whose
 * excursion no longer runs on its day is cancelled.
 */
class UniworldChecker(private val requests: RequestsRepository, private val api: UniworldApi) {

    private var disposable: Disposable? = null

    /** Starts watching the Uniworld requests; does nothing when already watching. */
    @Synchronized
    fun start() {
        // True only while a live subscription exists; a null or disposed one lets start subscribe
        // again.
        if (disposable?.isDisposed == false) return
        // concatMapCompletable handles one list at a time, and Completable.concat runs that list's
        // checks in order, so a newer list waits until the previous checks end.
        disposable = requests.uniworldRequestsObservable
            .concatMapCompletable { list -> Completable.concat(list.filter { it.state == RequestState.OPEN && it.serverId != null }.map { check(it) }) }
            .subscribeErrors(TAG, "start")
    }

    private fun check(request: Request): Completable {
        val booking = request.uniworld ?: return Completable.complete()
        // A missing or unparseable date skips the request instead of failing the whole stream.
        val day = booking.date?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return Completable.complete()
        val tenant = EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()?.settings?.appConfig?.noniusTenant.orEmpty()
        // For example, 2024-05-03 becomes 20240503, sent as both from and to.
        val compact = day.format(DateTimeFormatter.BASIC_ISO_DATE)
        return api.listExcursions(tenant, compact, compact)
            .flatMapCompletable { excursions ->
                val runs = excursions.data[booking.excursion]?.availableDays?.contains(booking.date) == true
                // The day list is matched against the booking's date string as stored, so an
                // unknown excursion code or a day not listed cancels the request.
                if (runs) Completable.complete() else requests.cancelRequest(request)
            }
    }

    companion object {
        private const val TAG = "UniworldChecker"
    }
}
