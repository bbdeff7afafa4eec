/*
 * Keeps the call log as a list that loads itself from a JSON file when built. It rewrites the file
 * after each accepted entry and pushes itself to a BehaviorSubject, so subscribers always see the
 * current list. All adds go through add, which drops near-repeats before saving and notifying.
 */
package com.zalletra.voip.common

import android.content.Context
import com.carlosefonseca.common.utils.FileUtils
import com.carlosefonseca.common.utils.Log
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.util.Date

class CallLogManager(@Transient val callLogFile: File) : CallLogInternal() {

    /**
     * Emits the manager itself. Late subscribers get the latest list, but nothing is emitted
     * before a load or add.
     */
    val observable = BehaviorSubject.create<CallLogManager>()

    private val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss zzz")
            .create()

    init {
        // Must come after observable and gson, because initializers and init blocks run in
        // declaration order.
        deserializeCallLog()
    }

    private fun serializeCallLog() {
        val s = gson.toJson(this)
        Log.i(TAG, s)
        FileUtils.StrToFile(s, callLogFile)
    }

    private fun deserializeCallLog() {
        // With no file, the list stays empty and nothing is emitted.
        if (!callLogFile.exists()) return
        val s = FileUtils.strFromFile(callLogFile)

        try {
            val callLogInternal = gson.fromJson(s, CallLogInternal::class.java)
            if (callLogInternal != null) {
                Log.i(TAG, "deserializeCallLog: $callLogInternal")
                addAll(callLogInternal)
                observable.onNext(this)
            }
        } catch (e: Exception) {
            Log.i(TAG, "Call Log Contents: $s")
            Log.w(TAG, e)
        }
    }

    override fun add(element: CallLogEntry): Boolean {
        val last = this.lastOrNull()
        // Skip an entry that repeats the last one within 2.5 seconds.
        if (last != null && last.contact == element.contact
                && last.type == element.type
                && element.timestamp.time - last.timestamp.time < 2500) {
            // Reports success although nothing is stored, saved or emitted. Entries 2,000 ms apart
            // are dropped; entries 3,000 ms apart are kept.
            return true
        }
        val add = super.add(element)
        // With no scheduler, the write runs on the calling thread. Failures are only logged.
        Completable.fromCallable { serializeCallLog() }.subscribe({}, { Log.w(TAG, "Error serializing call log", it) })
        observable.onNext(this)
        return add
    }

    fun addMissedCallAndAlert(context: Context, from: ContactNumber, tf: (contactDescription: String) -> String) {
        addMissedCall(from)
    }

    fun addMissedCall(from: ContactNumber) {
        add(CallLogEntry(from, CallLogType.Missed, Date(), 0))
    }

    companion object {

        private val TAG: String = CallLogManager::class.java.simpleName

        private var instance: CallLogManager? = null

        lateinit var baseDir: File
    }
}
