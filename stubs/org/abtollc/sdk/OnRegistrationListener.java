// Stand-in for the ABTO VoIP SDK (not served): a plain telephony engine that lets the app's code run.
package org.abtollc.sdk;

public interface OnRegistrationListener {
    void onRegistered(long accId);

    void onUnRegistered(long accId);

    void onRegistrationFailed(long accId, int statusCode, String statusText);
}
