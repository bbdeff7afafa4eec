// Stand-in for the ABTO VoIP SDK (not served): a plain telephony engine that lets the app's code run.
package org.abtollc.sdk;

import org.abtollc.api.SipProfile;
import org.abtollc.utils.codec.Codec;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/** The engine's settings and its SIP accounts. */
public class AbtoPhoneCfg {
    public enum SignalingTransportType {
        TLS(2);

        public final int value;

        SignalingTransportType(int value) {
            this.value = value;
        }

        public static SignalingTransportType getTypeByValue(Integer value) {
            for (SignalingTransportType type : values()) {
                if (value != null && type.value == value) return type;
            }
            return null;
        }
    }

    private final Map<Long, SipProfile> accounts = new HashMap<>();
    private final Map<Codec, Short> codecPriorities = new EnumMap<>(Codec.class);
    private long nextAccountId = 0;
    long currentAccountId = -1;
    String contactDetailsUri = "";
    private String userAgent;
    private String contactDetails = "";
    private SignalingTransportType transport;
    private boolean tlsVerifyServer;
    private boolean sipsScheme;
    private boolean srtp;
    private int registerTimeout;
    private int sipPort;
    private boolean ringtone = true;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /** The contact the registrar accepted for the current account; empty until registered. */
    public String getContactDetailsUri() {
        return contactDetailsUri;
    }

    public SipProfile getAccount(long accId) {
        return accounts.get(accId);
    }

    public void setContactDetails(String contactDetails) {
        this.contactDetails = contactDetails;
    }

    /** Adds an account on the current transport and makes it the current one. */
    public long addAccount(String domain, String serverUri, String user, String password, String proxy,
                           String contact, int expires, boolean a, boolean b) {
        SipProfile profile = new SipProfile();
        profile.acc_id = "<sip:" + user + "@" + domain + ">";
        profile.sipDomain = domain;
        profile.username = user;
        profile.password = password;
        profile.contactDetails = contact != null ? contact : contactDetails;
        profile.transport = transport != null ? transport.value : null;
        long id = nextAccountId++;
        accounts.put(id, profile);
        currentAccountId = id;
        return id;
    }

    public String getAccountDomain(long accId) {
        SipProfile profile = accounts.get(accId);
        return profile != null && profile.sipDomain != null ? profile.sipDomain : "";
    }

    public void setSignallingTransport(SignalingTransportType transport) {
        this.transport = transport;
    }

    public void setTLSVerifyServer(boolean value) {
        tlsVerifyServer = value;
    }

    public void setEnableSipsSchemeUse(boolean value) {
        sipsScheme = value;
    }

    public void setUseSRTP(boolean value) {
        srtp = value;
    }

    public void setCodecPriority(Codec codec, short priority) {
        codecPriorities.put(codec, priority);
    }

    public void setRegisterTimeout(int millis) {
        registerTimeout = millis;
    }

    public void setSipPort(int port) {
        sipPort = port;
    }

    public void enableRingtone(boolean value) {
        ringtone = value;
    }
}
