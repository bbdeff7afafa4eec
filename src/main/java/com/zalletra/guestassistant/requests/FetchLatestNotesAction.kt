/*
 * Runs every stored request through a notes fetch. Each request gets its own subscription that
 * logs either success or the error.
 */
package com.zalletra.guestassistant.requests

import com.carlosefonseca.common.utils.Log
import com.zalletra.showLogAndTrace
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

internal class FetchLatestNotesAction(private val repository: RequestsRepositoryV2) : Action {

    override fun run() {
        Log.d("Load_requests_for_the_user", "start loading notes")
        // The query has no filter, so every request in the box is fetched. A failed fetch is
        // resubscribed up to 10 times before the error is logged.
        repository.requestsBox.query().build().forEach { request ->
            repository.fetchNotesFirstTime(request)
                .retry(10)
                .subscribe(
                    Action { Log.d("Load_requests_for_the_user", "Notes successfully loaded for request.serverId=${request.serverId}") },
                    Consumer { showLogAndTrace("Load_requests_for_the_user", it) })
        }
    }
}
