/*
 * Shows an OK alert with a translated generic error title and a short description of the failed
 * open-door intent.
 */
package com.zalletra.doorlock.integration

import android.content.Context
import com.zalletra.app.AppObservables
import com.zalletra.app.t
import com.zalletra.common.buildOkAlert
import com.zalletra.common.toSimpleAlertStr
import io.reactivex.functions.Consumer

class OpenDoorIntentErrorAlert(private val context: Context) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        context.buildOkAlert(
            t("Label_wdaa_error_occurred_try_later"),
            if (AppObservables.build.isDebug || AppObservables.isDemo) "${error.toSimpleAlertStr()}\n\n[$error]" // Demos and debug builds get more detailed error info
            else error.toSimpleAlertStr()
        ).show()
    }
}
