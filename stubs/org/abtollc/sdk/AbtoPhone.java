// Stand-in for the ABTO VoIP SDK (not served): a plain telephony engine that lets the app's code run.
// Registration succeeds when the current account has a domain, user and password, and fails
// otherwise; outgoing calls ring and are answered a second later; the far end repeats each DTMF
// tone it gets. Every callback comes on the main looper, as the SDK's do. A run or a test hands
// this engine an incoming call with deliverIncomingCall.
package org.abtollc.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import org.abtollc.api.SipProfile;

import java.util.HashSet;
import java.util.Set;

public class AbtoPhone {
    private static final long ANSWER_DELAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AudioManager audioManager;
    private final AbtoPhoneCfg config = new AbtoPhoneCfg();
    private final Set<Integer> incomingCallIds = new HashSet<>();

    private OnInitializeListener initializeListener;
    private OnRegistrationListener registrationListener;
    private OnCallConnectedListener callConnectedListener;
    private OnCallDisconnectedListener callDisconnectedListener;
    private OnCallHeldListener callHeldListener;
    private OnRemoteAlertingListener remoteAlertingListener;
    private OnToneReceivedListener toneReceivedListener;
    private OnCallErrorListener callErrorListener;
    private OnCallLogAddedListener callLogAddedListener;
    private OnNetworkEventListener networkEventListener;
    private OnPresenceListener presenceListener;
    private OnIncomingCallListener incomingCallListener;

    private boolean registered;
    private int lastCallId = 0;
    private int callId = -1;
    private String remoteContact;
    private boolean connected;

    public AbtoPhone(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public AbtoPhoneCfg getConfig() {
        return config;
    }

    public void initialize(boolean foreground) {
        handler.post(() -> {
            if (initializeListener != null) initializeListener.onInitializeState(OnInitializeListener.InitializeState.SUCCESS, "Initialized");
        });
    }

    public void destroy() {
        registered = false;
        endCall();
        handler.removeCallbacksAndMessages(null);
    }

    public void register() {
        long accId = config.currentAccountId;
        SipProfile account = config.getAccount(accId);
        handler.post(() -> {
            if (account != null && filled(account.sipDomain) && filled(account.username) && filled(account.password)) {
                registered = true;
                config.contactDetailsUri = "<sip:" + account.username + "@" + account.sipDomain + ">";
                if (registrationListener != null) registrationListener.onRegistered(accId);
            } else {
                registered = false;
                if (registrationListener != null) registrationListener.onRegistrationFailed(accId, 403, "Forbidden");
            }
        });
    }

    public void unregister() {
        if (!registered) return;
        registered = false;
        config.contactDetailsUri = "";
        long accId = config.currentAccountId;
        handler.post(() -> {
            if (registrationListener != null) registrationListener.onUnRegistered(accId);
        });
    }

    public long getCurrentAccountId() {
        return config.currentAccountId;
    }

    public void startCall(String uri, long accId) throws RemoteException {
        if (!registered) throw new RemoteException("Not registered");
        if (callId > 0) throw new RemoteException("A call is in progress");
        int id = startCall(uri, false);
        handler.post(() -> {
            if (callId == id && remoteAlertingListener != null) remoteAlertingListener.onRemoteAlerting(accId, 180);
        });
        handler.postDelayed(() -> {
            if (callId != id) return;
            connected = true;
            if (callConnectedListener != null) callConnectedListener.onCallConnected(uri);
        }, ANSWER_DELAY_MS);
    }

    /** An incoming call from remoteContact; false when not registered or busy. */
    public boolean deliverIncomingCall(String remoteContact) {
        if (!registered || callId > 0) return false;
        startCall(remoteContact, true);
        long accId = config.currentAccountId;
        handler.post(() -> {
            if (incomingCallListener != null) incomingCallListener.OnIncomingCall(remoteContact, accId);
        });
        return true;
    }

    public void answerCall(int statusCode, boolean video) {
        if (callId <= 0 || connected || !incomingCallIds.contains(callId)) return;
        connected = true;
        String remote = remoteContact;
        handler.post(() -> {
            if (callConnectedListener != null) callConnectedListener.onCallConnected(remote);
        });
    }

    public void rejectCall() {
        if (callId <= 0 || connected) return;
        disconnected(603);
    }

    public void hangUp() {
        if (callId <= 0) return;
        disconnected(200);
    }

    public void sendTone(char tone) {
        if (callId <= 0 || !connected) return;
        handler.post(() -> {
            if (toneReceivedListener != null) toneReceivedListener.onToneReceived(tone);
        });
    }

    public int getActiveCallIdInProgress() {
        return callId;
    }

    public int getActiveCallId() {
        return callId > 0 ? callId : lastCallId;
    }

    public boolean isIncomingCall(int callId) {
        return incomingCallIds.contains(callId);
    }

    public void setSpeakerphoneOn(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }

    public void setMicrophoneMute(boolean mute) {
        audioManager.setMicrophoneMute(mute);
    }

    public float getMicrophoneLevel() {
        return audioManager.isMicrophoneMute() ? 0f : 1f;
    }

    public float getSpeakerLevel() {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        return max > 0 ? (float) audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) / max : 0f;
    }

    public void setInitializeListener(OnInitializeListener listener) {
        initializeListener = listener;
    }

    public void setRegistrationStateListener(OnRegistrationListener listener) {
        registrationListener = listener;
    }

    public void setCallConnectedListener(OnCallConnectedListener listener) {
        callConnectedListener = listener;
    }

    public void setCallDisconnectedListener(OnCallDisconnectedListener listener) {
        callDisconnectedListener = listener;
    }

    public void setOnCallHeldListener(OnCallHeldListener listener) {
        callHeldListener = listener;
    }

    public void setRemoteAlertingListener(OnRemoteAlertingListener listener) {
        remoteAlertingListener = listener;
    }

    public void setToneReceivedListener(OnToneReceivedListener listener) {
        toneReceivedListener = listener;
    }

    public void setCallErrorListener(OnCallErrorListener listener) {
        callErrorListener = listener;
    }

    public void setCallLogAddedListener(OnCallLogAddedListener listener) {
        callLogAddedListener = listener;
    }

    public void setNetworkEventListener(OnNetworkEventListener listener) {
        networkEventListener = listener;
    }

    public void setPresenceListener(OnPresenceListener listener) {
        presenceListener = listener;
    }

    public void setIncomingCallListener(OnIncomingCallListener listener) {
        incomingCallListener = listener;
    }

    private int startCall(String remote, boolean incoming) {
        callId = ++lastCallId;
        remoteContact = remote;
        connected = false;
        if (incoming) incomingCallIds.add(callId);
        return callId;
    }

    private void disconnected(int statusCode) {
        int id = callId;
        String remote = remoteContact;
        endCall();
        long logId = id;
        handler.post(() -> {
            if (callDisconnectedListener != null) callDisconnectedListener.onCallDisconnected(remote, id, statusCode);
            if (callLogAddedListener != null) callLogAddedListener.onCallLogAdded(logId);
        });
    }

    private void endCall() {
        callId = -1;
        remoteContact = null;
        connected = false;
    }

    private static boolean filled(String value) {
        return value != null && !value.isEmpty();
    }
}
