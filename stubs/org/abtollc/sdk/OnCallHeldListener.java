// Stand-in for the ABTO VoIP SDK (not served): a plain telephony engine that lets the app's code run.
package org.abtollc.sdk;

public interface OnCallHeldListener {
    enum HoldState {
        LOCAL_HOLD(1), REMOTE_HOLD(2), ACTIVE(0);

        public final int value;

        HoldState(int value) {
            this.value = value;
        }
    }

    void onCallHeld(HoldState state);
}
