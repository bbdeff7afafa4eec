/*
 * Rejects the given ringing call state by calling its reject method.
 */
package com.zalletra.voip.ui

import com.zalletra.voip.common.CallState

internal val rejectRingingCall = { ringing: CallState.InRinging -> ringing.reject() }
