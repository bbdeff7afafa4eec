/*
 * Persists guest settings in a SharedPreferences file through property delegates, each reading and
 * writing one key named after its property. GuestPreferences.init builds one shared instance from
 * the "guest_prefs" file, and get returns it, so init must run before get is called or any AppInfo
 * is assigned. BehaviorSubjects let callers observe the app id, the AppInfo and the Twilio access
 * token. fcmToken is held only in memory and mirrors AppObservables.fcmToken.
 */
package com.zalletra.voip

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.carlosefonseca.common.utils.Log
import com.google.gson.Gson
import com.zalletra.app.AppObservables
import com.zalletra.voip.common.AppInfo
import com.zalletra.voip.common.IGuestPreferences
import io.reactivex.subjects.BehaviorSubject
import kotlin.reflect.KProperty

class GuestPreferences(internal val prefs: SharedPreferences) : IGuestPreferences {

    override var deviceId: String? by StringPref()
    var appId: Int by AppIdPref()
    var appInfo: AppInfo? by AppInfoPref()
    var fcmToken: String? = null
    private val twilioAccessTokenSubject: BehaviorSubject<String>
    /**
     * Kept only in the subject: it reads null until first set, and assigning null emits an empty
     * string, so after that it reads "" rather than null.
     */
    override var twilioAccessToken: String?
        get() = twilioAccessTokenSubject.value
        set(value) {
            twilioAccessTokenSubject.onNext(value ?: "")
        }
    override var usedCallTimeMillis : Long? by PositiveLongPref()
    override var callTimeResetDateMillis : Long? by PositiveLongPref()

    /**
     * Seeded once with the app id stored when the object is constructed.
     */
    var appIdSubject = BehaviorSubject.createDefault(appId)
    var appInfoSubject: BehaviorSubject<AppInfo>


    init {
        AppObservables.fcmToken.subscribe { this.fcmToken = it; Log.d("VoipTrack", "$TAG-init and fcmToken=$fcmToken") }
        // Starts with the stored AppInfo when one exists; otherwise it stays empty until
        // AppInfoPref's setter emits.
        appInfoSubject = appInfo?.let { BehaviorSubject.createDefault(it) } ?: BehaviorSubject.create()
        twilioAccessTokenSubject = BehaviorSubject.create()
    }

    companion object {
        private var instance: GuestPreferences? = null
        private val TAG = GuestPreferences::class.java.simpleName
        fun init(context: Context) {
            if (instance == null) {
                val prefs: SharedPreferences = context.getSharedPreferences("guest_prefs", Context.MODE_PRIVATE)
                instance = GuestPreferences(prefs)
            }
        }

        /**
         * Throws a NullPointerException if init has not been called first.
         */
        fun get(): GuestPreferences {
            return instance!!
        }
    }

    class StringPref(val default: String? = null) {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): String? = thisRef.prefs.getString(property.name, default)
        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: String?) = thisRef.prefs.edit().putString(property.name, value).apply()
    }

    // A stored value of -1 stands for "not set"
    class PositiveLongPref() {
        /**
         * Any negative stored value, not only -1, reads back as null, while 0 counts as set.
         */
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): Long? {
            val long = thisRef.prefs.getLong(property.name, -1)
            return if(long >= 0) long else null
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: Long?) {
            thisRef.prefs.edit().putLong(property.name, if(value != null) value else -1).apply()
        }
    }

    class AppIdPref() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): Int {
            return thisRef.prefs.getInt(property.name, 0)
        }

        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: Int) {
            thisRef.prefs.edit().putInt(property.name, value).apply()
        }
    }

    @SuppressLint("CommitPrefEdits")
    class AppInfoPref() {
        operator fun getValue(thisRef: GuestPreferences, property: KProperty<*>): AppInfo? {
            // With no key stored, json is null, and Gson returns null for null input.
            val json = thisRef.prefs.getString(property.name, null)
            return Gson().fromJson<AppInfo>(json, AppInfo::class.java)
        }

        /**
         * Besides saving the JSON, it pushes the value to the shared instance's appInfoSubject
         * through get() rather than thisRef, and sends a default AppInfo in place of null.
         */
        operator fun setValue(thisRef: GuestPreferences, property: KProperty<*>, value: AppInfo?) {
            val json = Gson().toJson(value)
            thisRef.prefs.edit().putString(property.name, json).apply()
            get().appInfoSubject.onNext(value ?: AppInfo())
        }
    }

}
