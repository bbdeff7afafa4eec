package com.zalletra.checkinnonius

import android.content.Intent
import com.carlosefonseca.common.CFApp
import com.zalletra.app.t
import com.zalletra.ui.ZalleTraAlertActivity
import com.zalletra.ui.ZalleTraAlertConfig
import io.reactivex.functions.Action

/** Brings the home screen back and shows the checkout-complete alert on top of it. */
class CheckoutAlertAction(private val homeIntent: Intent) : Action {
    override fun run() {
        // Show the checkout alert
        val config = ZalleTraAlertConfig(
            R.drawable.icon_check_out,
            title = t("checkout_complete"),
            message = t("checkout_stay_cleared")
        )

        CFApp.storedContext.let { ctx ->
            // Bring the home screen to the top
            with(homeIntent) {
                // NEW_TASK is required because the stored application context has no activity task
                // to launch into.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // CLEAR_TOP removes screens above an existing home activity so the alert lands on
                // home.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                ctx.startActivity(this)
            }

            // Started after home so the alert sits on top of it.
            ctx.startActivity(ZalleTraAlertActivity.intent(CFApp.storedContext, config).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
