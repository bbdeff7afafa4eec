/*
 * An alert screen whose intent carries a ZalleTraAlertConfig as a parcelable extra, built through
 * intent(). When the positive button is pressed, it saves the current checkout status with
 * isCheckedOut set to true, then finishes.
 */
package com.zalletra.bill

import android.content.Context
import android.content.Intent

import com.carlosefonseca.common.extensions.ParcelableExtra
import com.carlosefonseca.common.extensions.subscribeErrors
import com.zalletra.ui.ZalleTraAlertActivity
import com.zalletra.ui.ZalleTraAlertConfig

import org.koin.android.ext.android.inject

class CheckoutResultActivity : ZalleTraAlertActivity() {

    companion object {
        private val TAG: String = CheckoutResultActivity::class.java.simpleName

        private var Intent.configExtra: ZalleTraAlertConfig? by ParcelableExtra()

        fun intent(context: Context, config: ZalleTraAlertConfig): Intent =
            Intent(context, CheckoutResultActivity::class.java)
                .apply { configExtra = config }
    }

    private val checkoutRepo: CheckoutRepositoryInterface by inject()

    override fun onPositiveButton() {
        // Only the first emitted status is used. If the stream completes empty, firstOrError
        // fails, the screen stays open and subscribeErrors receives the error under TAG.
        checkoutRepo.status.firstOrError().flatMapCompletable { s ->
            checkoutRepo.storeCheckoutCompletable(s.copy(isCheckedOut = true))
        }
            .doOnComplete { this.finish() }
            .subscribeErrors(TAG, "checkout status subscribe")
    }
}
