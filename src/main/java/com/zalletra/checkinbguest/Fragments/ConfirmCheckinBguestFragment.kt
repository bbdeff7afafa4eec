/*
 * Shows a waiting popup while it turns a reservation passed in the activity's intent into a
 * registered guest user, then closes the activity. When the view is created, the header is themed
 * and the status text is set. The JSON extra is then parsed and its reservation number sent to the
 * hub API. On success, the chosen guest profile and the reservation's dates, room and number are
 * copied onto the current user or a new one, which goes to the user repository's register. Missing
 * data, success and errors all end by finishing the host activity, and RxJava subscriptions live
 * in one disposable set that is cleared when the view is destroyed.
 */
package com.zalletra.checkinbguest.Fragments

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.carlosefonseca.common.extensions.setGone
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.extensions.subscribeLogs
import com.carlosefonseca.common.utils.Log
import com.carlosefonseca.common.utils.ViewUtils
import com.google.gson.Gson
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.checkinbguest.Apis.ApiCheckinBGuest
import com.zalletra.checkinbguest.Objects.Profile
import com.zalletra.checkinbguest.Objects.ReservationBGuestObject
import com.zalletra.checkinbguest.Objects.ReservationInfo
import com.zalletra.checkinbguest.Objects.ReservationInfoHubObject
import com.zalletra.checkinbguest.R
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.guestassistant.user.createUser

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

import kotlin.coroutines.CoroutineContext

import org.koin.android.ext.android.inject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class ConfirmCheckinBguestFragment : Fragment(), CoroutineScope {

    companion object { private val TAG: String = ConfirmCheckinBguestFragment::class.java.simpleName }

    private val disposables = CompositeDisposable()
    /**
     * Main-thread context for the CoroutineScope; onDestroyView cancels it.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main

    /**
     * Koin resolves this lazily on first access, which happens inside validateUserReservation.
     */
    private val userRepo: UserRepositoryInterface by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.checkin_bguest_popup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // SRC_ATOP keeps the drawable's shape but paints it in the current theme colour.
        requireView().findViewById<ImageView>(R.id.header_icon)
            .background
            .setColorFilter(AppObservables.currentTheme.colorOverWhite, PorterDuff.Mode.SRC_ATOP)

        requireView().findViewById<TextView>(R.id.title_tv)
            .typeface = ResourcesCompat.getFont(requireView().findViewById<TextView>(R.id.title_tv).context, com.zalletra.common.R.font.opensansbold)

        ViewUtils.setVisibleText(requireView().findViewById<TextView>(R.id.title_tv), t("ONLINE_CHECK_IN"))

        loading()

        getReservationStatus()
    }

    /**
     * If the intent extra or its provider reservation number is absent, the activity finishes at
     * once and no request is made.
     */
    private fun getReservationStatus() {

        val reservationObject = activity?.intent?.extras?.getString(ParamsBguest.RESERVATION_OBJECT)
        if (reservationObject == null) {
            activity?.finish()
            return
        }

        try {
            val reservationBGuestObject = Gson().fromJson(reservationObject, ReservationBGuestObject::class.java)

            val reservationNumber = reservationBGuestObject.providers?.reservation
            if (reservationNumber == null) {
                activity?.finish()
                return
            }

            // Keeping the subscription in disposables lets onDestroyView stop it, and
            // doOnTerminate closes the activity after either success or error.
            disposables.add(
                ApiCheckinBGuest().getReservationInfoFromHub(reservationNumber)
                    .doOnSuccess { hubObject: ReservationInfoHubObject ->

                        // Get the primary profile or the first one
                        val guestProfile =
                            hubObject.profiles?.firstOrNull { it.primary ?: false }
                                ?: hubObject.profiles!!.first()

                        // Validate the guest profile against the reservation
                        validateUserReservation(guestProfile, reservationBGuestObject.reservation!!)
                    }
                    .doOnError { Log.e(TAG, it) }
                    .doOnTerminate { activity?.finish() }
                    .subscribeErrors(TAG, "getReservationInfoFromHub")
            )

        } catch (e: Exception) {
            // Catches Gson parse failures; errors raised inside the Rx chain go to doOnError and
            // subscribeErrors instead.
            Log.e(TAG, e.message)
            activity?.finish()
        }
    }

    /**
     * Builds the stay period and a user from the hub profile and the reservation, then registers
     * that user; the finally block closes the activity whatever happens.
     */
    private fun validateUserReservation(guestProfile: Profile, reservationInfo: ReservationInfo?) {

        try {
            // Only the date part of the offset timestamp is kept, combined with noon in the device
            // zone, so a value on day D at 15:00+02:00 becomes noon of D locally; a null or blank
            // value falls back to now.
            val periodStart = reservationInfo?.periodStart?.trim()?.takeIf { it.isNotEmpty() }?.let { dateString ->
                ZonedDateTime.of(
                    LocalDate.parse(dateString, DateTimeFormatter.ISO_OFFSET_DATE_TIME),
                    LocalTime.NOON,
                    ZoneId.systemDefault()
                ).toOffsetDateTime()
            } ?: OffsetDateTime.now()

            // Like the start, the end value is trimmed, and a blank one counts as missing.
            val periodEnd = if (reservationInfo != null && !reservationInfo.periodEnd.isNullOrBlank()) {
                ZonedDateTime.of(
                    LocalDate.parse(
                        reservationInfo.periodEnd!!.trim(),
                        DateTimeFormatter.ISO_OFFSET_DATE_TIME
                    ),
                    LocalTime.NOON,
                    ZoneId.systemDefault()
                ).toOffsetDateTime()
            } else {
                // Without an end value, checkout defaults to noon tomorrow at the current offset,
                // so a call at 09:30 gives tomorrow 12:00:00.000.
                OffsetDateTime.now().plusDays(1).withHour(12).withMinute(0).withSecond(0).withNano(0)
            }

            // Blocks until the user stream emits once; an existing user is reused only when isUser
            // is true, otherwise a new one is created from the profile name.
            val currentUser = userRepo.userObservable.blockingFirst().takeIf { it.isUser }

            // Null or blank parts are dropped, so a lone first name gets no trailing space and two
            // missing parts give an empty name.
            val fullName = listOf(guestProfile.personal?.first_name, guestProfile.personal?.last_name)
                .filter { !it.isNullOrBlank() }
                .joinToString(" ")

            // Reservation number and profile contact data always overwrite any existing user's
            // values, and the user is never marked arrived (room validated).
            val user = (currentUser ?: createUser(fullName)).copy(
                email = guestProfile.email,
                phone = guestProfile.personal?.extended?.mobile_phone_number,
                roomValidated = false,
                checkInDate = periodStart,
                checkOutDate = periodEnd,
                room = reservationInfo?.room ?: "",
                reservationName = reservationInfo?.lastName ?: "",
                reservationNumber = reservationInfo!!.number,
                pmsReservationNumber = reservationInfo.number,
                title = guestProfile.personal?.title,
                name = fullName,
            )

            // The register result is only logged, and the finally block does not wait for it.
            userRepo
                .register(user)
                .subscribeLogs(TAG, "validateUserReservation -> register user")

        } catch (e: Exception) {
            // A date parse or user build failure is logged and swallowed, and the activity still
            // closes.
            Log.r(TAG, "CheckinError: ${e.message ?: ""}")
        } finally {
            activity?.finish()
        }
    }

    /**
     * Puts the popup into its waiting state with the translated status text plus an ellipsis,
     * hiding all three buttons and the custom content area.
     */
    private fun loading() {
        ViewUtils.setVisibleText(requireView().findViewById<AppCompatTextView>(R.id.status_tv), t("validating_checkin") + "…")

        requireView().findViewById<Button>(R.id.cancel_btn).setGone(true)
        requireView().findViewById<Button>(R.id.positive_btn).setGone(true)
        requireView().findViewById<Button>(R.id.retry_btn).setGone(true)
        requireView().findViewById<FrameLayout>(R.id.custom_content).setGone(true)

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // clear() disposes pending requests but leaves the set usable if the view is created
        // again.
        disposables.clear()
        coroutineContext.cancel()
    }
}
