/*
 * Hosts the call screen for a SIP voice connection. Each voice setting from VoiceRepo builds a
 * VoipConfig, picks the voip interface, attaches the phone fragment and, on an incoming-call
 * launch, passes the launch intent to onNewIntent. The interface's call-state stream then drives
 * two overlay layouts (ringing and in-call), the looping ringtone player, the vibration, the
 * lock-screen window flags and a proximity wake lock. Screen-off broadcasts and the volume keys
 * silence the alert, while "finish_activity", an error state or a manager status other than Ready
 * closes the activity. Subscriptions collect in one CompositeDisposable, which finish() and
 * onDestroy() clear.
 */
package com.zalletra.voip.ui

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.extensions.isGone
import com.carlosefonseca.common.extensions.isInvisible
import com.carlosefonseca.common.extensions.isVisible
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.CodeUtils
import com.carlosefonseca.common.utils.Log
import com.zalletra.R
import com.zalletra.StandardButtons
import com.zalletra.setElevation
import com.zalletra.app.t
import com.zalletra.checkinnonius.CheckinNoniusRepositoryInterface
import com.zalletra.common.objects.AppStorage
import com.zalletra.common.objects.VoiceRepo
import com.zalletra.util.subscribe
import com.zalletra.util.subscribeOnUI
import com.zalletra.voip.PhoneHelper
import com.zalletra.voip.VoipHelper
import com.zalletra.voip.VoipManager
import com.zalletra.voip.VoipStatus
import com.zalletra.voip.abto.SIPManager
import com.zalletra.voip.common.AppTranslationKeys
import com.zalletra.voip.common.CallState
import com.zalletra.voip.common.ContactNumber
import com.zalletra.voip.common.VoipConfig
import com.zalletra.voip.common.VoipInterface
import com.jakewharton.rxbinding3.view.clicks

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.subjects.BehaviorSubject

import kotlinx.android.synthetic.main.phone_activity_main.*

import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

import pt.beware.common.Localization

/**
 * voipManager and checkinNoniusRepo come from Koin through inject(), which KoinComponent makes
 * available here.
 */
class PhoneActivity : AppCompatActivity(), KoinComponent {

    enum class Screen { Phone, Settings }

    /**
     * Adds the subscription to the activity's composite, so finish() or onDestroy() disposes it.
     */
    fun Disposable.bind() = disposables.add(this)

    @SuppressLint("RestrictedApi", "CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate")
        // No fragment is restored: restored ones would read voipInterface before it is set, and
        // the content fragment is built anew once the voice settings come.
        super.onCreate(null)

        setContentView(R.layout.phone_activity_main)

        nav_bar.setLeftButton(StandardButtons().backButton)
        if (!nav_bar.rightButton.isVisible) nav_bar.setSpaceOnRight()
        nav_bar.title = t(AppTranslationKeys.PHONE)
        nav_bar.setForegroundColor(Color.BLACK)
        nav_bar.setBgColor(Color.WHITE)
        nav_bar.setElevation(true)

        // Lets AppCompat inflate vector drawables that are referenced from resources, for example
        // inside selectors.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // phoneHelper is lateinit and must be set here, before loadVoipInterface and
        // timeRemainingObs read it.
        phoneHelper = VoipHelper.phoneHelper

        // A BehaviorSubject replays its latest value on subscription. If a setting already exists,
        // this block therefore runs at once, and it runs again for every later setting.
        VoiceRepo.currentVoiceSettingBehaviorSubject
                .doOnNext {
                    Log.d("VoipTrack", "$TAG - loadVoipInterface ...........")
                    loadVoipInterface(VoipConfig.Enabled(it.ipPBX, it.extension, it.password, it.countryCodesPBX, it.wifiPBX,
                            it.protocol
                    ))
                    //attach UI fragment
                    supportFragmentManager.beginTransaction().replace(com.zalletra.voip.R.id.content, phoneFragment).commit()
                    // savedInstanceState is still the original bundle even though super received
                    // null, so this branch runs only on a fresh launch and not on a recreation.
                    if (savedInstanceState==null) {
                        // A launch built by incomingAbtoCallIntent carries this flag. Sending it
                        // through onNewIntent handles it the same way as an intent delivered to an
                        // instance that is already running.
                        if (intent.extras?.getBoolean("initforincommingcall") == true && voipInterface!=null) {
                            onNewIntent(intent)
                        } else {
                            AsyncTask.execute(Runnable {
                                Log.d("VoipTrack", "$TAG - voice settings ready for ${it.extension}")
                            })
                        }
                    }
                }
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeErrors(TAG, "getParsedEntitySipSettings -> loadVoipInterface")
                .let { disposables.add(it) }

        // Register for finish activity
        registerReceiver(receiver, IntentFilter("finish_activity"))
        // Register for Screen ON / Screen OFF
        registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_ON))
        registerReceiver(receiver, IntentFilter(Intent.ACTION_SCREEN_OFF))

        root_layout.viewTreeObserver.addOnGlobalLayoutListener {
                val r = Rect()
                root_layout.getWindowVisibleDisplayFrame(r)
        }
    }

    private fun setupTopBar() {
        nav_bar.setLeftButton(StandardButtons().backButton)
        if (!nav_bar.rightButton.isVisible) nav_bar.setSpaceOnRight()
        nav_bar.title = t(AppTranslationKeys.PHONE)
        nav_bar.setForegroundColor(Color.BLACK)
        nav_bar.setBgColor(Color.WHITE)
        nav_bar.setElevation(true)
    }

    var screenVisible = true

    /**
     * Listens for Screen ON / Screen OFF events (turning the screen off stops the ringing and vibration)
     * and finishes the activity on "finish_activity".
     */
    private val receiver = object : BroadcastReceiver() {
        // One receiver serves all three registrations, so it branches on the action.
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                Intent.ACTION_SCREEN_OFF -> {
                    // Only the first SCREEN_OFF after the screen was on stops the alert. Repeated
                    // SCREEN_OFF broadcasts just keep screenVisible false.
                    if (screenVisible) setRingAndVibrate(false)
                    screenVisible = false
                }
                Intent.ACTION_SCREEN_ON -> {
                    screenVisible = true
                }
            }
            if (intent?.action == "finish_activity") {
                finish()
            }
        }
    }

    override fun onStart() {
        Log.i(TAG, "onStart")
        super.onStart()
        voipInterface?.state
                ?.firstOrError()
                ?.map { latestOnStartState.onNext(it) }
                ?.subscribeErrors(TAG, "onStart: voipInterface.state.subscribe")
        // Any manager status other than Ready closes the activity. This subscription is added on
        // every onStart and is cleared only in finish() or onDestroy().
        disposables.add(voipManager.stateObs.subscribe {
            if (it !is VoipStatus.Ready) finish()
        })
    }

    override fun onStop() {
        Log.i(TAG, "onStop")
        super.onStop()
        // The ring stops only when the activity is finishing. The receivers stay registered across
        // onStart/onStop cycles and are unregistered in onDestroy.
        if (isFinishing) {
            Log.w(TAG, "While in onStop finish")
            setRingAndVibrate(false)
        }
        // The shared AppStorage is saved on every stop, not only when the activity is finishing.
        AppStorage.getInstance(CFApp.getStoredContext()).save()
    }

    // A destroy without finish (a configuration change) also releases the receivers, the
    // subscriptions and the player.
    override fun onDestroy() {
        unregisterReceiver(receiver)
        disposables.clear()
        ringtone?.release()
        super.onDestroy()
    }

    /**
     * Back is ignored while forceOnScreen is set, which happens in the ringing and disconnectable
     * states.
     */
    override fun onBackPressed() { if (!forceOnScreen) super.onBackPressed() }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar home item goes through onBackPressed, so it obeys the same forceOnScreen
        // rule. The superclass still gets the item afterwards.
        if (item?.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * An intent with a contactNumber extra starts an outgoing call. Any other intent, including a
     * null one, goes to handleIntent on the interface.
     */
    override fun onNewIntent(intent: Intent?) {
        Log.i(TAG, "onNewIntent")
        if (intent != null) {
            super.onNewIntent(intent)
            // Replacing the stored intent makes later reads of intent see the latest delivery.
            setIntent(intent)
        }
        val newIntentNumber = contactNumberFromIntent(intent)
        if (newIntentNumber != null) {
            voipInterface!!.dial(newIntentNumber)?.subscribe()?.bind()
        } else {
            voipInterface?.handleIntent(intent)?.subscribe()?.bind()
        }
    }

    /**
     * Either volume key silences ringing and vibration. The event still reaches super, so the
     * volume changes as well.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
        // volume up
            KeyEvent.KEYCODE_VOLUME_UP -> setRingAndVibrate(false)
        // volume down
            KeyEvent.KEYCODE_VOLUME_DOWN -> setRingAndVibrate(false)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The window's content root, which the ringing and in-call overlays are added to.
     */
    internal val contentView get() = findViewById<ViewGroup>(android.R.id.content)
    /**
     * One fragment instance is created lazily and reused by every replace in onCreate.
     */
    private val phoneFragment by lazy { PhoneContainerFragment() }
    private val voipInterfaceBehaviorSubject = BehaviorSubject.create<VoipInterface>()
    var voipInterface: VoipInterface? = null
    /**
     * Captured from whatever voipInterface holds on first access and never refreshed. It must
     * therefore first be read after loadVoipInterface has set the interface.
     */
    internal val callState by lazy { voipInterface?.state }
    internal val timeRemainingObs by lazy { phoneHelper.timeRemainingObs }
    private val latestOnStartState = BehaviorSubject.create<CallState>()
    /**
     * Both subjects start at false. loadVoipInterface sets the timer flag to the negation of
     * config.isEnabled, and updateLayout reads it.
     */
    internal val inCallKeyboardVisible = BehaviorSubject.createDefault(false)!!
    internal val shouldShowInCallTimer = BehaviorSubject.createDefault(false)!!
    lateinit var phoneHelper: PhoneHelper
    /**
     * True shows the window over the keyguard, turns the screen on and keeps it on. False clears
     * all four flags. The same value also blocks the back key.
     */
    private var forceOnScreen = false
        set(value) {
            field = value
            if (value) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

    private val vibrator: Vibrator by lazy { getSystemService(Context.VIBRATOR_SERVICE) as Vibrator }
    /**
     * A looping player for the default ringtone. It is created when ringing starts and replaced by
     * a fresh one after each stop, because a released MediaPlayer cannot be restarted.
     */
    var ringtone: MediaPlayer? = null
    val ringtoneUri: Uri by lazy {
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
    }

    private val checkinNoniusRepo: CheckinNoniusRepositoryInterface by inject()

    private val voipManager: VoipManager by inject()

    /**
     * The last requested alert state. It lets setRingAndVibrate skip repeated requests for the
     * same state.
     */
    private var ringAndVibrate = false

    /**
     * Starts or stops the ringtone and vibration together. The finally block records the requested
     * value even if an exception escapes, so the next call with the same value returns early.
     */
    @SuppressLint("WrongConstant")
    private fun setRingAndVibrate(value: Boolean) {
        try {
            if (value == ringAndVibrate) return
            if (value) {
                if (!ringAndVibrate) {
                    Log.i(TAG, "ringAndVibrate: Old: $ringAndVibrate New: $value - ALERT!")
                    (getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                            .apply {
                                // The audio mode is set to normal before playback starts.
                                mode = AudioManager.MODE_NORMAL
                            }
                    ringtone?.start()
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) TODO("VERSION.SDK_INT < LOLLIPOP")
                    val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
                    // Timings {0, 300, 300} with repeat index 1 start at once, then loop 300 ms on
                    // and 300 ms off until cancel(). The usage attribute marks the vibration as a
                    // ringtone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 300, 300), 1), audioAttributes)
                    else @Suppress("DEPRECATION") vibrator.vibrate(longArrayOf(0, 300, 300), 1, audioAttributes)
                } else {
                    Log.i(TAG, "ringAndVibrate: Old: $ringAndVibrate New: $value - alert already on...")
                }
            } else {
                // Stop, rewind and release each run in their own try, so a failure in one does not
                // skip the rest. A new looping player is then prepared for the next ring. If
                // ringtone is null, none is prepared here, and the ringing branch creates one.
                ringtone?.let {
                    Log.i(TAG, "ringAndVibrate: Old: $ringAndVibrate New: $value - STOP!")
                    try {
                        it.stop()
                    } catch (e: Exception) {
                        Log.w(TAG, "While stopping ringtone")
                    }
                    try {
                        it.seekTo(0)
                    } catch (e: Exception) {
                        Log.w(TAG, "While set ringtone to start from the beginning ")
                    }
                    try {
                        it.release()
                    } catch (e: Exception) {
                        Log.w(TAG, "While release ringtone")
                    }
                    try {
                        ringtone = MediaPlayer.create(baseContext, ringtoneUri).apply {
                            isLooping = true
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "While get new instance")
                    }
                }
                try {
                    // Vibration is cancelled on every stop request, whether or not a player
                    // exists.
                    vibrator.cancel()
                } catch (e: Exception) {
                    Log.w(TAG, "While stopping vibration")
                }
            }
        } finally {
            ringAndVibrate = value
        }
    }

    /**
     * Built from contentView on first access.
     */
    private val inCallLayout: ViewGroup by lazy { contentView.createInCallLayout() }
    /**
     * Inflated on first access and added over the content hidden. The timer and in-call controls
     * are hidden, and reject and answer are shown.
     */
    private val ringingLayout: ViewGroup by lazy {
        layoutInflater.inflate(R.layout.phone_activity_in_call_screen, contentView, false).apply {
            visibility = View.GONE
            addContentView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            findViewById<TextView>(R.id.chronometer).visibility = View.INVISIBLE
            findViewById<Button>(R.id.reject).visibility = View.VISIBLE
            findViewById<Button>(R.id.answer).visibility = View.VISIBLE
            findViewById<Button>(R.id.hangup_action_fab).visibility = View.GONE
            findViewById<LinearLayout>(R.id.call_layout).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.in_call_time_remaining).text = Localization.tf(AppTranslationKeys.INCOMING_CALL)
            // Each tap is paired with the latest call state, and only taps made while it is
            // InRinging reach reject() or answer().
            findViewById<Button>(R.id.reject)
                    .clicks()
                    .whenRinging()
                    .subscribe(TAG + ".reject") { it.reject() }
            findViewById<Button>(R.id.answer)
                    .clicks()
                    .whenRinging()
                    .subscribe(TAG + ".accept") { it.answer() }
        } as ViewGroup
    }

    private val disposables = CompositeDisposable()
    /**
     * Sends the config to phoneHelper, selects the SIP interface for an Enabled config, and
     * subscribes to its call states on the UI thread.
     */
    private fun loadVoipInterface(config: VoipConfig) {
        Log.i(TAG, "loadVoipInterface")
        phoneHelper.sipSettings.onNext(config)
        voipInterface = if (config is VoipConfig.Enabled) VoipHelper.sipVoipInterface else null
        voipInterfaceBehaviorSubject.onNext(voipInterface!!)
        shouldShowInCallTimer.onNext(!config.isEnabled)
        phoneHelper.askForAudioPermissionIfNeeded(this, config.isEnabled)
        voipInterface?.state?.subscribeOnUI(TAG + ".callState") {
            Log.i(TAG, "NEW STATE: $it")
            // Branches are tried in order, so a state that matches several branches takes the
            // first one. The first when switches layouts and the alert, and the second when adds
            // dialogs.
            when {
                it is CallState.InRinging -> {
                    ringingLayout.visibility = View.VISIBLE
                    inCallLayout.isGone = true
                    inCallKeyboardVisible.onNext(false)
                    forceOnScreen = true
                    // A new player is created only when none is playing. Replacing a player that
                    // is still sounding would orphan it, because setRingAndVibrate(false) can only
                    // stop the current reference. An idle player is released before it is replaced.
                    if (ringtone?.isPlaying != true) {
                        ringtone?.release()
                        ringtone = MediaPlayer.create(baseContext, ringtoneUri).apply {
                            isLooping = true
                        }
                    }
                    setRingAndVibrate(true)
                    // While ringing, the proximity lock is released so the screen stays on to
                    // answer. In the disconnectable branch it is acquired, so the screen turns off
                    // near the ear.
                    proximityWakeLock?.active = false
                    Log.w(TAG, "While in ringing")
                    updateLayout(ringingLayout, it.otherNumber, it)
                }
                it is CallState.Disconnectable -> {
                    this.ringingLayout.isGone = true
                    inCallLayout.visibility = View.VISIBLE
                    forceOnScreen = true
                    setRingAndVibrate(false)
                    proximityWakeLock?.active = true
                    updateLayout(inCallLayout, it.otherNumber, it)
                    Log.w(TAG, "While in disconnectable")
                }
                it is CallState.Error -> {
                    ringingLayout.isGone = true
                    inCallLayout.isGone = true
                    inCallKeyboardVisible.onNext(false)
                    proximityWakeLock?.active = false
                    // finish() clears disposables, which disposes this subscription, but the rest
                    // of this callback still runs. Because isFinishing is then true, the "Call
                    // failed" dialog below is skipped for this state.
                    CodeUtils.toast(Localization.tf(AppTranslationKeys.ERROR_TRY_LATER) + "\n\n" + it.error.message)
                    finish()
                    Log.e(TAG, "Voip Init error", it.error)
                    Log.w(TAG, "While in error")
                }
                // After a disconnect the ring stops, but forceOnScreen is left untouched, so the
                // "Call ended" view stays visible until a later state falls into the else branch.
                it is CallState.InDisconnected || it is CallState.OutDisconnected -> {
                    setRingAndVibrate(false)
                    inCallLayout.findViewById<TextView>(R.id.number).text = "Call ended"
                    inCallLayout.findViewById<TextView>(R.id.chronometer).isInvisible = true
                    inCallLayout.findViewById<TextView>(R.id.in_call_time_remaining).isInvisible = true
                    proximityWakeLock?.active = false
                    Log.w(TAG, "While in disconnected")
                }
                else -> {
                    ringingLayout.isGone = true
                    inCallLayout.isGone = true
                    inCallKeyboardVisible.onNext(false)
                    forceOnScreen = false
                    setRingAndVibrate(false)
                    proximityWakeLock?.active = false
                }
            }
            // A DisconnectedError can reach this when after any branch above that it matched.
            when (it) {
                is CallState.DisconnectedError -> {
                    Log.e(TAG, "Voip Disconnected Error", it.error)
                    AlertDialog.Builder(this).setTitle(Localization.tf(AppTranslationKeys.PHONE_CALL_NOT_POSSIBLE))
                            .setMessage(Localization.tf(AppTranslationKeys.TRY_LATER))
                            .setPositiveButton(Localization.tf(AppTranslationKeys.OK), null)
                            .show()
                }
                is CallState.Error -> {
                    if (!isFinishing) {
                        AlertDialog.Builder(this).setTitle("Call failed").setMessage("Could not call this device.")
                                .setNeutralButton(Localization.tf(AppTranslationKeys.OK), null)
                                .show()
                    }
                }
                else -> {
                }
            }
        }?.bind()
    }

    /**
     * Fills the caller line. For example, "client:1234" becomes "1234". A number without the
     * prefix is shown unchanged.
     */
    private fun updateLayout(layout: ViewGroup, from: String, state: CallState) {
        val rawNumber = from.removePrefix("client:")
        layout.findViewById<TextView>(R.id.number).text = rawNumber
        layout.findViewById<TextView>(R.id.user_dates).text = null
        // Only the in-call layout has its timer views and hangup button adjusted. The timer views
        // are visible only while shouldShowInCallTimer holds true.
        if (layout == inCallLayout) {
            listOf(layout.findViewById<TextView>(R.id.in_call_time_remaining), layout.findViewById<TextView>(R.id.chronometer))
                    .forEach { it.visibility = if (shouldShowInCallTimer.value == true) View.VISIBLE else View.INVISIBLE }
            if (state is CallState.Disconnectable) {
                layout.findViewById<Button>(R.id.hangup_action_fab).isEnabled = true
            }
        }
    }

    /**
     * Keeps only Disconnectable states and casts them, so downstream code gets the narrower type.
     */
    private fun Observable<CallState>.filterDisconnectable() = filter { it is CallState.Disconnectable }.cast(CallState.Disconnectable::class.java)!!

    /**
     * Pairs each click with the latest call state and passes only Disconnectable ones. Clicks that
     * arrive before any state has been emitted are dropped by withLatestFrom.
     */
    internal fun Observable<Unit>.whenDisconnectable() = withLatestFrom(callState!!) { _, state -> state }.filterDisconnectable()

    private fun Observable<CallState>.filterRinging() = filter { it is CallState.InRinging }.cast(CallState.InRinging::class.java)!!

    private fun Observable<Unit>.whenRinging() = withLatestFrom(callState!!) { _, state -> state }.filterRinging()

    /**
     * The interface is told first, then subscriptions are cleared, and only then does the activity
     * finish.
     */
    override fun finish() {
        voipInterface?.onFinish()
        disposables.clear()
        super.finish()
    }

    /**
     * Reads isHeld. Setting true acquires the lock only if it is not held, and setting false
     * releases it only if it is held.
     */
    var PowerManager.WakeLock.active: Boolean
        get() = isHeld
        set(value) {
            if (value && !isHeld) {
                acquire()
            } else if (!value && isHeld) {
                // With this flag the screen stays off after release until the proximity sensor no
                // longer reports an object nearby.
                release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY)
            }
        }
    /**
     * Null when the device does not support the proximity level, so callers use ?. to reach it.
     * The lock is not reference-counted, so one release undoes any number of acquires.
     */
    private val proximityWakeLock: PowerManager.WakeLock? by lazy {
        if ((getSystemService(Context.POWER_SERVICE) as PowerManager).isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK))
            (getSystemService(Context.POWER_SERVICE) as PowerManager)
                    .newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG)
                    .apply {
                        setReferenceCounted(false)
                    }
        else null
    }

//region Companion
    companion object {
        /**
         * The extra key that contactNumberFromIntent reads.
         */
        private const val kContactNumber: String = "contactNumber"
        val TAG: String = PhoneActivity::class.java.simpleName

        /**
         * Copies each entry as a string extra. A null map gives an empty bundle.
         */
        fun bundle(map: Map<String, String>?): Bundle {
            val bundle = Bundle()
            map?.entries?.forEach { bundle.putString(it.key, it.value) }

            return bundle
        }

        fun intent(context: Context) = Intent(context, PhoneActivity::class.java)

        /**
         * SINGLE_TOP delivers the intent to onNewIntent when this activity is already on top.
         * NEW_TASK allows starting it from a non-activity context. onCreate checks the boolean
         * extra.
         */
        fun incomingAbtoCallIntent(context: Context, remoteContact: String, accId: Int): Intent {
            Log.d("VoipTrack", "$TAG-incomingAbtoCallIntent - remoteContact=$remoteContact, and accId=$accId")
            return SIPManager.setIncomingCallOnIntent(
                    Intent(context, PhoneActivity::class.java).putExtra("initforincommingcall", true)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK),
                    remoteContact,
                    accId)
        }

        /**
         * Returns null for a null intent or when the extra is missing, and onNewIntent then falls
         * back to handleIntent.
         */
        fun contactNumberFromIntent(intent: Intent?): ContactNumber? = intent?.getParcelableExtra<ContactNumber>(kContactNumber)

    }
//endregion

}
