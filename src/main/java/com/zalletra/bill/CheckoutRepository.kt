/*
 * Keeps the user's stored checkout status in step with the backend and tells the user how the
 * checkout ended. The constructor blocks for up to one second to load the entity configuration,
 * then subscribes to checkoutPolling, which feeds each distinct status from the user repository to
 * checkoutStatusHandler. refreshCheckoutStatus asks the API about a checkout and retries while it
 * is still Created, then records DONE or ERROR through storeCheckoutCompletable. Each store writes
 * a copied user back to the repository and restarts polling if it had stopped.
 * showCheckoutResultActivity shows the result as an activity in the foreground, or as a
 * notification in the background.
 */
package com.zalletra.bill

import com.carlosefonseca.common.extensions.CFDuration
import com.carlosefonseca.common.extensions.mapNotNull
import com.carlosefonseca.common.extensions.debugLog
import com.carlosefonseca.common.extensions.retryWithDelay
import com.carlosefonseca.common.extensions.subscribeErrors
import com.carlosefonseca.common.extensions.buildNotification
import com.carlosefonseca.common.extensions.sendNotification
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.AppRouteResolver
import com.zalletra.app.BasicRouting
import com.zalletra.app.EntityConfig
import com.zalletra.app.t
import com.zalletra.bill.Apis.ApiBill
import com.zalletra.bill.Apis.CheckoutResponseCode
import com.zalletra.guestassistant.CheckoutRequestState
import com.zalletra.guestassistant.CheckoutStatus
import com.zalletra.guestassistant.user.UserRepositoryInterface
import com.zalletra.requests.ErrorMapperSingle
import com.zalletra.requests.StatusToLoaded
import com.zalletra.requests.TimeoutMessageRewriter
import com.zalletra.ui.ZalleTraAlertConfig
import android.app.PendingIntent
import android.content.Intent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import java.util.Calendar
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class CheckoutRepository : CheckoutRepositoryInterface, KoinComponent {

    companion object {
        val TAG: String = CheckoutRepository::class.java.simpleName
    }

    /**
     * Koin resolves the repository on first access, so it must be registered before status,
     * checkoutPolling or a store is first used.
     */
    internal val userRepo by inject<UserRepositoryInterface>()

    /**
     * Saves the current number of times polling for checkout was done. This number is initialized with zero, incremented each time
     * [api.getCheckout] reports the checkout as still created, and reset to zero once polling stops.
     */
    override val pollingNumberOfTries : BehaviorSubject<Number> = BehaviorSubject.createDefault(0)

    fun getLoadedConfig() = loadedConfig
    fun getEntityId() = entityId

    private val loadedConfig: EntityConfig.Status.Loaded?
    private val entityId: Long?


    val appIsInForeground: Observable<Boolean> by lazy { createAppIsInForeground() }
    /**
     * distinctUntilChanged keeps repeated user emissions with an unchanged checkout status from
     * retriggering checkoutPolling.
     */
    override val status: Observable<CheckoutStatus> by lazy { userRepo.userObservable.map(checkoutStatusMapper).distinctUntilChanged() }
    val subject: BehaviorSubject<CheckoutStatus> by lazy { createSubject() }

    val checkoutPolling: Completable
        get() = status.flatMapCompletable(checkoutStatusHandler(this))

    private var api: ApiBill = ApiBill()

    /**
     * Assigned in init and replaced in storeCheckoutCompletable once disposed, so a maintainer
     * must not assume a single subscription for the object's lifetime.
     */
    var checkoutPollingDisposable: Disposable

    /**
     * Loads the entity configuration once, blocking until it is available or the load times out.
     */
    init {
        // One second, passed on as a value plus a TimeUnit to timeout below.
        val loadTimeout = CFDuration(1, Calendar.SECOND)
        // Runs in the constructor and blocks it until a loaded config arrives or the timeout
        // passes; on timeout or error loadedConfig is null, and so is entityId.
        loadedConfig = EntityConfig.status
            .mapNotNull(StatusToLoaded)
            .firstOrError()
            .timeout(loadTimeout.value, loadTimeout.asTimeUnit)
            .onErrorResumeNext(ErrorMapperSingle(TimeoutMessageRewriter(EntityConfig.TAG, "blockingGet")))
            .toMaybe()
            .onErrorComplete()
            .blockingGet()

        // Stays null whenever the config did not load, and is then passed as null to
        // api.getCheckout.
        entityId = loadedConfig?.config?.entityId?.toLong()

        checkoutPollingDisposable = checkoutPolling.subscribeErrors(TAG, "Polling checkout updates from backend")
    }

    override fun storeCheckoutCompletable(checkout: CheckoutStatus): Completable {
        return Completable.defer {

            // Inside defer, a failed requireNotNull becomes an error of the returned Completable,
            // not an exception at call time.
            requireNotNull(checkout.state) {
                "State is required!"
            }
            requireNotNull(checkout.checkoutId) {
                "Checkout ID is required!"
            }

            Log.i(TAG, "Storing new Checkout Request for processing. Status: ${checkout.state}, Id: ${checkout.checkoutId}.")

            // blockingFirst stalls the subscribing thread until the user repository emits, so
            // subscribing on the main thread can freeze it.
            userRepo.userObservable.blockingFirst().let { user->
                Log.i(TAG, "Previous stored User status: \n "+user.checkoutStatus)
                user.copy(checkoutStatus = checkout).let { newUser->
                    Log.i(TAG, "New stored User status: \n "+newUser.checkoutStatus)
                    userRepo.register(newUser).doOnComplete {
                        // Restart polling if it was stopped
                        if (checkoutPollingDisposable.isDisposed) checkoutPollingDisposable = checkoutPolling.subscribeErrors(TAG, "Polling checkout updates from backend")
                    }
                }
            }
        }
    }

    override fun refreshCheckoutStatus(checkoutId: Long?):Completable {
        // This check runs outside any Rx chain, so a null id throws to the caller at once.
        requireNotNull(checkoutId) {
            "Checkout Id is Required"
        }

        Log.i(TAG, "refreshCheckoutStatus start. Checkout Id: $checkoutId")

        return api.getCheckout(checkoutId, entityId)
            .debugLog(TAG, "refreshCheckoutStatus")
            .flatMapCompletable { response ->
                Log.i(TAG, "refreshCheckoutStatus complete checkout success. response: $response")
                when (response.code) {
                    CheckoutResponseCode.Success -> {
                        Log.i(TAG, "pollingNumberOfTries - reset to 0.")
                        // The counter is reset before the store, so observers see 0 even if
                        // storing fails.
                        pollingNumberOfTries.onNext(0)
                        storeCheckoutCompletable(
                            CheckoutStatus(
                                CheckoutRequestState.DONE,
                                response.id,
                                response.message,
                                false
                            )
                        )
                    }
                    CheckoutResponseCode.Created -> {
                         // value is never null here because the subject was created with a default
                         // of 0, so the !! holds; after three Created replies the counter reads 3.
                         Log.i(TAG, "pollingNumberOfTries - Increment after refreshCheckoutStatus. Current value: ${pollingNumberOfTries.value!!.toInt()}.")
                         pollingNumberOfTries.onNext(pollingNumberOfTries.value!!.toInt() + 1)
                         // Throwing inside flatMapCompletable turns into an error signal; the
                         // retry predicate below only matches this type, so Created is the only
                         // reply that is retried.
                         throw NotResolvedCheckout(response.code.toString())
                    }
                    // Any other code is stored as a failed checkout.
                    else -> {
                        Log.i(TAG, "pollingNumberOfTries - reset to 0.")
                        pollingNumberOfTries.onNext(0)
                        storeCheckoutCompletable(
                            CheckoutStatus(
                                CheckoutRequestState.ERROR,
                                response.id,
                                response.message,
                                false
                            )
                        )
                    }
                }
            }.retryWithDelay(60, 5L, TAG, "Retrying for Refresh Checkout Status") { it is NotResolvedCheckout }
             .onErrorResumeNext {
                 Log.i(TAG, "pollingNumberOfTries - reset to 0.")
                 pollingNumberOfTries.onNext(0)
                 // Catches any error that reaches this point, such as a network failure or a
                 // NotResolvedCheckout that retryWithDelay no longer retries, and stores it as an
                 // ERROR with the message "Timeout" under the requested id.
                 return@onErrorResumeNext storeCheckoutCompletable(CheckoutStatus(CheckoutRequestState.ERROR, checkoutId, "Timeout", false))
            }


    }

    /**
     * Only true skips the result UI. With null or false, the user is notified.
     */
    internal fun showCheckoutResultActivity(result: CheckoutRequestState, userClosedResultDialog: Boolean?) = when (userClosedResultDialog) {
        true -> {
            Completable.complete()
        }
        else -> {
            // takeUntil passes every value up to and including the first true, then completes. The
            // sequence false, false, true gives two notifications and then one activity launch.
            appIsInForeground.takeUntil { it == true }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    when (it) {
                        true -> { // IN FOREGROUND
                            // Any state other than DONE is shown as a failure, so ERROR and every
                            // other value share the failed texts.
                            ZalleTraAlertConfig(
                                image = R.drawable.icon_check_out,
                                message = if (result == CheckoutRequestState.DONE) t("checkout_complete") else t("checkout_failed"),
                                ok = if (result == CheckoutRequestState.DONE) t("checkout_process_success") else t("checkout_process_fail")
                            ).let {
                                // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context
                                // that need not be an Activity.
                                CheckoutResultActivity.intent(CFApp.storedContext, it)
                                    .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                                    .let(CFApp.storedContext::startActivity)
                            }
                        }
                        false -> { // IN BACKGROUND
                            Log.i(TAG, "APP IN BACKGROUND. SHOWING NOTIFICATION.")
                            // Tapping the notification opens the Sync route instead of the result
                            // activity.
                            AppRouteResolver.asIntent(BasicRouting.Sync, CFApp.storedContext).let { intent ->
                                CFApp.storedContext.let { context ->
                                    context.sendNotification(
                                        context.buildNotification(
                                            if (result == CheckoutRequestState.DONE) t("checkout_success_notif") else t("checkout_failed_notif"),
                                            if (result == CheckoutRequestState.DONE) t("checkout_complete") else t("checkout_failed"),
                                            R.drawable.ic_notification,
                                            0,
                                            context.applicationInfo.icon,
                                            null,
                                            PendingIntent.getActivity(CFApp.storedContext, 0, intent, PendingIntent.FLAG_IMMUTABLE),
                                            "NOTIFS"
                                        )
                                    )
                                }
                            }
                        }
                    }
                }.ignoreElements()
        }
    }

    /**
     * Serves only as the retry signal for a checkout the backend still reports as Created, and it
     * never leaves refreshCheckoutStatus because onErrorResumeNext absorbs it.
     */
    private class NotResolvedCheckout(msg: String) : RuntimeException(msg)

}
