package com.zalletra.voip.ui

/**
 * A tap on the remaining time reads the stored used call time again, so the label shows the
 * current allowance.
 */
internal fun timeRemainingClickHandler(fragment: PhoneKeypadFragment): (Unit) -> Unit = {
    fragment.phoneHelper.updateTimeRemaining()
}
