// Stand-in for the ABTO VoIP SDK (not served): a plain telephony engine that lets the app's code run.
package org.abtollc.api;

/** One SIP account as the engine keeps it. */
public class SipProfile {
    public String acc_id;
    public String sipDomain;
    public String username;
    public String password;
    public String contactDetails;
    public Integer transport;
}
