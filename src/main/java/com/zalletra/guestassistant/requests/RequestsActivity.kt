/*
 * Lists the guest's requests as one text line each and opens the request's detail route on a tap.
 * onCreate subscribes to the repository's request stream on the main thread and keeps the latest
 * list where the click listener reads it. It then starts a server fetch of requests followed by
 * their notes, and the list refreshes through the same subscription when the stored requests
 * change. onDestroy disposes only that subscription.
 */
package com.zalletra.guestassistant.requests

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.Log
import com.zalletra.R
import com.zalletra.app.AppRouteResolver
import com.zalletra.guestassistant.GuestAssistantRouting
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * The guest's requests, newest first, fetched again when the screen opens; a tap opens one.
 */
class RequestsActivity : AppCompatActivity(), KoinComponent {

    companion object {
        private val TAG = RequestsActivity::class.java.simpleName
    }

    private val repository: RequestsRepository by inject()
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ga_activity_list)
        setTitle(R.string.ga_requests)
        val list = findViewById<ListView>(R.id.ga_list)!!
        val empty = findViewById<TextView>(R.id.ga_empty)!!
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        list.adapter = adapter
        // The click listener captures this list and each emission replaces it, so a tapped
        // position indexes the list the adapter was last filled from.
        var requests = emptyList<Request>()
        list.setOnItemClickListener { _, _, position, _ ->
            AppRouteResolver.asPendingContextRunnable(GuestAssistantRouting.RequestDetail(requests[position].id))(this)
        }
        disposable = repository.requestsObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    requests = it
                    adapter.clear()
                    // Joins the non-null parts with " · ": a Spa request, OPEN, with 2 unread
                    // notes shows "Spa · OPEN · 2". A zero or null unread count is dropped, giving
                    // "Spa · OPEN".
                    adapter.addAll(it.map { r -> listOfNotNull(r.typeName, r.state?.name, r.unreadNotes?.takeIf { n -> n > 0 }?.toString()).joinToString(" · ") })
                    empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                }, { Log.w(TAG, "requests", it) })
        // andThen starts the notes fetch only after the requests fetch completes, because which
        // notes to fetch depends on the merged requests. An error in the first fetch skips the
        // second.
        repository.fetchLatest().andThen(repository.fetchLatestNotes()).subscribeErrors(TAG, "fetchLatest")
    }

    override fun onDestroy() {
        // Ends the list subscription before the activity is torn down, so no emission reaches the
        // adapter afterwards.
        disposable?.dispose()
        super.onDestroy()
    }
}
