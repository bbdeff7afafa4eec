/*
 * Shows the stored notifications as a plain text list and keeps it current. onCreate subscribes to
 * the repository's observable, each emission rebuilds the adapter on the main thread, and
 * onDestroy disposes the subscription. Marking all as read is started once per creation,
 * separately from the list subscription.
 */
package com.zalletra.guestassistant.notifications

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.Log
import com.zalletra.R
import com.zalletra.guestassistant.niceDateTimeFormatter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * The notifications inbox of the entity, newest first; opening it marks them all read.
 */
class NotificationsActivity : AppCompatActivity(), KoinComponent {

    companion object {
        private val TAG = NotificationsActivity::class.java.simpleName
    }

    private val repository: NotificationsRepository by inject()
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ga_activity_list)
        setTitle(R.string.ga_notifications)
        val empty = findViewById<TextView>(R.id.ga_empty)!!
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.ga_list)!!.adapter = adapter
        // The adapter and the empty view are touched in the callback, so emissions are moved to
        // the main thread first.
        disposable = repository.observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    adapter.clear()
                    // Each row holds the time, the title and the message on separate lines, and
                    // listOfNotNull drops a missing title or message; for example, a null title
                    // with the message "Late checkout" gives two lines.
                    adapter.addAll(it.map { n -> listOfNotNull(n.time.format(niceDateTimeFormatter), n.title, n.message).joinToString("\n") })
                    empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
                }, { Log.w(TAG, "notifications", it) })
        // Its result is not kept in disposable, so onDestroy does not cancel it.
        repository.markAllAsRead().subscribeErrors(TAG, "markAllAsRead")
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
