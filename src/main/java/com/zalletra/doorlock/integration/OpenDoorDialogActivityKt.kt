@file:JvmName("OpenDoorDialogActivityKt")

package com.zalletra.doorlock.integration

import android.content.Context
import android.view.View
import android.widget.Button
import com.zalletra.doorlockassaabloy.integration.R

/**
 * Raw animation resources for the scanning, opened and error states.
 */
internal val animScan: Int = R.raw.doorlock_anim_scan

internal val animOpen: Int = R.raw.doorlock_anim_open

internal val animError: Int = R.raw.doorlock_anim_error

/**
 * Builds a plain Button; a null onClick leaves it without a listener.
 */
private fun Context.button(text: String, onClick: ((View) -> Unit)?) = Button(this).apply {
    this.text = text
    setOnClickListener(onClick)
}
