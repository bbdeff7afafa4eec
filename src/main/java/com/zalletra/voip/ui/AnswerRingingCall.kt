/*
 * Answers the given ringing call state by calling its answer method.
 */
package com.zalletra.voip.ui

import com.zalletra.voip.common.CallState

internal val answerRingingCall = { ringing: CallState.InRinging -> ringing.answer() }
