// Stand-in for the ABTO VoIP SDK (not served): a plain telephony engine that lets the app's code run.
package org.abtollc.sdk;

public interface OnInitializeListener {
    enum InitializeState { SUCCESS }

    void onInitializeState(InitializeState state, String message);
}
