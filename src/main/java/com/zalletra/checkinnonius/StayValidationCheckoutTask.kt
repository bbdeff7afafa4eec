package com.zalletra.checkinnonius

import android.content.Intent
import com.carlosefonseca.common.extensions.subscribeErrors
import com.zalletra.guestassistant.user.User
import org.threeten.bp.LocalDate
import java.util.TimerTask

/** Re-authenticates the reservation once the guest's checkout date has been reached,
 * but only while the app is in the foreground. */
class StayValidationCheckoutTask(internal val repository: CheckinNoniusRepository, private val userInfo: User, internal val homeIntent: Intent) : TimerTask() {
    override fun run() {
        // Blocks the timer thread until the foreground flag emits; a null or false value counts as
        // background and skips the check.
        val isInForeground = repository.appIsInForeground.blockingFirst()
        // Nothing to do while in background or before the checkout date
        if (isInForeground != true || userInfo.checkOutDate!!.toLocalDate().isAfter(LocalDate.now())) return

        // Re-authenticating with the stored checkout date lets the success and error consumers
        // decide; errors are logged under the repository tag.
        repository.api.authenticate(
                userInfo.reservationName,
                userInfo.reservationNumber,
                userInfo.room,
                userInfo.language,
                userInfo.checkOutDate?.toString()
            )
            .doOnSuccess(AuthSuccessConsumer(this))
            .doOnError(AuthErrorConsumer(this))
            .subscribeErrors(CheckinNoniusRepository.TAG, "api authenticate.")
    }
}
