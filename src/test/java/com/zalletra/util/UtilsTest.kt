package com.zalletra.util

import io.reactivex.Observable
import org.junit.Test

/** The app's Rx helpers. */
class UtilsTest {

    /** Items that map to null are dropped; the stream goes on with the rest. */
    @Test
    fun mapNotNullDropsTheItemsThatMapToNull() {
        // toIntOrNull gives null for "x", which is neither emitted nor turned into an error.
        Observable.just("1", "x", "3").mapNotNull { it.toIntOrNull() }.test().assertValues(1, 3).assertComplete()
    }
}
