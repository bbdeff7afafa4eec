// Stand-in for the ABTO VoIP SDK (not served): a plain telephony engine that lets the app's code run.
package org.abtollc.sdk;

public interface OnRemoteAlertingListener {
    void onRemoteAlerting(long accId, int statusCode);
}
