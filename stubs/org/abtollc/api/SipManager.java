// Stand-in for the ABTO VoIP SDK (not served): a plain telephony engine that lets the app's code run.
package org.abtollc.api;

public final class SipManager {
    public enum PresenceStatus { ONLINE, OFFLINE }

    private SipManager() {
    }
}
