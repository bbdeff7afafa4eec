package com.zalletra.checkinnonius

import com.carlosefonseca.common.utils.Log
import com.zalletra.hub.HubAuthenticationResponse
import io.reactivex.functions.Consumer

/** The reservation still authenticates on or after its checkout day: the stay goes on. */
class AuthSuccessConsumer(private val task: StayValidationCheckoutTask) : Consumer<List<HubAuthenticationResponse>> {
    override fun accept(stays: List<HubAuthenticationResponse>) {
        // Only logs the first stay's departure; the task and the stored stay are left as they are.
        Log.d(CheckinNoniusRepository.TAG, "Stay still valid: ${stays.firstOrNull()?.departure}")
    }
}

/**
 * The backend no longer accepts the reservation: the guest has left, so the stay is checked out
 * and the home screen shows the checkout alert. Other errors (network) leave the stay as it is.
 */
class AuthErrorConsumer(private val task: StayValidationCheckoutTask) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        if (error is AuthenticationError) {
            // The task is cancelled first, so it stops checking a stay that is being checked out.
            task.cancel()
            task.repository.triggerCheckoutFromAutomaticValidation(task.homeIntent)
        }
    }
}
