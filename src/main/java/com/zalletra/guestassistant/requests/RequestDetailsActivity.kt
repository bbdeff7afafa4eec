/*
 * Shows one request with its notes and keeps both current. onCreate picks the request to observe
 * from the intent extras, switches to that request's notes on each emission, and updates the views
 * on the main thread. The latest request is kept in a field that the send and cancel buttons read.
 * All subscriptions share one CompositeDisposable, which is disposed in onDestroy.
 */
package com.zalletra.guestassistant.requests

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.Log
import com.zalletra.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * One request with its notes: the guest reads them (which marks them read), adds notes, or
 * cancels the request. Opened with the request's local id ("r_id") or its server id.
 */
class RequestDetailsActivity : AppCompatActivity(), KoinComponent {

    companion object {
        private val TAG = RequestDetailsActivity::class.java.simpleName
        const val EXTRA_REQUEST_ID = "r_id"
        const val EXTRA_SERVER_ID = "r_server_id"
    }

    private val repository: RequestsRepository by inject()
    private val disposables = CompositeDisposable()
    /**
     * Null until the first emission; until then, the send and cancel buttons do nothing.
     */
    private var request: Request? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ga_activity_request_details)
        val title = findViewById<TextView>(R.id.ga_request_title)!!
        val state = findViewById<TextView>(R.id.ga_request_state)!!
        val noteText = findViewById<EditText>(R.id.ga_request_note_text)!!
        val notes = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.ga_request_notes)!!.adapter = notes

        // The local id wins when both extras are present; with neither, the server id lookup
        // receives 0.
        val requests: Observable<Request> =
                if (intent.hasExtra(EXTRA_REQUEST_ID)) repository.observeRequest(intent.getLongExtra(EXTRA_REQUEST_ID, 0))
                else repository.observeRequestByServerId(intent.getLongExtra(EXTRA_SERVER_ID, 0))

        // switchMap drops the notes subscription of an older request when a newer copy arrives, so
        // each pair holds a request and its own notes.
        disposables += requests.switchMap { r -> repository.observeNotes(r).map { r to it } }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (r, n) ->
                    request = r
                    title.text = r.typeName ?: getString(R.string.ga_request)
                    state.text = r.state?.name ?: ""
                    notes.clear()
                    // Notes without createdOn sort first, and a note with no text shows as an
                    // empty row.
                    notes.addAll(n.sortedBy { it.createdOn }.map { it.text ?: "" })
                    // Only notes whose wasSentByUser is exactly false count, so a null value never
                    // triggers marking; when none are unread, no write is made.
                    if (n.any { it.wasSentByUser == false && !it.wasRead }) {
                        repository.markRequestNotesAsRead(r).subscribeErrors(TAG, "markRequestNotesAsRead")
                    }
                }, { Log.w(TAG, "observe request", it) })

        findViewById<Button>(R.id.ga_request_send)!!.setOnClickListener {
            // Trimmed, so a note made only of spaces is never sent.
            val text = noteText.text.toString().trim()
            val r = request
            if (r != null && text.isNotEmpty()) {
                disposables += repository.newUserNote(r, text)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ noteText.setText("") }, { Log.w(TAG, "newUserNote", it) })
            }
        }
        findViewById<Button>(R.id.ga_request_cancel)!!.setOnClickListener {
            // Unlike sending, there is no observeOn, because success updates no view.
            request?.let { disposables += repository.cancelRequest(it).subscribe({}, { e -> Log.w(TAG, "cancelRequest", e) }) }
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }
}
