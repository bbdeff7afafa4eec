/*
 * Shows a one-button alert whose content comes from a ZalleTraAlertConfig carried as a parcelable
 * Intent extra. Callers build the Intent with intent(); onCreate reads the config for icon, title,
 * message and button text and hides the cancel button. The positive button calls onPositiveButton,
 * which finishes by default and which subclasses may override.
 */
package com.zalletra.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.carlosefonseca.common.extensions.ParcelableExtra
import com.carlosefonseca.common.extensions.setGone
import com.carlosefonseca.common.utils.Log
import com.zalletra.app.t
import com.zalletra.common.R

open class ZalleTraAlertActivity : ZalleTraDialogActivity() {

    companion object {
        private val TAG = ZalleTraAlertActivity::class.java.simpleName

        private var Intent.configExtra: ZalleTraAlertConfig? by ParcelableExtra()

        fun intent(context: Context, config: ZalleTraAlertConfig): Intent {
            return Intent(context, ZalleTraAlertActivity::class.java).apply {
                configExtra = config
            }
        }

    }

    /**
     * Throws IllegalStateException on first access if the Intent lacks the config extra, so launch
     * this activity only through intent().
     */
    private val config by lazy { checkNotNull(intent.configExtra) }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.i(TAG, "onCreate. ")
        super.onCreate(savedInstanceState)

        config.iconRes?.also { iconRes = it }
        config.iconUrl?.also { iconUrl = it }

        setTitle(config.title)
        message = config.message

        setFinishOnTouchOutside(false)
        findViewById<Button>(R.id.cancel_btn).setGone(true)
        // Uses the translated "ok" string when the config gives no button text.
        val okBtnTxt = config.ok ?: t("ok")
        findViewById<Button>(R.id.positive_btn).apply {
            isEnabled = true
            visibility = View.VISIBLE
            text = okBtnTxt
            setOnClickListener { onPositiveButton() }
        }
    }

    open fun onPositiveButton() {
        finish()
    }

}
