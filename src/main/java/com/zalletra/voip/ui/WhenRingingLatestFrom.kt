package com.zalletra.voip.ui

import com.zalletra.voip.common.CallState
import io.reactivex.functions.BiFunction

// Drops the trigger value and keeps the latest call state.
internal val whenRingingLatestFrom = BiFunction<Unit, CallState, CallState> { _, callState -> callState }
