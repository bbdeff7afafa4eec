/*
 * Builds and parses call contacts, tracks call time against a fixed allowance, and owns the call
 * log for the current app id. The contact factories turn raw strings into ContactNumber values.
 * External numbers go through parseNumber, which uses libphonenumber and falls back to a dial-code
 * table when parsing fails. A countdown adds elapsed time to a persisted used-time total and
 * publishes RemainingTime on timeRemainingObs, which init seeds once at construction. The call log
 * manager is built on first access and its updates are forwarded to callLogSubj; clearCallLog
 * swaps in a fresh manager.
 */
package com.zalletra.voip

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat
import com.carlosefonseca.common.utils.Log
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
import com.google.i18n.phonenumbers.Phonenumber
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder
import com.zalletra.app.AppObservables
import com.zalletra.voip.common.CallLogEntry
import com.zalletra.voip.common.CallLogManager
import com.zalletra.voip.common.ContactNumber
import com.zalletra.voip.common.ContactTag
import com.zalletra.voip.common.ContactType
import com.zalletra.voip.common.IPhoneHelper
import com.zalletra.voip.common.InvalidContactNumberFormat
import com.zalletra.voip.common.RemainingTime
import com.zalletra.voip.common.Result
import com.zalletra.voip.common.VoipConfig
import com.zalletra.voip.common.debugLog
import com.zalletra.voip.common.trimToNull
import com.zalletra.voip.ui.PhoneKeypadFragment
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.io.FilenameFilter
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements IPhoneHelper on top of GuestPreferences, the telephony service and libphonenumber, so
 * one instance holds the shared subjects that callers observe.
 */
class PhoneHelper(val context: Context) : IPhoneHelper {

    /**
     * Replays the latest CallLogManager to new subscribers, and gets a new value each time a
     * manager is created or one of its own observable's values is forwarded.
     */
    val callLogSubj = BehaviorSubject.create<CallLogManager>()
    private var callLogVar: CallLogManager? = null

    var log: CallLogEntry? = null

    val guestPreferences = GuestPreferences.get()

    override val deviceId get() = guestPreferences.deviceId
    override val fcmToken get() = AppObservables.fcmToken

    /**
     * Persisted in GuestPreferences, so used time builds up across calls and instances; a missing
     * stored value reads as 0.
     */
    private var usedCallTimeMillis: Long
        get() = guestPreferences.usedCallTimeMillis ?: 0
        set(value) {
            guestPreferences.usedCallTimeMillis = value
        }

    private val sipRegex = "(?:\"(.*)\"\\s?)?<sip:(.*?)(?:@.*)?>".toRegex()
    private val onCallValidationRegex = "${PhoneKeypadFragment.prefix}\\d{4}".toRegex()

    /**
     * The file name carries the app id, so each account keeps its own log; the path is worked out
     * again on every read, but callLog reads it only when it creates a manager.
     */
    private val callLogFile get() = File(context.filesDir, "calllog-${GuestPreferences.get().appId}.json")

    override val sipSettings: BehaviorSubject<VoipConfig> = BehaviorSubject.createDefault(VoipConfig.Disabled())
    override val userVoipChoice = BehaviorSubject.createDefault<Boolean>(true)

    /**
     * Creates the manager lazily and forwards its values to callLogSubj; that subscription is kept
     * for the manager's lifetime and ends when clearCallLog completes the observable.
     */
    val callLog: CallLogManager
        @SuppressLint("CheckResult")
        get() {
            if (callLogVar == null) {
                callLogVar = CallLogManager(callLogFile).apply {
                    this.observable.subscribe { callLogSubj.onNext(it) }
                }
            }
            return callLogVar!!
        }

    /**
     * A fixed allowance of 30 minutes, 1,800,000 ms, emitted once to each subscriber.
     */
    private val initialTotalTimeMillis: Observable<Long> = Observable.just(TimeUnit.MINUTES.toMillis(30))

    override val timeRemainingObs = BehaviorSubject.create<RemainingTime>()

    /**
     * Although lazy, this is read while the instance is built, because the countryCode initializer
     * uses it.
     */
    private val telephony by lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }
    private var phoneNumberUtil = PhoneNumberUtil.getInstance()
    private var phoneGeocoder = PhoneNumberOfflineGeocoder.getInstance()

    /** regex matching a country code */
    val countryCodeMatcher by lazy { "^(?:\\+|00)(\\d{1,3})".toRegex() }

    /**
     * The network country is preferred and the SIM country is the fallback. A null or blank network
     * value falls through to the SIM value, and a null or blank SIM value to "PT". The value is
     * upper-cased because libphonenumber region codes are upper-case.
     */
    val countryCode: String = (telephony.networkCountryIso?.takeIf { it.isNotBlank() } ?: telephony.simCountryIso)
        ?.takeIf { it.isNotBlank() }?.toUpperCase() ?: "PT"

    init {
        // Publishes the starting RemainingTime from the stored used time, so observers have a
        // value before any countdown runs.
        updateTimeRemaining()
    }

    override fun ZalleTraPhoneContact(
        gp: String,
        tag: ContactTag?
    ): ContactNumber {
        // Three input forms give the same pair of values. "client:ZalleTraPhone1234",
        // "ZalleTraPhone1234" and "1234" all become raw "client:ZalleTraPhone1234" with display
        // "ZalleTraPhone1234".
        return when {
            // Any other form throws, including five digits such as "12345", since the last branch
            // wants exactly four.
            gp.startsWith("client:ZalleTraPhone") -> ContactNumber(ContactType.ZalleTraPhone, gp, gp.removePrefix("client:"), tag)
            gp.startsWith("ZalleTraPhone") -> ContactNumber(ContactType.ZalleTraPhone, "client:$gp", gp, tag)
            "\\d\\d\\d\\d".toRegex().matches(gp) -> ContactNumber(ContactType.ZalleTraPhone, "client:ZalleTraPhone$gp", "ZalleTraPhone$gp", tag)
            else -> throw InvalidContactNumberFormat("Can't create a ZalleTraPhone number from '$gp'!")
        }
    }

    override fun ExternalContact(
        rawNumber: String,
        tag: ContactTag?
    ): ContactNumber {
        // A parse error does not yield a partial contact; it is rethrown with the cause attached.
        val details = parseNumber(rawNumber)
        val error = details.error
        if (error != null) throw InvalidContactNumberFormat("Failed to parse as external rawNumber '${rawNumber}'.", error)
        return ContactNumber(ContactType.External, rawNumber, details.formattedNumber, tag)
    }

    override fun InternalContact(
        number: String,
        tag: ContactTag?
    ): ContactNumber {
        // drop(1) leaves the name and user groups, so an empty name falls back to the SIP user
        // part as the display value.
        sipRegex.matchEntire(number)?.groupValues?.drop(1)?.let { (nameOrNull, sipNumber) ->
            if (sipNumber.isNotEmpty())
                return ContactNumber(ContactType.Internal, number, nameOrNull.trimToNull() ?: sipNumber, tag)
        }

        // Bare digits are wrapped into the SIP form, so "1234" becomes raw "\"1234\" <sip:1234>"
        // with display "1234".
        if (number.isNotEmpty() && number.all { it.isDigit() }) {
            val sip = "\"$number\" <sip:$number>"
            return ContactNumber(ContactType.Internal, sip, number, tag)
        }

        throw InvalidContactNumberFormat("Can't parse '$number' into an Internal Contact!")
    }

    // region Countdown

    private var countDownDisposable: Disposable? = null

    override fun startCountdown() {
        // A second start without a stop is logged with a stack trace, and the old subscription is
        // disposed so two tickers never add time at once.
        if (countDownDisposable != null) {
            Log.w(TAG, "countDownDisposable is not cleared!", RuntimeException("countDownDisposable is not cleared!"))
            countDownDisposable?.dispose()
        }

        /** Ticks every second after an initial delay of 3 seconds. The first tick is skipped;
         * each following one adds the time elapsed since the previous tick to `usedCallTimeMillis`
         * and emits the new total.
         */
        val intervalObservable = Observable.interval(3, 1, TimeUnit.SECONDS)
            .timeInterval()
            .skip(1)
            .map {
                // After the skip, each interval is roughly 1000 ms, so 10 seconds of ticking adds
                // about 10,000 ms to the stored total.
                usedCallTimeMillis += it.time(TimeUnit.MILLISECONDS)
                usedCallTimeMillis
            }

        // withLatestFrom pairs each new used total with the 1,800,000 ms allowance, so
        // RemainingTime(used, total) goes to timeRemainingObs once a second.
        countDownDisposable = intervalObservable
            .debugLog(TAG, "usedCallTimeMillis")
            .withLatestFrom(initialTotalTimeMillis, BiFunction { used: Long, total: Long -> RemainingTime(used, total) })
            .subscribe { timeRemainingObs.onNext(it) }
    }

    /**
     * Disposing stops time from being added, and clearing the field keeps the next startCountdown
     * from logging a warning.
     */
    override fun stopCountdown() {
        countDownDisposable?.dispose()
        countDownDisposable = null
    }

    // endregion

    override fun missedCallEvent(call: CallLogEntry, generateAlert: Boolean?) {
        // A null flag counts as false, so only an explicit true adds the alert.
        if (generateAlert == true) {
            callLog.addMissedCallAndAlert(context, call.contact) { it }
        } else {
            callLog.addMissedCall(call.contact)
        }
    }

    override fun pickedUpCallEvent(call: CallLogEntry) {
        callLog.add(call)
    }

    @SuppressLint("CheckResult")
    fun updateTimeRemaining() {
        // Uses the current stored used time and does not change it.
        initialTotalTimeMillis.firstOrError().subscribe { total ->
            timeRemainingObs.onNext(RemainingTime(usedCallTimeMillis, total))
        }
    }

    class DestinationIsNotSameEntityException : Exception("Destination is not same entity")
    class DestinationDoesNotExistException : Exception("Destination does not exist")
    class DestinationHasNoUserException : Exception("Destination has no user")
    class NoInternetException : Exception("No Internet")

    override fun validateZalleTraPhoneCall(destination: String): Observable<Result<Boolean>> {
        /**
         * Each of the three sources emits one value, so combineLatest emits once. If one of the
         * first two checks throws, the error reaches onErrorReturn and becomes a Result holding
         * that exception rather than an error signal.
         */
        return Observables.combineLatest(
            Observable.just(destination).map {
                // Only "ZalleTraPhone" followed by exactly four digits is a valid destination, and
                // the whole string must match.
                if (onCallValidationRegex matches it) true else throw PhoneKeypadFragment.InvalidDestinationException()
            },
            Observable.just(destination).map {
                // Calling the device's own id is refused.
                if (it != deviceId) true else throw PhoneKeypadFragment.TryingToCallSelfException()
            },
            destinationClientIsValid(destination), { a, b, c -> a && b && c }
        ).map { Result(it) }
            .onErrorReturn { Log.w(TAG, "Invalid call: $it"); Result(it) }
    }

    /**
     * Checks if a destination is valid to call. Currently every destination is accepted.
     */
    fun destinationClientIsValid(destination: String): Observable<Boolean> {
        return Observable.just(true)
    }

    /**
     * Completes the current call log and resets it.
     */
    fun clearCallLog() {
        // Completing the old observable ends the forwarding subscription set up in the callLog
        // getter, so the old manager stops feeding callLogSubj.
        callLogVar?.observable?.onComplete()
        callLogVar = null
        // The fresh manager goes to callLogSubj, so its subscribers refresh and keep getting the
        // new manager's later values.
        callLogSubj.onNext(callLog)
    }

    companion object {
        /**
         * Log tag shared by this class's logging.
         */
        val TAG = PhoneHelper::class.java.simpleName

        /**
         * Shared result for empty input, with an empty number and an empty description.
         */
        private val emptyPhoneNumber = PhoneNumberDetails("", "")

        /** Contains list of `AF,93 AL,355 ` */
        val countryCodes = "AF,93 AL,355 DZ,213 AD,376 AO,244 AQ,672 AR,54 AM,374 AW,297 AU,61 AT,43 AZ,994 BH,973 BD,880 BY,375 BE,32 BZ,501 BJ,229 BT,975 BO,591 BA,387 BW,267 BR,55 BN,673 BG,359 " +
            "BF,226 MM,95 BI,257 KH,855 CM,237 CA,1 CV,238 CF,236 TD,235 CL,56 CN,86 CX,61 " +
            "CC,61 CO,57 KM,269 CG,242 CD,243 CK,682 CR,506 HR,385 CU,53 CY,357 CZ,420 DK,45 " +
            "DJ,253 TL,670 EC,593 EG,20 SV,503 GQ,240 ER,291 EE,372 ET,251 FK,500 FO,298 " +
            "FJ,679 FI,358 FR,33 PF,689 GA,241 GM,220 GE,995 DE,49 GH,233 GI,350 GR,30 " +
            "GL,299 GT,502 GN,224 GW,245 GY,592 HT,509 HN,504 HK,852 HU,36 IN,91 ID,62 IR,98 " +
            "IQ,964 IE,353 IM,44 IL,972 IT,39 CI,225 JP,81 JO,962 KZ,7 KE,254 KI,686 KW,965 " +
            "KG,996 LA,856 LV,371 LB,961 LS,266 LR,231 LY,218 LI,423 LT,370 LU,352 MO,853 " +
            "MK,389 MG,261 MW,265 MY,60 MV,960 ML,223 MT,356 MH,692 MR,222 MU,230 YT,262 " +
            "MX,52 FM,691 MD,373 MC,377 MN,976 ME,382 MA,212 MZ,258 NA,264 NR,674 NP,977 " +
            "NL,31 AN,599 NC,687 NZ,64 NI,505 NE,227 NG,234 NU,683 KP,850 NO,47 OM,968 " +
            "PK,92 PW,680 PA,507 PG,675 PY,595 PE,51 PH,63 PN,870 PL,48 PT,351 PR,1 QA,974 " +
            "RO,40 RU,7 RW,250 BL,590 WS,685 SM,378 ST,239 SA,966 SN,221 RS,381 SC,248 SL,232 " +
            "SG,65 SK,421 SI,386 SB,677 SO,252 ZA,27 KR,82 ES,34 LK,94 SH,290 PM,508 SD,249 " +
            "SR,597 SZ,268 SE,46 CH,41 SY,963 TW,886 TJ,992 TZ,255 TH,66 TG,228 TK,690 " +
            "TO,676 TN,216 TR,90 TM,993 TV,688 AE,971 UG,256 GB,44 UA,380 UY,598 US,1 " +
            "UZ,998 VU,678 VA,39 VE,58 VN,84 WF,681 YE,967 ZM,260 ZW,263 "

        /**
         * Removes all calllogs from all appId
         *
         * IMPORTANT: Should only be called when there is only one active account! Otherwise, it's deleting
         * the call logs of an inactive account
         */
        fun clearCallLogs(context: Context) {
            // Matches files named "calllog-" plus digits, across every app id; listFiles can
            // return null, and then nothing is deleted.
            val regex = "calllog-\\d+.json".toRegex()
            context.filesDir
                .listFiles(FilenameFilter { _, name -> regex.matches(name) })
                ?.forEach { it.delete() }
        }
    }

    fun deserializeContactNumber(string: String): ContactNumber {
        // Hands this helper's external and internal factories to ContactNumber.deserialize.
        return ContactNumber.deserialize(string, this::ExternalContact, this::InternalContact)
    }

    /**
     * Asks all needed permissions
     *
     * @return true if app has all permissions
     */
    fun askForAudioPermissionIfNeeded(activity: Activity, sipEnabled: Boolean = false): Boolean {
        // With SIP enabled four permissions are requested together; otherwise only microphone
        // access is needed.
        val permissions = if (sipEnabled) arrayOf(
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.USE_SIP,
            android.Manifest.permission.CAMERA
        ) else arrayOf(
            android.Manifest.permission.RECORD_AUDIO
        )
        // Returns false right after asking, and the answer arrives later through the activity's
        // permission-result callback, so callers must check again there.
        if (!hasPermissions(activity, permissions)) {
            ActivityCompat.requestPermissions(
                activity,
                permissions,
                150
            )
            return false
        } else {
            return true
        }
    }

    /**
     * True only when every listed permission has already been granted.
     */
    private fun hasPermissions(context: Context, permissions: Array<String>): Boolean = permissions.all {
        ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The error is set only when libphonenumber could not parse the input, and then
     * formattedNumber holds the raw input.
     */
    data class PhoneNumberDetails(val formattedNumber: String, val description: String? = null, val error: NumberParseException? = null)

    @Suppress("EXPERIMENTAL_API_USAGE")
    fun parseNumber(number: String): PhoneNumberDetails {
        /**
         * Empty input and anything containing "sip" skip libphonenumber entirely.
         */
        if (number.isEmpty()) return emptyPhoneNumber
        if (number.contains("sip")) {
            return PhoneNumberDetails(getSipDisplayNumber(number))
        }
        try {
            // The device country is the default region, so numbers without a leading "+" are read
            // as local to it before being formatted in international style.
            phoneNumberUtil.parse(number, countryCode).let {
                val region = getPhoneRegion(it, countryCode)
                val format = phoneNumberUtil.format(it, INTERNATIONAL)
                Log.i(TAG, "$it / $region")
                return PhoneNumberDetails(format, region)
            }
        } catch (e: NumberParseException) {
            // On failure the raw input is kept, and the description is the country guessed from a
            // leading "+" or "00" prefix, or an empty string.
            e.message?.let { Log.w(TAG, it) }

            return findACountryCode(number)?.let {
                PhoneNumberDetails(number, it.displayCountry, e)
            } ?: PhoneNumberDetails(number, "", e)
        }
    }

    /**
     * Matches the dial code between a comma and a space, so "7" matches KZ and RU and gives null,
     * while "351" matches only PT.
     */
    private fun localeForCountryCode(countryCode: Int): Locale? {
        val matches: Sequence<MatchResult> = "(\\w+),$countryCode ".toRegex().findAll(countryCodes)

        val singleOrNull = matches.singleOrNull() ?: return null
        val (countryCodeStr) = singleOrNull.destructured
        return Locale("", countryCodeStr)
    }

    /**
     * Finds a locale based on the country code in the number.
     *
     * Most weak points:
     * - `1` is ambiguous. For now, it will always return `null`
     * - `+39` is usually Italy, except for the Vatican (`+379`)
     */
    private fun findACountryCode(number: String): Locale? {
        // Tries the longest prefix first and drops one digit per step. For "+7912…" the captured
        // "791" fails, then "79", then "7", which is ambiguous, so the empty string ends with
        // null.
        fun lookup(possibleCountryCode: String): Locale? {
            return when {
                possibleCountryCode.isEmpty()         -> null
                possibleCountryCode.startsWith("1")   -> null
                // Codes shared by several regions in the table (44, 39, 61) are handled here,
                // since the table lookup would return null for them.
                possibleCountryCode.startsWith("44")  -> Locale.UK
                possibleCountryCode.startsWith("39")  -> Locale.ITALY
                possibleCountryCode.startsWith("61")  -> Locale("", "AU")
                localeForCountryCode(possibleCountryCode.toInt()) != null ->
                    localeForCountryCode(possibleCountryCode.toInt())
                else                                  -> {
                    // reduce (ex: +7xxx -> +7) or (ex: 07xxx -> 0)
                    val reducedPossibleCountryCode = possibleCountryCode.substring(0, possibleCountryCode.length - 1)
                    lookup(reducedPossibleCountryCode)
                }
            }
        }

        // The matcher captures at most three digits after "+" or "00"; input with neither prefix
        // gives null.
        return countryCodeMatcher.find(number)?.groupValues?.get(1)?.let { lookup(it) }
    }

    private fun getPhoneRegion(
        phoneNumber: Phonenumber.PhoneNumber,
        userRegion: String
    ): String {
        val locale = Locale.getDefault()
        // The second lookup also takes the user's region; the two descriptions are compared below.
        val sysGeoDesc = phoneGeocoder.getDescriptionForNumber(phoneNumber, locale)
        val userGeoDesc = phoneGeocoder.getDescriptionForNumber(phoneNumber, locale, userRegion)
        return when {
            // With no geocoded description, the country is named from the dial-code table, and a
            // code shared by several regions gives an empty string.
            sysGeoDesc.isEmpty() && userGeoDesc.isEmpty() -> { // If both geocoded as empty, return the name of the country for the country code
                val countryCode = phoneNumber.countryCode
                return localeForCountryCode(countryCode)?.getDisplayCountry(locale).orEmpty()
            }
            // Matching descriptions appear once; different ones are joined as "system, user".
            sysGeoDesc == userGeoDesc                     -> userGeoDesc
            else                                          -> "$sysGeoDesc, $userGeoDesc"
        }
    }

    /**
     * Unparseable input comes back unchanged and empty input gives an empty string, because
     * parseNumber keeps the raw text in those cases.
     */
    fun formatNumber(number: String) = parseNumber(number).formattedNumber ?: error("Number '$number' is invalid")

    /**
     * Prefers a non-blank display name, then the SIP user part, and returns the input unchanged
     * when the regex does not match the whole string.
     */
    override fun getSipDisplayNumber(number: String) = sipRegex.matchEntire(number)?.groupValues
        ?.let { it[1].trimToNull() ?: it[2] }
        ?: number

    class NoRemainingTime : RuntimeException("No time remaining")

}
