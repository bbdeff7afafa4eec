/*
 * Shows the phone call history as a list, newest first, where each row has a number, a name, a
 * duration, a time and a direction icon, and tapping a row asks before dialing. The adapter reads
 * `callLog` on every bind, and each read sorts `phoneHelper.callLog` again. A subscription to
 * `callLogSubj` refreshes the adapter and switches between the list and the empty label on each
 * emission, and on an error as well. Dialing goes from `confirmCall` to `call`, which defers
 * through `whenIdle` and then either dials through `voipInterface` or opens the contact's URL as
 * an intent. Row click subscriptions live on the cell until the cell is recycled.
 */
package com.zalletra.voip.ui

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.carlosefonseca.common.extensions.setGone
import com.carlosefonseca.common.extensions.setInvisible
import com.carlosefonseca.common.utils.ImageUtils
import com.carlosefonseca.common.utils.UrlUtils
import com.zalletra.R
import com.zalletra.util.subscribe
import com.zalletra.voip.common.AppTranslationKeys
import com.zalletra.voip.common.CallLogEntry
import com.zalletra.voip.common.CallLogType
import com.zalletra.voip.common.ContactNumber
import com.zalletra.voip.common.ContactType
import com.zalletra.voip.common.localMediumFormat
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable

import kotlinx.android.synthetic.main.call_log_fragment.*

import kotlin.math.roundToInt

import pt.beware.common.Localization

class PhoneCallLogFragment : BaseCallFragment() {

    companion object {
        val TAG: String = PhoneCallLogFragment::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.call_log_fragment, container, false)
    }

    /**
     * Created on first access, and its callbacks read `callLog` afresh each time, so each bind and
     * each count sees the current sorted list.
     */
    private val rAdapter by lazy {
        object : RecyclerView.Adapter<CallLogCell>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallLogCell {
                val callLogView =
                    phoneActivity.layoutInflater.inflate(R.layout.call_log_row, parent, false)
                return CallLogCell(callLogView)
            }

            override fun onBindViewHolder(
                holder: CallLogCell,
                position: Int
            ) {
                // While `voipInterface` is null, binding stops before any view is touched, so the
                // cell keeps its earlier text, background and padding.
                if (voipInterface == null) return

                if (callLog != null && callLog!!.isNotEmpty()) {
                    // Because `callLog` is sorted newest first on each read, position 0 is the
                    // most recent entry.
                    val entry = callLog!![position]

                    val formattedDuration: String =
                        DateUtils.formatElapsedTime(entry.duration)

                    var callerName: String?
                    val callerNumber: String?

                    val parsedNumber = phoneHelper.parseNumber(entry.contact.internalNumber)
                    // Numbers with a "client:" prefix, and numbers the helper cannot parse, are
                    // shown raw without the prefix, with `entry.info` as the name; for example
                    // "client:alice" shows "alice". Other numbers use the parsed formatting and
                    // description.
                    if (entry.contact.internalNumber.startsWith("client:") || parsedNumber == null) {
                        callerNumber = entry.contact.internalNumber.removePrefix("client:")
                        callerName = entry.info
                    } else {
                        callerNumber = parsedNumber.formattedNumber
                        callerName = parsedNumber.description
                    }

                    val iconId = when (entry.type) {
                        CallLogType.Incoming -> R.drawable.ic_call_received
                        CallLogType.Outgoing -> R.drawable.ic_call_dialed
                        CallLogType.Missed -> R.drawable.ic_call_missed
                    }

                    val timestamp = localMediumFormat.format(entry.timestamp.time)

                    holder.bind(
                        callerNumber, formattedDuration, callerName,
                        iconId, entry.type == CallLogType.Missed, timestamp
                    )
                    // The subscription is stored on the cell so that `onViewRecycled` can dispose
                    // it. The lambda captures this position's contact.
                    holder.disposable =
                        holder.itemView.clicks().subscribe(TAG + ".telIntent") {
                            confirmCall(entry.contact)
                        }
                } else {
                    val callerNumber = Localization.tf(AppTranslationKeys.CALL_LOG_EMPTY)
                    holder.bind(
                        callerNumber, "", "", 0,
                        false, null, true
                    )
                }

                // Rows alternate by position parity: even positions are white, and odd ones such
                // as position 3 get #f8f8f8.
                val color = if (position % 2 == 0) Color.WHITE else Color.parseColor("#f8f8f8")
                holder.itemView.setBackgroundColor(color)
                // The first row gets extra top padding
                if (position == 0) {
                    // Both branches set all four paddings because a recycled cell may have been
                    // the first row before. Values are dp scaled by density, so at density 2.0 the
                    // first row gets 44px on top and other rows get 12px.
                    holder.itemView.setPadding(
                        (15 * ImageUtils.density).roundToInt(),
                        (22 * ImageUtils.density).roundToInt(),
                        (15 * ImageUtils.density).roundToInt(),
                        (11 * ImageUtils.density).roundToInt()
                    )
                } else {
                    holder.itemView.setPadding(
                        (15 * ImageUtils.density).roundToInt(),
                        (6 * ImageUtils.density).roundToInt(),
                        (15 * ImageUtils.density).roundToInt(),
                        (11 * ImageUtils.density).roundToInt()
                    )
                }
            }

            /**
             * Dropping the click subscription here stops a reused view from confirming a call to
             * the entry it showed before.
             */
            override fun onViewRecycled(holder: CallLogCell) {
                holder.disposable?.dispose()
                holder.disposable = null
            }

            override fun getItemCount(): Int {
                return if (callLog != null) callLog!!.size else 0
            }

        }
    }

    /**
     * Visibility is set once before subscribing, then refreshed on each `callLogSubj` emission.
     * Errors get the same refresh, and the subscription is handed to `bind`.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rvList.adapter = rAdapter
        rvList.layoutManager = LinearLayoutManager(phoneActivity)
        updateInterface()
        val disposable = phoneHelper.callLogSubj.subscribe({
            rAdapter.notifyDataSetChanged()
            updateInterface()
        }, {
            rAdapter.notifyDataSetChanged()
            updateInterface()
        })
        disposable?.let { bind(it) }
    }

    /**
     * Computed on every read by sorting a copy of `phoneHelper.callLog` by timestamp, newest
     * first.
     */
    val callLog: List<CallLogEntry>?
        get() = phoneHelper.callLog.sortedByDescending { it.timestamp }

    /**
     * An empty log hides the list and shows `tvEmpty`; a null or non-empty log shows the list and
     * hides `tvEmpty`.
     */
    private fun updateInterface() {
        if (callLog?.isEmpty() == true) {
            rvList.setInvisible(true)
            tvEmpty.visibility = View.VISIBLE
        } else {
            rvList.visibility = View.VISIBLE
            tvEmpty.setGone(true)
        }
    }

    /**
     * The `%number%` placeholder in the message is replaced ignoring case with the formatted
     * number, and only the Yes button goes on to `call`.
     */
    fun confirmCall(contact: ContactNumber) {
        AlertDialog.Builder(context)
            .setTitle(Localization.tf("confirm_call_title"))
            .setMessage(
                Localization.tf("Label_wdaa_gp_confirm_call")
                    .replace("%number%", contact.formattedNumber, true)
            )
            .setPositiveButton(android.R.string.yes) { _, _ -> call(contact) }
            .setNegativeButton(android.R.string.no, null).show()
    }

    /**
     * The dial is deferred through `whenIdle`. ZalleTraPhone and Internal contacts dial through
     * `voipInterface`, with the subscription passed to `bind`. External contacts open the trimmed
     * `contact.url()` as an ACTION_VIEW intent via `tryStartIntent`.
     */
    fun call(contact: ContactNumber) {
        Observable.just(Unit).whenIdle().subscribe(TAG + ".dial") {
            when (contact.type) {
                ContactType.ZalleTraPhone -> voipInterface.dial(contact).subscribe()
                    ?.let { bind(it) }
                ContactType.External -> with(UrlUtils) {
                    activity!!.tryStartIntent(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(contact.url()!!.trim())
                        ),
                        true
                    )
                }
                ContactType.Internal -> voipInterface.dial(contact).subscribe()
                    ?.let { bind(it) }
            }
        }
    }
}
