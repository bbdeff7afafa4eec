/*
 * Holds the fragment's UI state; new subscribers immediately get Input or the latest value.
 */
package com.zalletra.membership

import io.reactivex.subjects.BehaviorSubject

class AuthenticationFragmentViewModel {
    val uiState: BehaviorSubject<MembershipFragmentViewState> =
        BehaviorSubject.createDefault(MembershipFragmentViewState.Input())
}
