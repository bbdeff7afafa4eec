package com.zalletra.checkinnonius

/**
 * State of the guest's check-in, pushed by CheckinNoniusRepository. Only CheckedIn carries the
 * data of the stay; the others are markers.
 */
sealed class CheckinNoniusState {
    object NoCheckin : CheckinNoniusState()
    /**
     * The only state with stay data; userToState reads the validation time from it.
     */
    data class CheckedIn(val checkinData: CheckinData) : CheckinNoniusState()
    object CheckingIn : CheckinNoniusState()
    object Loading : CheckinNoniusState()
    object StayUpdate : CheckinNoniusState()
}
