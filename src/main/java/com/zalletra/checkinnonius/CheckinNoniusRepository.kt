/*
 * Keeps the guest's check-in state for a reservation backend and publishes it through a
 * BehaviorSubject that follows the stored user and successful validations. refreshConfig must run
 * first, because it builds the config and the API client that every backend call reads. A check-in
 * starts with checkIn, which can map the reservation number through the Pestana repository before
 * authenticating and returns every stay found. saveCheckin or validateNoniusReservationWithBackend
 * then picks one stay, checks its room, registers the updated user and pushes CheckedIn. While
 * checked in, a Timer revalidates the stay, and failed validations register a checked-out user.
 */
package com.zalletra.checkinnonius

import android.annotation.SuppressLint
import android.content.Intent
import com.carlosefonseca.common.extensions.*
import com.carlosefonseca.common.utils.Log
import com.google.gson.reflect.TypeToken
import com.zalletra.app.EntityConfig
import com.zalletra.app.EntitySettingsStatus
import com.zalletra.app.NetworkObservable
import com.zalletra.voip.common.VoipNetworkObservable
import com.zalletra.app.t
import com.zalletra.app.ConnectedToRequiredWiFi
import com.zalletra.checkinpestana.CheckinPestanaRepositoryInterface
import com.zalletra.checkinpestana.PesCheckinFieldsData
import com.zalletra.checkinpestana.pestana.Reservation
import com.zalletra.guestassistant.CheckoutRequestState
import com.zalletra.guestassistant.CheckoutStatus
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestassistant.user.createUser
import com.zalletra.hub.HubAuthenticationResponse
import com.zalletra.serializeutils.JSONFileStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class CheckinNoniusRepository : CheckinNoniusRepositoryInterface, CoroutineScope,
    KoinComponent {
    /**
     * Both repositories are resolved through Koin's inject delegate on first access, not when the
     * object is built.
     */
    private val userRepo: UserRepositoryInterface by inject()
    private val pestanaRepo: CheckinPestanaRepositoryInterface by inject()

    /**
     * Holds defaults until refreshConfig replaces it, and only refreshConfig can replace it.
     */
    override var config = NoniusCloudConfig()
        private set
    /**
     * Several checks read api.config instead of config, so refreshConfig replaces both together to
     * keep them in step.
     */
    internal var api = NoniusCloudApiClient()


    /**
     * The file is keyed by the class's canonical name, and both reset and resetCR clear it.
     */
    override val checkinFieldsStore = JSONFileStore<CheckinFieldsData>(
        CheckinFieldsData::class.java.canonicalName!!, object : TypeToken<CheckinFieldsData>() {}.type)

    override val coroutineContext: CoroutineDispatcher = Dispatchers.Default

    /**
     * Pairs the stays returned by authentication with what the guest typed, so saveCheckin can
     * later check one chosen stay against that input.
     */
    data class StaySearchResult(
        val stays: List<HubAuthenticationResponse>? = null,
        val reservationName: String? = null,
        val reservationNumber: String? = null,
        val noniusReservation: String? = null,
        val roomNumber: String? = null
    )


    companion object {
        internal val TAG: String = CheckinNoniusRepository::class.java.simpleName
    }

    /**
     * Holds only the latest state, and its value is null until the first push.
     */
    val subject: BehaviorSubject<CheckinNoniusState> by lazy { BehaviorSubject.create<CheckinNoniusState>() }

    /**
     * The first distinctUntilChanged skips repeated users. The second skips different users that
     * map to the same state.
     */
    init {
        // Deferred, so a user store that can't open reaches subscribeErrors.
        Observable.defer { userRepo.userObservable }
            .distinctUntilChanged()
            .map { userToState(it) }
            .distinctUntilChanged()
            .doOnNext { pushState(it) }
            .subscribeErrors(TAG, "user updates checkin state")
    }

    /**
     * Exposes the same subject, so subscribers get the latest state at once.
     */
    override val state: Observable<CheckinNoniusState> by lazy {
        subject
    }

    /**
     * Only RESUMED and STOPPED are mapped, to true and false; other states are ignored, and
     * repeats collapse into a single value.
     */
    internal val appIsInForeground: Observable<Boolean> by lazy {
        Observable.merge(
            AppLifeCycle.appStateObservable.filter { it == AppState.RESUMED }.map { true },
            AppLifeCycle.appStateObservable.filter { it == AppState.STOPPED }.map { false }
        )
            .distinctUntilChanged()
    }

    /**
     * The apply block runs immediately when the method is called, not on subscription, and the
     * returned Completable is already complete.
     */
    override fun refreshConfig(entityId: Int, entitySettings: EntitySettingsStatus.EntitySettings) = Completable.complete().apply {
        // A missing, blank or whitespace-only setting falls back to the default URL.
        val url = entitySettings.appConfig.backendNonius?.trim()?.nullIfEmpty() ?: "https://pms-backend.example"

        // "backendNoniusRequiresWiFi" is read when "backend_nonius_requires_wifi" is missing
        val keyWifi = entitySettings.additionalConfigs["backend_nonius_requires_wifi"] ?: entitySettings.additionalConfigs["backendNoniusRequiresWiFi"]
        // A blank value gives null. Otherwise the value is split on commas, so "A,B" gives [A, B].
        val requiresWiFi = keyWifi?.trim()?.nullIfEmpty()
            ?.split(",")

        // Only the key's presence is checked and its value is ignored, so a value of "false" still
        // turns the flag on.
        val authenticateWithRoom = entitySettings.additionalConfigs.containsKey("authenticate_with_room")
        val authenticateWithHub = entitySettings.additionalConfigs.containsKey("authenticate_with_hub")
        val newConfig = NoniusCloudConfig(url, requiresWiFi = requiresWiFi, authenticateWithRoom = authenticateWithRoom, authenticateWithHub = authenticateWithHub, entityId = entityId)
        Log.r(TAG, "NEW CONFIG: $newConfig")


        // The client is rebuilt only when the new config differs, so repeated calls with the same
        // settings keep the current client.
        if (this@CheckinNoniusRepository.config != newConfig) {
            this@CheckinNoniusRepository.config = newConfig

            api = NoniusCloudApiClient(newConfig)
        }
    }

    override val demoReservationId: String? get() = config.demoReservationNumber

    /**
     * This is false before the first push, because the subject's value is null then.
     */
    override val isCheckedIn: Boolean get() = subject.value is CheckinNoniusState.CheckedIn
    /**
     * Each access builds a new mapping over the user stream; the error handlers read it with
     * blockingFirst.
     */
    private val isPreCheckinValidated: Observable<Boolean> get() = userRepo.userObservable.map { userIsPreCheckinValidated(it) }

    private fun isConnectedToWiFi(): Observable<ConnectedToRequiredWiFi> = VoipNetworkObservable.isConnectedToWifi(config.requiresWiFi)

    /**
     * True or false depends on whether the current connection meets the WiFi list taken from
     * config.
     */
    override val hasRequirements: Observable<Boolean> get() = isConnectedToWiFi().map { it.hasRequirementsOf() }

    fun pushState(s: CheckinNoniusState) = subject.onNext(s)

    /**
     * Passes name before reservation and sends no room.
     */
    override fun fetchReservation(reservation: String?, name: String?): Single<List<HubAuthenticationResponse>> = api.authenticate(name, reservation)

    /**
     * Validates the reservation and returns the stays found for it.
     * [name], [reservation] and [room] are required.
     */
    override fun checkIn(reservation: String?, name: String?, room: String?): Single<StaySearchResult> {
        // A null value before the first push also fails this check. All of these exceptions are
        // thrown directly, not emitted through the Single.
        if (subject.value != CheckinNoniusState.NoCheckin) throw IllegalArgumentException("State is not NoCheckin!")

        if (name == null) throw IllegalArgumentException("Name is required!")
        if (reservation == null) throw IllegalArgumentException("Reservation is required!")
        if (room == null) throw IllegalArgumentException("Room is required!")

        // The room is required here, even though the helper's own default is an empty string.
        return validateUserReservationSupportingMultipleStays(name, reservation, room)
    }

    /**
     * Validates the reservation on the backend and returns all its stays.
     *
     * @param reservationName : Reservation name given by the guest
     * @param reservationNumber : Reservation number given by the guest
     * @param roomNumber : optional Room field
     */
    private fun validateUserReservationSupportingMultipleStays(reservationName: String, reservationNumber: String, roomNumber: String = ""): Single<StaySearchResult> =
        obtainInternalReservationNumber(reservationNumber, reservationName).flatMap { validateNoniusReservationWithBackendSupportingMultipleStays(reservationName, reservationNumber, it, roomNumber) }

    /**
     * Creates new profile with checkin information
     *
     * @param reservationName : Reservation name given by the guest
     * @param reservationNumber : Reservation number given by the guest
     * @param roomNumber : optional Room field
     */
    private fun validateUserReservation(reservationName: String, reservationNumber: String, roomNumber: String = ""): Single<CheckinNoniusState.CheckedIn> =
        obtainInternalReservationNumber(reservationNumber, reservationName).flatMap { validateNoniusReservationWithBackend(reservationName, reservationNumber, it, roomNumber) }

    /**
     * Passes this repository to the Pestana repository along with the reservation and its fields.
     */
    override fun preCheckInPestana(reservation: Reservation, data: PesCheckinFieldsData): Single<CheckinNoniusState.CheckedIn> = pestanaRepo.preCheckIn(this, reservation, data)


    /**
     * Returns every stay without filtering them; choosing a stay and checking its room are left to
     * saveCheckin.
     */
    private fun validateNoniusReservationWithBackendSupportingMultipleStays(reservationName: String, reservationNumber: String, noniusReservation: String, roomNumber: String): Single<StaySearchResult> {

        return api.authenticate(reservationName, noniusReservation, roomNumber)
            .doOnError {
                // On any authentication error, this blocks for the current user and fires a
                // checkout unless pre-check-in was validated.
                if (isPreCheckinValidated.blockingFirst() != true) checkoutCR().subscribeLogs(TAG, "checkout")
            }
            .map {
                StaySearchResult(it, reservationName, reservationNumber, noniusReservation, roomNumber)
            }
    }

    override fun saveCheckin(reservation: HubAuthenticationResponse, reservationData: StaySearchResult): CheckinNoniusState.CheckedIn {

        // Values are taken from the stay the caller chose among StaySearchResult.stays.
        val pmsReservation = reservation.extended?.reservation_number
        val room = reservation.roomNumber

        // A stay with neither a room nor a PMS reservation number is rejected, and the guest is
        // checked out.
        if (room.isNullOrBlank() && pmsReservation.isNullOrBlank()) {
            checkoutCR().subscribeLogs(TAG, "checkout")
            throw InvalidRoomInfoException("No Room for Reservation $pmsReservation! Checkout?")
        }
        // If the guest left the room blank, the stay's own room is used, so the comparison passes.
        // For example, a typed room of "102" against a stay room of "101" checks out and throws.
        if ((reservationData.roomNumber?.trim()?.nullIfEmpty() ?: room) != room) {
            checkoutCR().subscribeLogs(TAG, "checkout")
            throw InvalidRoomInfoException("Reservation from Room Info $pmsReservation does not match Guest Reservation ${reservationData.reservationNumber}! Guest Changed?")
        }

        val startDate = parseArrivalDate(reservation.arrival)
        val endDate = parseDepartureDate(reservation.departure)

        // The guest count is the number of stays found, not a field of the chosen stay.
        return saveValidatedUserAndCheckin(
            reservationId = reservation.id,
            guestTitle = reservation.guest?.title?.trim()?.nullIfEmpty(),
            guestName = reservation.guest?.name,
            roomNr = reservation.roomNumber ?: "",
            arrivalDate = startDate,
            checkoutDate = endDate,
            reservationNumber = pmsReservation ?: reservationData.reservationNumber ?: "",
            reservationName = reservationData.reservationName ?: "",
            noniusReservation = reservationData.noniusReservation ?: "",
            accountId = reservation.accountId ?: "",
            numberOfGuests = reservationData.stays?.size,
            canExpressCheckout = reservation.rights?.hasExpressCheckout,
            guestEmail = reservation.extended?.email,
            guestPhone = reservation.extended?.phone_number,
        )
    }

    /**
     * Creates new profile with checkin information
     *
     * @param reservationName : Reservation name given by the guest
     * @param reservationNumber : Reservation number given by the guest
     * @param noniusReservation : The reservation number sent to the backend
     * @param roomNumber : optional Room field
     * @param savedReservationId : if set, the stay with this id is used
     */
    internal fun validateNoniusReservationWithBackend(
        reservationName: String,
        reservationNumber: String,
        noniusReservation: String,
        roomNumber: String?,
        savedReservationId: Int? = null
    ): Single<CheckinNoniusState.CheckedIn> {

        // The message is built lazily, so it is only formatted when an error message uses it.
        val reservationLogStr by lazy { reservationLogMessage(reservationName, reservationNumber, noniusReservation) }

        // Fails without any network call while the client still carries the unset URL marker.
        if (api.config.url == "no_url_set") return Single.error(Error("api url not set yet"))

        return api.authenticate(reservationName, noniusReservation, roomNumber)
            .doOnError {
                // Same rule as in the multi-stay path: any authentication error checks the guest
                // out unless pre-check-in was validated.
                if (isPreCheckinValidated.blockingFirst() != true) checkoutCR().subscribeLogs(TAG, "checkout")
            }
            .map { stays ->
                val reservation = savedReservationId?.let { savedReservationId -> stays.firstOrNull { it.id == savedReservationId } ?: throw AuthenticationError("404 (forced)", t("error_label")) } ?: stays.first()

                // The stay used is the one whose id equals savedReservationId (AuthenticationError
                // if none matches), otherwise the first stay; an empty list makes first() throw.
                val room = reservation.roomNumber?.trim()?.nullIfEmpty()
                val pmsReservation = reservation.extended?.reservation_number?.trim()?.nullIfEmpty()
                if (room.isNullOrBlank() && pmsReservation.isNullOrBlank()) {
                    checkoutCR().subscribeLogs(TAG, "checkout")
                    throw InvalidRoomInfoException("No Room for Reservation $reservationLogStr! Checkout?")
                }
                // The && binds before the ||. This accepts either a blank typed room where
                // noniusReservation equals the PMS number (for example "ABC" and "ABC"), or a
                // typed room equal to the trimmed stay room (for example "101" and "101").
                if (roomNumber?.trim()?.nullIfEmpty() == null && noniusReservation == pmsReservation || roomNumber == room) {
                    val startDate = parseArrivalDate(reservation.arrival)
                    val endDate = parseDepartureDate(reservation.departure)

                     // The CheckedIn from this call is the value the map emits.
                     saveValidatedUserAndCheckin(
                         reservationId = reservation.id,
                        guestTitle = reservation.guest?.title?.trim()?.nullIfEmpty(),
                        guestName = reservation.guest?.name,
                        roomNr = reservation.roomNumber ?: "",
                        arrivalDate = startDate,
                        checkoutDate = endDate,
                        reservationNumber = pmsReservation ?: reservationNumber,
                        reservationName = reservationName,
                        noniusReservation = noniusReservation,
                        accountId = reservation.accountId ?: "",
                        numberOfGuests = stays.size,
                        canExpressCheckout = reservation.rights?.hasExpressCheckout,
                        guestEmail = reservation.extended?.email,
                        guestPhone = reservation.extended?.phone_number,
                    )
                } else {
                    // A mismatch checks the guest out before the error is thrown, so a changed
                    // guest does not stay checked in.
                    checkoutCR().subscribeLogs(TAG, "checkout")
                    throw InvalidRoomInfoException("Reservation from Room Info $pmsReservation does not match Guest Reservation $reservationLogStr! Guest Changed?")
                }
            }
    }

    /**
     * A blank arrival gives today at 12:00 in the current offset.
     */
    private fun parseArrivalDate(arrival: String?): OffsetDateTime {
        val defaultTime = OffsetDateTime.now().withHour(12).withMinute(0).withSecond(0).withNano(0)

        return if (!arrival.isNullOrBlank()) {
            val formatter: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME

            // A full ISO offset date-time keeps its instant and is moved into the system zone.
            // Anything else is read as a plain date at local noon, and if that parse also fails,
            // the exception propagates.
            val startDate: OffsetDateTime = try {
                ZonedDateTime.parse(arrival, formatter).withZoneSameInstant(ZoneId.systemDefault()).toOffsetDateTime()
            } catch (e: Exception) {
                val d = LocalDate.parse(arrival.trim())
                ZonedDateTime.of(d, LocalTime.NOON, ZoneId.systemDefault()).toOffsetDateTime()
            }

            startDate
        } else {
            defaultTime
        }
    }

    /**
     * Unlike arrival, only the date is kept. For example, "2020-05-03T08:00+02:00" becomes 3 May
     * at local noon.
     */
    private fun parseDepartureDate(departureDate: String?): OffsetDateTime {
        return if (departureDate != null) {
            try {
                // Parsing a LocalDate with the offset date-time formatter takes the date as
                // written and drops the time and offset.
                ZonedDateTime.of(LocalDate.parse(departureDate, DateTimeFormatter.ISO_OFFSET_DATE_TIME), LocalTime.NOON, ZoneId.systemDefault()).toOffsetDateTime()
            } catch (e: Exception) {
                ZonedDateTime.of(LocalDate.parse(departureDate), LocalTime.NOON, ZoneId.systemDefault()).toOffsetDateTime()
            }

        } else {
            // A null departure gives tomorrow at 12:00. An empty string is not null, so it still
            // reaches both parsers.
            OffsetDateTime.now().plusDays(1).withHour(12).withMinute(0).withSecond(0).withNano(0)
        }
    }

    override fun saveValidatedUserAndCheckin(reservationId: Int?, guestTitle: String?, guestName: String?, roomNr: String?, arrivalDate: OffsetDateTime, checkoutDate: OffsetDateTime, reservationNumber: String, reservationName: String, noniusReservation: String, accountId: String?, numberOfGuests: Int?, canExpressCheckout: Boolean?, guestEmail: String?, guestPhone: String?): CheckinNoniusState.CheckedIn {
        // Falls back to the reservation name and upper-cases only the first letter.
        val name = (guestName ?: reservationName).capitalize()

        // Blocks until the user stream emits.
        val oldUser = userRepo.userObservable.blockingFirst()

        // An existing real user is updated in place; otherwise a new user is created with the
        // name.
        val checkedInUser = oldUser.takeIf { it.isUser } ?: createUser(name)

        // roomValidated is true only when a non-blank room is known.
        // Without a room, the user is saved but does not count as checked in.
        val gotRoomNumber = !roomNr?.trim()?.nullIfEmpty().isNullOrEmpty()
        // An existing checkoutId keeps the current checkout status. Otherwise true gives
        // AVAILABLE, and false or null gives UNAVAILABLE.
        val updatedUser = checkedInUser.copy(
            name = name,
            email = guestEmail,
            phone = guestPhone,
            checkInDate = arrivalDate,
            checkOutDate = checkoutDate,
            room = roomNr,
            reservationId = reservationId,
            reservationName = reservationName,
            reservationNumber = reservationNumber,
            pmsReservationNumber = noniusReservation,
            roomValidated = gotRoomNumber,
            accountId = accountId,
            numberOfGuests = numberOfGuests,
            title = guestTitle,
            checkoutStatus = if (checkedInUser.checkoutStatus?.checkoutId != null) checkedInUser.checkoutStatus else CheckoutStatus(
                if (canExpressCheckout == true) CheckoutRequestState.AVAILABLE else CheckoutRequestState.UNAVAILABLE, null, null, null
            )
        )

        // Registration is fire-and-forget and skipped when nothing changed, so this method returns
        // before the user is stored.
        if (updatedUser != checkedInUser) userRepo.register(updatedUser).subscribeLogs(TAG, "validateNoniusCheckin -> register user")

        // CheckedIn is always returned, stamped with the current time, but it is pushed to
        // subscribers only when a room was validated.
        return CheckinNoniusState.CheckedIn(updatedUser.asCheckinData(OffsetDateTime.now())).also { if (updatedUser.roomValidated) pushState(it) }
    }

    //region Stay Validation
    var stayValidationDisposable: Disposable? = null
    /**
     * At most one timer is kept, and cancelCheckoutScheduler clears it.
     */
    var stayValidationCheckoutTimer: Timer? = null

    override fun activateStayValidation(homeIntent: Intent) {
        // Hub-authenticated setups skip periodic validation.
        if (api.config.authenticateWithHub) return

        // Once a subscription is stored, later calls do nothing.
        if (stayValidationDisposable == null) {
            stayValidationDisposable = automaticCheckoutAttempt(homeIntent)
                .subscribeErrors(TAG, "Silently checking if stay is still valid")
        }
    }

    /**
     * Subscribe to this Completable to have the stay validated periodically while checked in
     * (every "stay_validation_interval_seconds", 300 seconds by default).
     *
     * active until subscription is disposed.
     *
     * @param homeIntent Intent that contains the designated home activity for the app
     */
    private fun automaticCheckoutAttempt(homeIntent: Intent): Completable {
        // Runs on each distinct state: CheckedIn restarts the timer, and any other state cancels
        // it.
        return state.distinctUntilChanged().flatMapCompletable {
            when (it) {
                is CheckinNoniusState.CheckedIn -> {
                    initStayValidationCheckoutScheduler(homeIntent)
                    Completable.complete()
                }
                else -> {
                    cancelCheckoutScheduler()
                    Completable.complete()
                }
            }
        }
    }


    @SuppressLint("CheckResult")
    private fun initStayValidationCheckoutScheduler(homeIntent: Intent) {
        // The task is given this one snapshot of the user, taken when the timer starts.
        val user = userRepo.userObservable.blockingFirst()

        // Cancels first, so a repeated CheckedIn never leaves two timers running.
        cancelCheckoutScheduler()
        stayValidationCheckoutTimer = Timer()

        val task = stayValidationTask(user, homeIntent)
        // Reads the interval in seconds from the loaded entity settings; a missing or non-numeric
        // value gives 300. For example, "60" gives a period of 60000 ms.
        val intervalSeconds: Long =
            EntityConfig.getBlockingGet<EntityConfig.Status.Loaded>()?.settings?.additionalConfigs?.get(
                "stay_validation_interval_seconds")
                ?.trim()?.nullIfEmpty()?.toLongOrNull()
                ?: 300L
        // A delay of 0 runs the first validation immediately. A non-positive period makes
        // Timer.schedule throw IllegalArgumentException.
        stayValidationCheckoutTimer?.schedule(task, 0, intervalSeconds * 1000)
    }

    internal fun cancelCheckoutScheduler() {
        // A cancelled Timer cannot be scheduled again, so the field is nulled and a new Timer is
        // built each time.
        stayValidationCheckoutTimer?.cancel()
        stayValidationCheckoutTimer = null
    }

    /**
     * @param homeIntent Intent that contains the designated home activity for the app
     */
    internal fun triggerCheckoutFromAutomaticValidation(homeIntent: Intent) {
        // The checkout action runs only if the checkout completes; errors just go to the log.
        checkoutCR()
            .doOnComplete(triggerCheckoutAction(homeIntent))
            .subscribeErrors(TAG, "Automatic checkOut")
    }
    //endregion

    /** If pestanaRepo is not active, returns the same reservation.
     * If it is, validate Guest Name on Pestana and return its internal `reservationNumber`.
     */
    private fun obtainInternalReservationNumber(reservation: String, name: String): Single<String> {
        // When Pestana is active, the guest name is checked there and the internal number comes
        // from the search result.
        return if (pestanaRepo.active) {
            pestanaRepo.searchReservation(reservation, name).map { reservationNumberFromSearch(reservation, it) }
        } else {
            Single.just(reservation)
        }
    }

    //region Reset
    override fun checkOut() = checkoutCR()

    /**
     * Takes the current user, transforms it with checkoutUser and registers the result. It errors
     * if the user stream completes without emitting.
     */
    private fun checkoutCR(): Completable = userRepo.userObservable
        .firstOrError()
        .map { checkoutUser(it) }
        .flatMapCompletable { userRepo.register(it) }

    /** Clears the stored checkin fields. */
    override fun reset() {
        // Checkout is fire-and-forget, so the fields are cleared before it finishes.
        checkOut().subscribeLogs(TAG, "reset")

        checkinFieldsStore.clear()
    }

    /** Clears the stored checkin fields. */
    override fun resetCR() {
        // Same as reset, because checkOut returns checkoutCR.
        checkoutCR().subscribeLogs(TAG, "resetCR")

        checkinFieldsStore.clear()
    }
    //endregion

    //region Stay Updates
    override fun checkStayUpdates(reservationName: String?, newRoom: String?): Completable {
        // Does work only with hub authentication; otherwise it completes at once.
        if (!api.config.authenticateWithHub) return Completable.complete()

        return state.firstOrError()
            .flatMapCompletable(checkStayUpdatesMapper(newRoom, reservationName))
    }

    override fun checkStayCheckOut(homeIntentRef: Intent, reservationName: String?, newRoom: String?): Completable {
        // Same hub-only gate as checkStayUpdates; it checks the current state against the new room
        // and name.
        if (!api.config.authenticateWithHub) return Completable.complete()

        return state.firstOrError()
            .flatMapCompletable(checkStayCheckOutMapper(newRoom, reservationName, homeIntentRef))
    }

    /**
     * Hot publisher for stay-update events, so subscribers only receive events sent after they
     * subscribe.
     */
    override val stayUpdateEventPublisher = PublishSubject.create<StayUpdateEvent>()
    //endregion

    //region verifyRoom
    override fun statusWithRoomCheck() = subject.switchMap {
        (it as? CheckinNoniusState.CheckedIn)?.let { verifyRoomObs() } ?: Observable.just(it)
    }

    /**
     * Any state other than CheckedIn fails the cast and ends the stream. A check-in from less than
     * five hours ago is passed through; an older or undated one is validated again. For example, a
     * 10:00 check-in is revalidated from 15:00.
     */
    override fun verifyRoomObs(): Observable<CheckinNoniusState.CheckedIn> = subject.map { it as CheckinNoniusState.CheckedIn }
        .flatMapSingle { checkedIn ->
            val timestamp = checkedIn.checkinData.timestamp

            // If has checked in less than 5 hours ago
            if (timestamp != null && timestamp.isAfter(5 hoursBefore OffsetDateTime.now())) {
                Single.just(checkedIn)
            } else { // If has checked in more than 5 hours ago
                val reservationName = checkedIn.checkinData.reservationName
                val reservation = checkedIn.checkinData.reservation
                val internalReservation = checkedIn.checkinData.internalReservation
                val room = checkedIn.checkinData.room
                val checkinReservationId = checkedIn.checkinData.reservationId

                // The room is sent only when authenticateWithRoom is set, otherwise the
                // reservation numbers must match. The saved reservation id ties the check to the
                // same stay.
                validateNoniusReservationWithBackend(
                    reservationName,
                    reservation,
                    internalReservation,
                    if (config.authenticateWithRoom) room else null,
                    checkinReservationId,
                )
            }
        }

    /**
     * Emits only the result for the current state.
     */
    override fun verifyRoom(): Single<CheckinNoniusState.CheckedIn> = verifyRoomObs().firstOrError()
    //endregion

    override val waitForRequirements: Completable get() = isConnectedToWiFi()
        .debugLog(TAG, "waitForRequirements-isConnectedToWiFi")
        .switchMapSingle { connectedToWiFi ->
            when (connectedToWiFi) {
                // Without the required WiFi, it waits until the connection state changes.
                ConnectedToRequiredWiFi.NotConnected -> Single.never()
                // Retries the ping after 1, 2, 3, 4 and 5 seconds.
                ConnectedToRequiredWiFi.Connected -> NetworkObservable.ping(config.url).retryWhen(retryWithDelays(1, 2, 3, 4, 5, unit = TimeUnit.SECONDS, tag = TAG, msg = "Ping URL")).toSingleDefault(true)
                // An unknown connection state pings again every second, without limit.
                ConnectedToRequiredWiFi.Unknown -> NetworkObservable.ping(config.url).retryWhen(retryWithDelaysInf(1, unit = TimeUnit.SECONDS, tag = TAG, msg = "serverReachable2 Retry")).toSingleDefault(true)
            }
        }.firstOrError().ignoreElement()

    /**
     * Reads the Pestana repository's login flag.
     */
    override val isLoggedInWithPPG: Boolean get() = pestanaRepo.loggedIn
}
