package com.zalletra.voip.ui

import com.zalletra.voip.common.Result
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * Validates a GP number once it is complete (matches [regex] whole): calling this device is refused
 * at once, any other number goes through the helper's checks, dropped when the text changes again.
 * An incomplete number gives an InvalidDestinationException result.
 */
internal fun gpNumberValidator(fragment: PhoneKeypadFragment, textWatcher: Observable<String>, regex: Regex, deviceId: String?) =
    Function<String, ObservableSource<Result<Boolean>>> { number ->
        when {
            // The pattern check runs first, so an incomplete number never reaches the self-call
            // test.
            !regex.matches(number) -> Observable.just(Result(false, PhoneKeypadFragment.InvalidDestinationException()))
            // A null deviceId never equals a number, so then every complete number goes to the
            // helper.
            number == deviceId -> Observable.just(Result(false, PhoneKeypadFragment.TryingToCallSelfException()))
            else -> fragment.phoneHelper.validateZalleTraPhoneCall(number).takeUntil(textWatcher)
        }
    }
