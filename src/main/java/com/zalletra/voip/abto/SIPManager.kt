/*
 * Bridges the Abto SIP SDK to the app's VoipInterface by turning user actions and SDK listener
 * callbacks into CallState values pushed onto the `state` BehaviorSubject, which in turn drives
 * the call-log scan and the feature list. Configuration flows from phoneHelper's SIP settings and
 * FCM token through sipObservable into `config`, whose setter feeds configSubject.
 * configListenerDisposable then runs the enabled state machine for each new Enabled config, or
 * destroys the SDK on Disabled. Registration reuses or re-adds the SDK account before register(),
 * and newSIPSMInput sorts the combined inputs into Disabled, NotReady, Registration or Idle.
 * Kotlin initialises the properties top to bottom, so the subscriptions declared here start inside
 * the constructor.
 */
package com.zalletra.voip.abto

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.RemoteException
import com.carlosefonseca.common.extensions.CFDuration
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.extensions.subscribeInfRetryOnError
import com.carlosefonseca.common.extensions.subscribeLogs
import com.carlosefonseca.common.extensions.timeout
import com.carlosefonseca.common.utils.Log
import com.zalletra.voip.common.CallLogEntry
import com.zalletra.voip.common.CallLogType
import com.zalletra.voip.common.CallState
import com.zalletra.voip.common.ContactNumber
import com.zalletra.voip.common.ContactType
import com.zalletra.voip.common.GenericCall
import com.zalletra.voip.common.IPhoneHelper
import com.zalletra.voip.common.NetworkObservableInterface
import com.zalletra.voip.common.Translator
import com.zalletra.voip.common.VoipConfig
import com.zalletra.voip.common.VoipFeature
import com.zalletra.voip.common.VoipInterface
import com.zalletra.voip.common.debugLog
import com.zalletra.voip.common.retryIoExceptionsWithInternetSecs
import com.zalletra.voip.common.toDescriptiveString
import com.zalletra.voip.common.toAccountString
import com.zalletra.voip.common.trimToNull
import com.jakewharton.rx.replayingShare
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import org.abtollc.sdk.AbtoPhone
import org.abtollc.sdk.AbtoPhoneCfg
import org.abtollc.sdk.OnCallConnectedListener
import org.abtollc.sdk.OnCallDisconnectedListener
import org.abtollc.sdk.OnCallErrorListener
import org.abtollc.sdk.OnCallHeldListener
import org.abtollc.sdk.OnIncomingCallListener
import org.abtollc.sdk.OnInitializeListener
import org.abtollc.sdk.OnRemoteAlertingListener
import org.abtollc.sdk.OnToneReceivedListener
import org.abtollc.utils.codec.Codec
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Duration
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId

class SIPManager(
    internal val phoneHelper: IPhoneHelper,
    private val onSpeakerValue: Boolean,
    internal val appContext: Context,
    internal val networkObservable: NetworkObservableInterface,
    internal val abto: AbtoPhone,
    translate: (String, String?) -> String,
    val incomingAbtoCallIntent: (Context, String, Int) -> Intent,
) : Service(), VoipInterface,
    OnCallConnectedListener,
    OnCallDisconnectedListener,
    OnCallHeldListener,
    OnRemoteAlertingListener,
    OnToneReceivedListener,
    OnCallErrorListener,
    OnIncomingCallListener
{
    // Carried by the OutDisconnectedError that onCallError pushes for a 503 on an outgoing call,
    // with the SDK error text appended to the fixed prefix.
    class DestinationUnreachableException(msg: String) : Exception("Destination Unavailable. " + msg)

    // The call the callbacks work on. dial, handleIntent and onCallConnected assign it, and it
    // must be set before startCall so that onRemoteAlerting and onCallError can find an outgoing
    // call.
    var call: SIPCall? = null

    init {
        // Installs the constructor's translate function globally in Translator as soon as the
        // manager is constructed.
        Translator.setTranslationFunction(translate)
    }

    internal var shouldLog = true

    // Starts as Disabled("Init"); pushState is the single writer in this class, so any extra logic
    // on state changes belongs there.
    override val state = BehaviorSubject.createDefault<CallState>(CallState.Disabled(this, "Init"))
    internal val configSubject = BehaviorSubject.createDefault<VoipConfig>(VoipConfig.Disabled())
    // Every assignment is mirrored to configSubject. A Disabled value also pushes a Disabled state
    // at once, carrying its description; restartSIP's "Restarting…" reaches the UI this way.
    override var config: VoipConfig = VoipConfig.Disabled()
        set(value) {
            field = value
            configSubject.onNext(value)
            if (value is VoipConfig.Disabled) {
                pushState(CallState.Disabled(this, value.description))
            }
        }


    // Emits every SDK initialization state; configures the SDK once it's ready
    internal val abtoInitState: Observable<Pair<OnInitializeListener.InitializeState, String>> =
        Observable.create<Pair<OnInitializeListener.InitializeState, String>> { emitter ->
            abto.setInitializeListener { initState, message ->
                Log.w(TAG, "SDK State Changed: $initState $message")
                // configure() runs before SUCCESS is emitted, so every subscriber that reacts to
                // SUCCESS already sees a configured SDK with its listeners attached.
                if (initState == OnInitializeListener.InitializeState.SUCCESS) configure()
                // The SDK listener stays installed after disposal, so emissions are guarded
                // against a disposed emitter.
                if (!emitter.isDisposed) emitter.onNext(initState to message)
            }
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .replayingShare()

    // Checks the permissions, configures and initializes the SDK (AbtoInitSubscriber). Disposing the
    // stream destroys the SDK; because of replayingShare, only after the last subscriber leaves.
    internal val initAbto: Observable<Boolean> = Observable.create(AbtoInitSubscriber(this))
        .subscribeOn(AndroidSchedulers.mainThread())
        .replayingShare()

    // Recomputed on every state emission, but the first distinctUntilChanged restarts the Wi-Fi
    // check only when the required list changes. switchMap drops the previous check. A non-Enabled
    // config yields an empty list.
    internal val wifiRequirement: Observable<Boolean> = state.map { (config as? VoipConfig.Enabled)?.requiredWifis ?: emptyList() }
        .distinctUntilChanged()
        .switchMap { wifis -> networkObservable.isConnectedToWifi(wifis).map(ConnectedToRequiredWifiMapper) }
        .distinctUntilChanged()

    // Snapshot of the inputs behind the master state; the nullable fields stay null until their
    // source has reported.
    data class SIPMasterState(
        val config: VoipConfig,
        val initDone: Boolean? = null,
        val initResult: Pair<OnInitializeListener.InitializeState, String>? = null,
        val net: Boolean? = null,
        val wifi: Boolean? = null,
        val registration: SDKRegistrationState? = null,
    )

    data class SIPInputs(
        val userChoice: Boolean?,
        val config: VoipConfig,
        val initDone: Boolean? = null,
        val initResult: Pair<OnInitializeListener.InitializeState, String>? = null,
        val net: Boolean? = null,
        val wifi: Boolean? = null,
    ) {
        // True only when every input holds. Any null input counts as false: for example, net =
        // true with wifi = null gives false.
        val registrationRequirements: Boolean =
            config is VoipConfig.Enabled
                    && initDone == true
                    && initResult?.first == OnInitializeListener.InitializeState.SUCCESS
                    && net == true
                    && wifi == true
                    && userChoice == true
    }

    // One phase of the SIP state machine together with the inputs and the registration state that
    // produced it; `name` is the subclass name used in compare's log text.
    sealed class SIPSMInput {
        abstract val inputs: SIPInputs
        abstract val registration: SDKRegistrationState?

        internal val name get() = this::class.java.simpleName

        data class Disabled(
            override val inputs: SIPInputs,
            override val registration: SDKRegistrationState? = null,
        ) : SIPSMInput()

        data class NotReady(
            override val inputs: SIPInputs,
            override val registration: SDKRegistrationState? = null,
        ) : SIPSMInput()

        data class Registration(
            override val inputs: SIPInputs,
            override val registration: SDKRegistrationState? = null,
        ) : SIPSMInput()

        data class Idle(
            override val inputs: SIPInputs,
            override val registration: SDKRegistrationState? = null,
        ) : SIPSMInput()
    }

    // Classifies raw inputs into a phase. A Disabled config wins over everything else; otherwise
    // unmet registrationRequirements give NotReady, a Registered state gives Idle, and anything
    // else, including a null registration, gives Registration.
    internal fun newSIPSMInput(
        userChoice: Boolean? = null,
        config: VoipConfig,
        initDone: Boolean? = null,
        initResult: Pair<OnInitializeListener.InitializeState, String>? = null,
        net: Boolean? = null,
        wifi: Boolean? = null,
        registration: SDKRegistrationState? = null,
    ): SIPSMInput {
        fun inputs() = SIPInputs(userChoice, config, initDone, initResult, net, wifi)
        return when {
            // Disabled deliberately drops the registration state, so a later comparison shows it
            // as null.
            config is VoipConfig.Disabled -> SIPSMInput.Disabled(inputs())
            else -> {
                val inputs = inputs()
                when {
                    // NotReady keeps the last registration, so a network drop while registered is
                    // still visible in logs.
                    !inputs.registrationRequirements -> SIPSMInput.NotReady(inputs, registration)
                    registration is SDKRegistrationState.Registered -> SIPSMInput.Idle(inputs, registration)
                    else -> SIPSMInput.Registration(inputs, registration)
                }
            }
        }
    }

    // Deferred so the cause is worked out at subscription time, again on every resubscription,
    // instead of when this method is called.
    internal fun checkNotReadyCause(state: SIPSMInput.NotReady): Completable {
        return Completable.defer(notReadyCauseCallable(this, state))
    }

    // Register
    internal fun readyToRegisterPleaseDo(newConfig: VoipConfig.Enabled): Completable =
        prepareRegistration(newConfig)
            .andThen(Completable.fromAction {
                // The user agent carries push parameters that include the FCM token from the
                // config. It is set right before register(), so each registration attempt sends
                // the current token.
                abto.config.setUserAgent("pn-provider=fcm;pn-param=YOUR_FIREBASE_PROJECT_ID;pn-prid=${newConfig.notificationToken}")
                abto.register()
            })
            .retryIoExceptionsWithInternetSecs(TAG, networkObservable, "Registering SIP")
            .timeout(CFDuration(1, Calendar.MINUTE), TAG, "stateUpdate switchMapCompletable Registration")
            .doOnError { pushState(CallState.RegistrationError(this, newConfig, it)) }
            .doOnComplete {
                // The registration is retried on IO errors while internet is available and is
                // bounded by one minute overall. A final failure is pushed as RegistrationError
                // and then swallowed by onErrorComplete, so the caller's stream always completes
                // normally.
                Log.i(TAG, "SIP Registration Complete. Contact Details: ${abto.config.contactDetailsUri}")
            }
            .onErrorComplete()

    // Builds a multi-line log diff between two phases. Fields are compared by identity (!==), so
    // an equal but new object still prints with an arrow; for example, net and wifi going from
    // false to true print "[true+false] ➜ [true+true]".
    internal fun compare(oldState: SIPSMInput, newState: SIPSMInput): String {
        // The ignored first component is userChoice, so changes in the user's choice do not appear
        // in the diff.
        val (_, config, initDone, initResult, net, wifi) = oldState.inputs
        val initResultState = initResult?.first
        val registration = oldState.registration

        fun <T> cmpKey(key: String, old: T?, o: T?): String {
            return " - $key: " + if (old !== o) "$old \u279c $o" else o.toString()
        }
        fun <T> cmpKey(key: String, old1: T?, o1: T?, old2: T?, o2: T?): String {
            return " - $key: " + if (old1 === o1 && old2 === o2) "[$o1+$o2]" else "[$old1+$old2] \u279c [$o1+$o2]"
        }

        return """SIP3:  ${oldState.name} ➜ ${newState.name}
            |${cmpKey("config", config, newState.inputs.config)}
            |${cmpKey("sdk", initDone, newState.inputs.initDone, initResultState, newState.inputs.initResult?.first)}
            |${cmpKey("net+wifi", net, newState.inputs.net, wifi, newState.inputs.wifi)}
            |${cmpKey("registration", registration, newState.registration)}""".trimMargin()
    }

    // Registration as reported by the SDK, keyed by account id. RegistrationInit uses -1 because
    // no account exists yet.
    sealed class SDKRegistrationState(val accId: Long) {
        override fun toString(): String = this::class.java.simpleName
        object RegistrationInit : SDKRegistrationState(-1)
        class Unregistered(accId: Long) : SDKRegistrationState(accId)
        class Registered(accId: Long, val contact: String?) : SDKRegistrationState(accId) {
            override fun toString(): String = super.toString() + "[$contact]"
        }
        class RegistrationFailed(accId: Long, val statusCode: Int, val statusText: String) : SDKRegistrationState(accId) {
            /**
             * Falls back to the sipCode reason phrase when trimToNull yields null; for example, a
             * 403 with blank text prints "RegistrationFailed[403:Forbidden]".
             */
            override fun toString(): String = super.toString() + "[$statusCode:${statusText.trimToNull() ?: sipCode(statusCode).first}]"
        }
    }

    // Setting a Disabled config pushes the Disabled state, and configListenerDisposable destroys
    // the SDK. After five seconds, on RxJava's computation scheduler, the settings stream is
    // resubscribed so that the latest settings and token produce a fresh config.
    fun restartSIP(): Completable = Completable
        .fromAction { config = VoipConfig.Disabled("Restarting…") }
        .delay(5, TimeUnit.SECONDS)
        .doOnComplete {
            sipDisposable.dispose()
            sipDisposable = sipObservable.subscribeInfRetryOnError(TAG, "SIP Config updater")
        }

    // An IOException form of a RegistrationFailed state, with the same three fields in its
    // message.
    data class SIPRegistrationError(val accId: Long, val statusCode: Int, val statusText: String) :
        IOException("RegistrationError[$accId, $statusCode, $statusText]") {
        constructor(failed: SDKRegistrationState.RegistrationFailed) : this(failed.accId, failed.statusCode, failed.statusText)
    }

    // Acquires `locks` first. The current account is reused only if it exists and matches domain,
    // user and password, has empty contact details and uses TLS transport; any mismatch adds a new
    // account. The TLS check pairs with configure's TLS transport setting.
    private fun prepareRegistration(config: VoipConfig.Enabled) = Completable.fromCallable {
        locks.acquire()

        val domain = config.domain
        val user = config.user
        val password = config.password

        abto.config.getAccount(abto.currentAccountId).let { acc ->
            if (acc == null
                || acc.sipDomain != domain
                || acc.username != user
                || acc.password != password
                || acc.contactDetails != ""
                || acc.transport == null
                || acc.transport != AbtoPhoneCfg.SignalingTransportType.TLS.value
            ) {
                abto.config.apply {
                    // Contact details are cleared before adding, matching the empty value that the
                    // reuse check requires.
                    setContactDetails("")
                }
                // The account is added with a 300 expires value and with empty contact details
                // passed again.
                val accId = abto.config.addAccount(
                    domain,     /*domain*/
                    null,       /*server_uri*/
                    user,       /*user*/
                    password,   /*password*/
                    null,       /*proxy*/
                    "",         /*contact_details*/
                    300,        /*expires*/
                    false, true);

                abto.config.getAccount(accId).let {
                    log("PrepareRegistration: AddAccount(#$accId) ${it.toAccountString()}")
                }
            } else {
                log("PrepareRegistration: Reusing account(#${abto.currentAccountId}): ${acc.toAccountString()}")
            }
        }
    }

    // Runs only when subscribed. It returns true whenever the config is Enabled and the number is
    // Internal, even if the private dial then returns early for a blank number or a missing
    // domain.
    override fun dial(number: ContactNumber): Single<Boolean> = Single.fromCallable {
        if (config is VoipConfig.Enabled && number.type == ContactType.Internal) {
            dial(number.internalNumber)
            true
        } else {
            false
        }
    }

    private fun dial(number: String) {
        if (number.isBlank()) {
            return
        }
        // The account domain completes bare numbers and "sip:" strings that have no domain.
        val accountDomain = abto.config.getAccountDomain(abto.currentAccountId)

        // Non-empty and digits only: "1234" qualifies, while "+1234" does not and would hit the
        // unsupported branch.
        fun String.isLongNumber() = this.isNotEmpty() && all { it.isDigit() }

        // With no account domain, only addresses that already contain '@' can be dialled.
        if (accountDomain.isEmpty() && !number.contains("@")) {
            Log.d("Specify remote side address as 'number@domain:port'")
            return
        }

        val (sipNumber, displayNumber) = when {
            // With account domain "pbx", "1234" becomes "\"1234\" <sip:1234@pbx>" and is displayed
            // as "1234".
            number.isLongNumber() -> Pair("\"$number\" <sip:$number@$accountDomain>", number)
            // Without '@', the last character is dropped and "@domain>" appended, so "<sip:1234>"
            // becomes "<sip:1234@pbx>". Any other input throws IllegalStateException out of dial,
            // failing the public Single.
            number.contains("sip:") -> if (number.contains("@")) Pair(
                number,
                phoneHelper.getSipDisplayNumber(number)
            ) else Pair(
                number.dropLast(1) + "@$accountDomain>",
                phoneHelper.getSipDisplayNumber(number)
            )
            else -> error("Unsupported number $number!")
        }

        // Guarantees the final address is fully qualified before a call object is created.
        check(sipNumber.contains("@")) { "Invalid format! '$sipNumber'" }

        val call = SIPCall(false, sipNumber, displayNumber)

        // Audio is reset and `call` stored before startCall so that early SDK callbacks find the
        // call. A RemoteException becomes OutDisconnectedError, which pushState turns into Idle
        // two seconds later.
        try {
            resetSpeakerAndMic()
            this.call = call
            abto.startCall(sipNumber, abto.currentAccountId)
            pushState(CallState.OutConnecting(this, call))
        } catch (e: RemoteException) {
            Log.w("dial", e)
            pushState(CallState.OutDisconnectedError(this, call, e))
        }
    }

    // Answers with status 200 after resetting speaker and mute, then reports InConnecting at once
    // without waiting for onCallConnected.
    override fun answer(call: GenericCall) {
        resetSpeakerAndMic()
        abto.answerCall(200, false)
        pushState(CallState.InConnecting(this, call))
    }

    // Disconnected-type states are pushed right after the SDK request, not on the SDK's later
    // callback.
    override fun reject(call: GenericCall) {
        abto.rejectCall()
        pushState(CallState.InRejected(this, call))
    }

    override fun disconnectIncomingCall(call: GenericCall) {
        abto.hangUp()
        pushState(CallState.InDisconnected(this, call))
    }

    override fun disconnectOutgoingCall(call: GenericCall) {
        abto.hangUp()
        pushState(CallState.OutDisconnected(this, call))
    }

    // Each character is sent to the SDK as its own tone, in order.
    override fun sendDigits(call: GenericCall, digits: String) {
        for (digit in digits) {
            abto.sendTone(digit)
        }
    }

    // Acts only when the SDK reports an active call id above zero and a call is known. Direction
    // comes from the SDK, not from call.isIncoming.
    override fun onFinish() {
        val call = call
        if (abto.getActiveCallIdInProgress() > 0 && call != null) {
            if (abto.isIncomingCall(abto.getActiveCallIdInProgress())){
                Log.r(TAG, "OnFinish. Will disconnectIncomingCall")
                disconnectIncomingCall(call)
            } else {
                Log.r(TAG, "OnFinish. Will disconnectOutgoingCall")
                disconnectOutgoingCall(call)
            }
        }
    }

    // Incoming calls get a display number from phoneHelper and, when known, the SDK's active call
    // id.
    private fun incomingSipCall(otherNumber: String, activeCallId: Int? = null) =
        SIPCall(true, otherNumber, phoneHelper.getSipDisplayNumber(otherNumber), activeCallId)

    // Returns false for a null intent or any other action. The incoming action requires a
    // "remote_contact" extra (the !! throws without it) and produces InRinging;
    // setIncomingCallOnIntent builds matching intents.
    override fun handleIntent(intent: Intent?): Single<Boolean> = Single.fromCallable {
        if (intent == null) return@fromCallable false
        log("$intent: ${intent.extras.toDescriptiveString()}")
        when (intent.action) {
            ACTION_INCOMING_CALL -> {
                val otherNumber = intent.getStringExtra("remote_contact")!!
                this.call = incomingSipCall(otherNumber)
                pushState(CallState.InRinging(this, this.call!!))
                true
            }
            else -> false
        }
    }

    // Applies the constructor's speaker preference and unmutes the mic. Each subject is updated
    // together with its SDK setting so the UI state matches the audio route.
    private fun resetSpeakerAndMic() {
        abto.apply {
            val onSpeaker = onSpeakerValue
            isOnSpeaker.onNext(onSpeaker)
            setSpeakerphoneOn(onSpeaker)

            isMuted.onNext(false)
            setMicrophoneMute(false)
            Log.i(TAG, "microphoneLevel: ${microphoneLevel}, speakerVolume: ${speakerLevel}")
        }
    }

    // A Disconnected or DisconnectedError state is replaced with Idle after two seconds, but only
    // if the state is still a disconnect state then, so a new call started in between is not
    // overwritten. The timer subscription is not kept.
    internal fun pushState(newState: CallState) {
        state.onNext(newState)
        if (newState is CallState.Disconnected || newState is CallState.DisconnectedError) {
            Completable.timer(2, TimeUnit.SECONDS)
                .doOnComplete {
                    log("[pushState Disconnected] ${state.value} -> Idle")
                    if (state.value is CallState.Disconnected || state.value is CallState.DisconnectedError) {
                        pushState(CallState.Idle(this@SIPManager))
                    }
                }
                .subscribeErrors(TAG, "pushState Disconnected -> Idle")
        }
    }

    internal fun log(msg: String) {
        Log.i(TAG, msg)
    }

    override val isOnSpeaker: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    // The getter's !! cannot fail because the subject is created with a default value; the setter
    // changes the subject and the SDK together.
    private var onSpeaker: Boolean
        get() = isOnSpeaker.value!!
        set(value) {
            isOnSpeaker.onNext(value)
            abto.setSpeakerphoneOn(value)
        }
    override val isMuted: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    private var muted: Boolean
        get() = isMuted.value!!
        set(value) {
            isMuted.onNext(value)
            abto.setMicrophoneMute(value)
        }

    // Returns null, so the service cannot be bound.
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        Log.i(TAG, "onCreate called")
        super.onCreate()
    }

    override fun destroy() {
    }

    companion object {
        /**
         * Log tag shared with the helper classes through internal access.
         */
        internal val TAG = SIPManager::class.java.simpleName
        private const val ACTION_INCOMING_CALL = "INCOMING_ABTO_CALL"

        /**
         * Only the action and "remote_contact" are read back by handleIntent; the "call_id" extra
         * is not read there.
         */
        fun setIncomingCallOnIntent(intent: Intent, remoteContact: String, accId: Int): Intent {
            return intent.setAction(ACTION_INCOMING_CALL)
                .putExtra("remote_contact", remoteContact)
                .putExtra("call_id", accId)
        }
    }

    // Listeners
    override fun onCallConnected(remoteContact: String) {
        // Direction is taken from the SDK's active call. An incoming call keeps any existing
        // `call` or builds one; an outgoing call must already exist, and only its otherNumber is
        // replaced by the SDK's remote contact, so the display number from dial remains.
        debug("onCallConnected[$remoteContact] [call:$call]")
        val incomingCall = abto.isIncomingCall(abto.activeCallId)
        val call = if (incomingCall)
            call ?: incomingSipCall(remoteContact, abto.activeCallId)
        else
            this.call?.copy(otherNumber = remoteContact) ?: error("Outgoing call but `call` is null!")
        
        this.call = call

        if (incomingCall) {
            pushState(CallState.InConnected(this, call))
        } else {
            pushState(CallState.OutConnected(this, call))
        }
    }
    override fun onCallDisconnected(remoteContact: String, callId: Int, statusCode: Int) {
        // Ignored unless the current state is Disconnectable. Direction comes from the callback's
        // callId; a null call is logged and still passed on.
        debug("onCallDisconnected[$remoteContact, $callId, Status:$statusCode, state:${state.value}]")
        if (state.value !is CallState.Disconnectable) return

        if (call == null) Log.w(TAG, "Call is null!")
        if (abto.isIncomingCall(callId)) pushState(CallState.InDisconnected(this, call))
        else pushState(CallState.OutDisconnected(this, call))
    }
    // Only logs the hold state; it changes neither `state` nor `call`.
    override fun onCallHeld(state: OnCallHeldListener.HoldState) {
        val holdState = state.let {
            when (it) {
                OnCallHeldListener.HoldState.LOCAL_HOLD -> "Local Hold"
                OnCallHeldListener.HoldState.REMOTE_HOLD -> "Remote Hold"
                OnCallHeldListener.HoldState.ACTIVE -> "Active"
                else -> "onCallHeld:Other -> ${it.value}:${it.name}"
            }
        }
        debug("onCallHeld: $holdState")
    }
    /**
     * In this method you will know all states of connection call.
     * @see OnRemoteAlertingListener
     */
    override fun onRemoteAlerting(accId: Long, statusCode: Int) {
        // Only a 180 on an outgoing call pushes OutRinging; 100 and 183 are just logged, and any
        // other code throws from error().
        val incomingCall = abto.isIncomingCall(abto.activeCallId)
        Log.i(TAG, "IsIncomingCall? $incomingCall")
        val statusText = when (statusCode) {
            100 -> "Trying"
            180 -> if (incomingCall) "Ringing" else "Calling"
            183 -> "Session in progress"
            else -> error("Invalid status code $statusCode")
        }
        debug("onRemoteAlerting-status: $statusText")
        // Lazy, so a missing call fails only when OutRinging actually needs it.
        val sipCall by lazy { requireNotNull(call) { "Call is null!" } }

        if (statusCode == 180 && !incomingCall) {
            pushState(CallState.OutRinging(this@SIPManager, sipCall))
        }
    }
    // Received DTMF tones are logged only.
    override fun onToneReceived(tone: Char) {
        debug("DTMF received: $tone")
    }
    // Direction comes from the known call, else from the SDK. 486 and 487 count as a normal
    // hang-up, and only in a Disconnectable state: the `return` inside the argument exits without
    // pushing anything. All other codes become error states, which pushState later turns into
    // Idle.
    override fun onCallError(remoteContact: String, statusCode: Int, message: String) {
        val errorMsg = "$statusCode $remoteContact, $statusCode:$message [call:$call]"
        debug("onCallError: $errorMsg")

        val isIncoming = call?.isIncoming ?: abto.isIncomingCall(abto.activeCallId)
        pushState(if (isIncoming) {
            if (statusCode in 486..487) {
                if (state.value !is CallState.Disconnectable) return
                CallState.InDisconnected(this, requireNotNull(call))
            } else {
                CallState.InDisconnectedError(this, requireNotNull(call), RuntimeException("CallError: $errorMsg"))
            }
        } else {
            if (statusCode == 500 && message.contains("Sip uri is invalid for call", ignoreCase = true)) {
                // An invalid-URI 500 also unregisters and emits Unregistered, which forces a new
                // registration.
                clearRegistration()
                CallState.OutDisconnectedError(this, requireNotNull(call) { "Call is null!" }, RuntimeException("CallError: $errorMsg"))
            } else if (statusCode == 503) {
                // 503 is reported through DestinationUnreachableException so callers can tell it
                // from other failures.
                CallState.OutDisconnectedError(this, requireNotNull(call), DestinationUnreachableException(errorMsg))
            } else if (statusCode in 486..487) {
                if (state.value !is CallState.Disconnectable) return
                CallState.OutDisconnected(this, requireNotNull(call))
            } else {
                CallState.OutDisconnectedError(this, requireNotNull(call) { "Call is null!" }, RuntimeException("CallError: $errorMsg"))
            }
        })
    }

    override fun OnIncomingCall(remoteContact: String, accId: Long) {
        // The activity gets the SDK's active call id, not accId.
        appContext.startActivity(incomingAbtoCallIntent(appContext, remoteContact, abto.activeCallId))
    }

    private fun debug(msg: String) {
        Log.i(TAG, msg)
    }

    private fun debugW(msg: String, e: Throwable? = null) {
        Log.w(TAG, msg, e)
    }

    // Keeps the start mode returned by Service's default implementation.
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.i(TAG, "onStartCommand called")
        val onStartCommand = super.onStartCommand(intent, flags, startId)
        if(intent?.action == "sip.incoming_call") {
            OnIncomingCall("test", startId.toLong())
        }
        return onStartCommand
    }

    // Null when the current account id is negative or has no account. For an acc_id of
    // "<sip:1234@pbx>", the angle brackets are stripped to "sip:1234@pbx".
    override fun getRegisteredUser() = abto.currentAccountId.takeIf { it >= 0 }
        ?.let { abto.config.getAccount(it) }
        ?.acc_id
        ?.replace("<", "")
        ?.replace(">", "")


    // Registers this manager for call callbacks and the shared listener objects for call-log,
    // network and presence events; configure performs the same registrations.
    private fun setAbtoListeners() {
        abto.apply {
            setCallConnectedListener(this@SIPManager)
            setCallDisconnectedListener(this@SIPManager)
            setOnCallHeldListener(this@SIPManager)
            setRemoteAlertingListener(this@SIPManager)
            setToneReceivedListener(this@SIPManager)
            setCallErrorListener(this@SIPManager)
            setCallLogAddedListener(CallLogAddedListener)
            setNetworkEventListener(NetworkEventListener)
            setPresenceListener(PresenceListener)
            setIncomingCallListener(this@SIPManager)
        }
    }

    // Runs from the SDK's SUCCESS initialisation callback. It sets TLS signalling with server
    // verification, no SIPS scheme and no SRTP, then re-attaches every listener.
    internal fun configure() {
        Log.i(TAG, "PrepareRegistration abto.config.apply")
        abto.config.apply {
            setSignallingTransport(AbtoPhoneCfg.SignalingTransportType.TLS)
            setTLSVerifyServer(true)
            setEnableSipsSchemeUse(false)
            setUseSRTP(false)
            // Codecs and its' priorities
            setCodecPriority(Codec.G729, 0.toShort())
            setCodecPriority(Codec.GSM, 900.toShort())
            setCodecPriority(Codec.PCMU, 200.toShort())
            setCodecPriority(Codec.PCMA, 100.toShort())
            setCodecPriority(Codec.H264, 220.toShort())
            setCodecPriority(Codec.H263_1998, 210.toShort())
            // 55 seconds converted to milliseconds gives 55000.
            setRegisterTimeout(CFDuration(55, Calendar.SECOND).asMillis.toInt())
            // Bind to random local port
            setSipPort(0)
            enableRingtone(false)
        }
        // enable SDK debug (being written to file)
        org.abtollc.utils.Log.setLogLevel(5)
        // SDK logging is also written to a file, not only to logcat.
        org.abtollc.utils.Log.setUseFile(true)

        abto.apply {
            setCallConnectedListener(this@SIPManager)
            setCallDisconnectedListener(this@SIPManager)
            setOnCallHeldListener(this@SIPManager)
            setRemoteAlertingListener(this@SIPManager)
            setToneReceivedListener(this@SIPManager)
            setCallErrorListener(this@SIPManager)
            setCallLogAddedListener(CallLogAddedListener)
            setNetworkEventListener(NetworkEventListener)
            setPresenceListener(PresenceListener)
            setIncomingCallListener(this@SIPManager)
        }
    }

    fun clearRegistrationCompletable(): Completable {
        // Deferred, so the unregister happens only on subscription.
        return Completable.fromAction { clearRegistration() }
    }
    fun clearRegistration() {
        // Unregisters, then emits Unregistered(-1) on fakeRegistrationEmitter for that subject's
        // subscribers.
        abto.unregister()
        fakeRegistrationEmitter.onNext(SDKRegistrationState.Unregistered(-1L))
    }

    override fun toggleSpeaker() {
        // Goes through the property setter, so the subject and the SDK flip together.
        onSpeaker = !onSpeaker
    }

    override fun toggleMute() {
        muted = !muted
    }

    // Distinct configs only. Leading Disabled values are skipped, so the SDK is not destroyed
    // before an Enabled config has ever arrived. switchMapCompletable cancels the running state
    // machine whenever a new config arrives; a later Disabled destroys the SDK and then waits
    // forever.
    val configListenerDisposable: Disposable = configSubject.distinctUntilChanged()
        .debugLog(TAG, "Master StateMachine: New Config")
        .doOnNext {
            // Pushes Disabled for every distinct Disabled config, including the leading ones that
            // skipWhile drops next.
            if (it is VoipConfig.Disabled) pushState(CallState.Disabled(this, it.toString()))
        }
        .skipWhile { it is VoipConfig.Disabled }
        .switchMapCompletable {
            when {
                it is VoipConfig.Disabled -> {
                    log("abto.destroy()")
                    abto.destroy()
                    Completable.never()
                }
                else ->
                    enabledStateMachine
            }
        }
        .subscribeInfRetryOnError(TAG, "New Master StateMachine")

    // Keeps a log entry for the current call and reports it once the call ends
    val callLog: Disposable = state.scan(Result.success<CallLogEntry?>(null)) { result, state ->
        var entry = result.getOrNull()
        // scan carries the open entry. InRinging and OutConnecting create it, a connected state
        // adds the pickup time, and Disconnected, InRejected and InMissed report it and reset it
        // to null.
        Log.i(TAG, "CALL LOG UPDATER $state, $result")
        when (state) {
            is CallState.InRejected -> {
                // Rejected and missed calls require an entry from an earlier InRinging; the !!
                // throws otherwise, which errors the scan.
                phoneHelper.missedCallEvent(entry!!)
                entry = null
            }
            is CallState.InMissed -> {
                phoneHelper.missedCallEvent(entry!!, true)
                entry = null
            }
            is CallState.Disconnected -> {
                // A disconnect without an open entry still records a zero-duration In or Out log
                // entry dated now.
                if (entry == null) {
                    Log.w(TAG, "Call Log", RuntimeException("No entry??"))
                    val type = when (state) {
                        is CallState.InDisconnected -> CallLogType.Incoming
                        is CallState.OutDisconnected -> CallLogType.Outgoing
                        else -> null
                    }
                    if (type != null) {
                        val call = when (state) {
                            is CallState.InDisconnected -> state.call
                            is CallState.OutDisconnected -> state.call
                            else -> null
                        }
                        call?.otherNumber?.let {
                            phoneHelper.pickedUpCallEvent(CallLogEntry(phoneHelper.InternalContact(it), type, Date(), 0L))
                        }
                    }
                } else {
                    // With no pickup time, the Date of creation is converted into the system zone.
                    // For example, picked up at 10:00:00 and ended at 10:01:30 gives 90 seconds.
                    val pickupTimestamp = entry.pickupTimestamp
                        ?: DateTimeUtils.toInstant(entry.timestamp).atZone(ZoneId.systemDefault()).toOffsetDateTime()
                    val duration = Duration.between(pickupTimestamp, OffsetDateTime.now())
                    phoneHelper.pickedUpCallEvent(entry.copy(duration = duration.seconds))
                }
                entry = null
            }
            is CallState.InRinging -> entry = CallLogEntry(
                phoneHelper.InternalContact(state.call.otherNumber), CallLogType.Incoming, Date(), 0L
            )
            is CallState.OutConnecting -> entry = CallLogEntry(
                phoneHelper.InternalContact(state.call.otherNumber), CallLogType.Outgoing, Date(), 0L
            )
            is CallState.InConnected -> entry = entry?.copy(pickupTimestamp = OffsetDateTime.now())
                ?: CallLogEntry(phoneHelper.InternalContact(state.call.otherNumber), CallLogType.Incoming, Date(), 0L)
            is CallState.OutConnected -> entry = entry?.copy(pickupTimestamp = OffsetDateTime.now())
                ?: CallLogEntry(phoneHelper.InternalContact(state.call.otherNumber), CallLogType.Outgoing, Date(), 0L)
            else -> Unit
        }
        Result.success(entry)
    }.subscribeLogs(TAG, "CallLog")

    // Built on first use from configListenerDisposable, then shared by every later Enabled config.
    private val enabledStateMachine: Completable by lazy { EnabledStateMachine(this)() }

    // Created on the first prepareRegistration.
    private val locks by lazy { WakeLocksFactory() }

    // ==================== SDK Registration Status ===================
    val fakeRegistrationEmitter: PublishSubject<SDKRegistrationState> = PublishSubject.create<SDKRegistrationState>()

    // Built on first access by RegistrationStates.
    val registrationListener: Observable<SDKRegistrationState> by lazy {
        RegistrationStates(this)()
    }


    // Waits until both settings and token have emitted, skips values that are unfilled and then
    // empty, and maps each pair to a config. switchMapSingle drops a pending mapping when a newer
    // pair arrives, and each result is assigned to `config`.
    private val sipObservable: Observable<VoipConfig> = Observables
        .combineLatest(phoneHelper.sipSettings, phoneHelper.fcmToken) { settings, token -> settings to token }
        .skipWhile(SipObservableUnfilledFilter)
        .skipWhile(SipObservableEmptyFilter)
        .switchMapSingle(SipObservableMapper)
        .doOnNext { config = it }

    // A var, so restartSIP can dispose it and subscribe afresh.
    private var sipDisposable: Disposable = sipObservable.subscribeInfRetryOnError(TAG, "SIP Config updater")

    override val features: Observable<List<VoipFeature>> by lazy {
        // Features are recomputed only when the state flips between disabled and not disabled, not
        // on every call state.
        state.map(CallStateNotDisabled).distinctUntilChanged().map(FeatureListMapper)
    }
}
