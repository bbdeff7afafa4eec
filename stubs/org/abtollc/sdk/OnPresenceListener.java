// Stand-in for the ABTO VoIP SDK (not served): a plain telephony engine that lets the app's code run.
package org.abtollc.sdk;

public interface OnPresenceListener {
    void onPresenceChanged(String contact, org.abtollc.api.SipManager.PresenceStatus status, String note);
}
