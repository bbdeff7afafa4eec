/*
 * Shows a checkout confirmation dialog and drives it through states pushed into uiState, with one
 * handler in onCreate drawing each state. Confirming moves to Requesting, which posts the checkout
 * and stores an UNAVAILABLE status in the injected repository. It then watches the repository's
 * polling count and status. The polling count moves the dialog to Success, and a finished status
 * closes it. A failure moves to Error, whose retry button goes back to Requesting and posts again.
 */
package com.zalletra.bill

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.carlosefonseca.common.extensions.ParcelableExtra
import com.carlosefonseca.common.extensions.doOnErrorUI
import com.carlosefonseca.common.extensions.doOnSuccessUI
import com.carlosefonseca.common.extensions.setGone
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.t
import com.zalletra.bill.Apis.ApiBill
import com.zalletra.common.R
import com.zalletra.guestassistant.CheckoutRequestState
import com.zalletra.guestassistant.CheckoutStatus
import com.zalletra.ui.ZalleTraDialogActivity
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject
import org.koin.android.ext.android.inject

class BillCheckoutDialogActivity : ZalleTraDialogActivity() {

    /**
     * A BehaviorSubject replays its latest value to new subscribers, so the subscription made in
     * onCreate draws ConfirmCheckout at once.
     */
    val uiState: BehaviorSubject<BillCheckoutDialogState> = BehaviorSubject.createDefault(BillCheckoutDialogState.ConfirmCheckout())
    internal val checkoutRepo: CheckoutRepositoryInterface by inject()
    internal val config by lazy {
        // Only the companion's intent() puts this extra on the Intent. onCreate reads config
        // before anything else, so a launch without it throws during creation.
        intent.configExtra ?: throw IllegalStateException("Required value was null.")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate. Config: $config")
        super.onCreate(savedInstanceState)
        // An icon is replaced only when the config supplies one; otherwise the base dialog's value
        // stays.
        config.iconRes?.let { iconRes = it }
        config.iconUrl?.let { iconUrl = it }
        title = config.title
        // Touching outside does not close the dialog, so only the buttons or the status watcher
        // end it.
        setFinishOnTouchOutside(false)

        // Every branch returns an already completed Completable, so the work is all side effects
        // run per state. The message is set from state.status before the branch is chosen.
        disposables += uiState
                .observeOn(AndroidSchedulers.mainThread())
                .switchMapCompletable { state ->
                    message = state.status
                    when (state) {

                        is BillCheckoutDialogState.Init -> Completable.complete()

                        is BillCheckoutDialogState.ConfirmCheckout -> {
                            showCancel()
                            showPositiveButton(t("Label_wdaa_yes")) {
                                uiState.onNext(BillCheckoutDialogState.Requesting())
                            }
                            Completable.complete()
                        }

                        is BillCheckoutDialogState.Requesting -> {
                            // Both buttons are hidden while the request runs, so confirm or retry
                            // cannot post a second checkout.
                            findViewById<Button>(R.id.cancel_btn).setGone(true)
                            findViewById<Button>(R.id.positive_btn).setGone(true)

                            // The flatMap writes the UNAVAILABLE status before the success handler
                            // runs, and toSingleDefault passes the response on. If the post or the
                            // store fails, the error goes to doOnErrorUI.
                            ApiBill()
                                    .postCheckout(config.entityId, config.chatUserId, config.amount)
                                    .flatMap { response ->
                                        checkoutRepo.storeCheckoutCompletable(CheckoutStatus(CheckoutRequestState.UNAVAILABLE, response.id, response.message, false)).toSingleDefault(response)
                                    }
                                    .doOnSuccessUI { response ->
                                        // The success dialog is shown once the second polling cycle is done
                                        disposables += checkoutRepo.pollingNumberOfTries
                                                .takeWhile { it.toInt() <= 2 }
                                                .subscribe {
                                                    // Together with takeWhile, only a count of 2 shows
                                                    // Success. For counts 1, 2, 3, the 1 is ignored, the
                                                    // 2 shows Success and the 3 ends the subscription.
                                                    // If 2 is never emitted, Success is never shown.
                                                    if (it.toInt() > 1) {
                                                        Log.i(TAG, "PostCheckout Success - second cycle done. Showing success dialog.")
                                                        uiState.onNext(BillCheckoutDialogState.Success(response))
                                                    }
                                                }
                                        disposables += checkoutRepo.status
                                                .doOnNext {
                                                    Log.i(TAG, "Requesting.doOnSuccessUI -  new Checkout State.")
                                                    // The dialog closes on DONE or ERROR whatever state
                                                    // it is showing, even before Success appears.
                                                    if (it.state == CheckoutRequestState.DONE || it.state == CheckoutRequestState.ERROR) {
                                                        Log.i(TAG, "Requesting.doOnSuccessUI -  Checkout completed. Dismissing myself.")
                                                        this.finish()
                                                    }
                                                }
                                                .subscribeErrors(TAG, "Checking checkout status for pop-up auto-dismiss.")
                                    }
                                    .doOnErrorUI { e ->
                                        Log.w(TAG, "Error from cycle one.", e)
                                        // Error shows a retry button that re-enters Requesting,
                                        // which makes a new post and a new pair of subscriptions.
                                        uiState.onNext(BillCheckoutDialogState.Error())
                                    }
                                    .subscribeErrors(TAG, "postCheckout")

                            Completable.complete()
                        }

                        is BillCheckoutDialogState.Success -> {
                            // Success keeps only the positive button, which now closes the dialog.
                            findViewById<Button>(R.id.cancel_btn).setGone(true)
                            showPositiveButton(t("ok")) {
                                finish()
                            }
                            Completable.complete()
                        }

                        is BillCheckoutDialogState.Error -> {
                            showCancel()
                            showPositiveButton(t("retry")) {
                                uiState.onNext(BillCheckoutDialogState.Requesting())
                            }
                            Completable.complete()
                        }
                    }

                }
                .subscribeErrors(TAG, "uiState changes")

    }

    companion object {
        val TAG: String = BillCheckoutDialogActivity::class.java.simpleName

        /**
         * This is a private extension property, so config can be attached only through intent()
         * below.
         */
        private var Intent.configExtra by ParcelableExtra<CheckoutDialogConfig>()
        fun intent(context: Context, config: CheckoutDialogConfig) = Intent(context, BillCheckoutDialogActivity::class.java).also { it.configExtra = config }
    }
}
