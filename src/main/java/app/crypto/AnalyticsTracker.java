package app.crypto;

import org.slf4j.Logger;

public class AnalyticsTracker implements EventSink {
    private static String keyA;
    private static String keyB;
    private static String keyC;
    private static String keyD;
    private static String keyE;
    private static String keyF;
    private static String keyG;
    private static String keyH;
    private static String keyI;
    public static String keyJ;
    private static final Logger LOG;
    private final app.crypto.ClientState clientState;
    private final java.lang.String appId;
    private final app.crypto.EventStore eventStore;
    private final app.crypto.AppInfo appInfo;
    private final com.mixpanel.android.mpmetrics.MixpanelAPI mixpanel;
    private final app.crypto.UserProfile userProfile;

    static {
        keyF = "";
        keyJ = "";
        keyB = "";
        keyD = "";
        keyH = "";
        keyE = "";
        keyI = "";
        keyA = "";
        keyC = "";
        keyG = "";
        keyA = app.crypto.StringCipher.decodeWithInterned(keyA, ']', '\u0083', '\u0003');
        keyB = app.crypto.StringCipher.decodeInterned(keyB, '\u00aa', '\u0001');
        keyC = app.crypto.StringCipher.decodeWithInterned(keyC, '\u0097', '/', '\u0000');
        keyD = app.crypto.StringCipher.decodeInterned(keyD, '\u0088', '\u0003');
        keyE = app.crypto.StringCipher.decodeInterned(keyE, '\u007f', '\u0005');
        keyF = app.crypto.StringCipher.decodeInterned(keyF, '\u00a2', '\u0001');
        keyG = app.crypto.StringCipher.decodeWithInterned(keyG, '\u00a1', '\u0005', '\u0001');
        keyH = app.crypto.StringCipher.decodeInterned(keyH, '$', '\u0004');
        keyI = app.crypto.StringCipher.decodeInterned(keyI, '\n', '\u0005');
        keyJ = app.crypto.StringCipher.decodeInterned(keyJ, '\u00df', '\u0003');
        LOG = org.slf4j.LoggerFactory.getLogger(AnalyticsTracker.class);
    }

    public AnalyticsTracker(android.content.Context context, app.crypto.ClientState clientState, app.crypto.AppInfo appInfo, java.lang.String appId) {
        super();
        this.clientState = clientState;
        this.appId = appId;
        this.appInfo = appInfo;
        this.eventStore = new app.crypto.EventStore(context, appId);
        this.mixpanel = this.createMixpanel(context);
        this.registerSuperProperties();
        this.userProfile = new app.crypto.UserProfile(this.buildClientKey(clientState), DeviceInfo.from(context));
    }

    private String buildClientKey(app.crypto.ClientState clientState) {
        return new StringBuilder().append(clientState.getVendor()).append("").append(clientState.getModel()).append("").append(clientState.getVersion()).append("").append(clientState.getLanguage()).toString();
    }

    private String loadOrCreateUserId(android.content.Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(app.crypto.StringCipher.decodeInterned("", '\u0095', '\u0001'), 0);
        String keyC = app.crypto.StringCipher.decodeWithInterned("", '9', 'n', '\u0002');
        String userId = prefs.getString(keyC, null);
        if(userId == null) {
            userId = java.util.UUID.randomUUID().toString();
            String keyD = app.crypto.StringCipher.decodeInterned("", '_', '\u0004');
            prefs.edit().putString(keyD, userId).commit();
        }
        return userId;
    }

    private void applyUserId(String userId, java.util.Map<String, Object> superProperties) {
        String keyD;
        String keyA;
        String keyB;
        if(userId != null) {
            keyA = app.crypto.StringCipher.decodeWithInterned("", 'v', '\u001f', '\u0002');
            this.mixpanel.getPeople().set(keyA, userId);
            keyB = app.crypto.StringCipher.decodeInterned("", '\u008e', '\u0001');
            superProperties.put(keyB, userId);
        }
        keyD = app.crypto.StringCipher.decodeInterned("", 'Y', '\u0003');
        this.mixpanel.getPeople().set(keyD, "");
        String keyC = app.crypto.StringCipher.decodeInterned("", '\u00f6', '\u0000');
        superProperties.put(keyC, "");
    }

    private com.mixpanel.android.mpmetrics.MixpanelAPI createMixpanel(android.content.Context context) {
        com.mixpanel.android.mpmetrics.MixpanelAPI mixpanel = com.mixpanel.android.mpmetrics.MixpanelAPI.getInstance(context, app.crypto.StringCipher.decodeWithInterned("", '\u0082', 'z', '\u0003'));
        String userId = this.loadOrCreateUserId(context);
        mixpanel.getPeople().identify(userId);
        mixpanel.identify(userId);
        return mixpanel;
    }

    @Override
    public void track(app.crypto.SetupStep step) {
        if(this.eventStore.shouldTrack(step)) {
            java.util.Map increments = step.getIncrements();
            if(!(increments.isEmpty())) {
                this.mixpanel.getPeople().increment(increments);
            }
            java.util.Map<String, Object> params = step.getProperties();
            String keyC = app.crypto.StringCipher.decodeInterned("", '\u00d0', '\u0002');
            long elapsedHours = java.util.concurrent.TimeUnit.MILLISECONDS.toHours(this.clientState.getElapsedMillis());
            params.put(keyC, Long.valueOf(elapsedHours));
            String keyD = app.crypto.StringCipher.decodeWithInterned("", '\\', '\u00e4', '\u0000');
            params.put(keyD, this.appInfo.getVersion());
            String debugFormat = app.crypto.StringCipher.decodeWithInterned("", 'G', '\u00b4', '\u0000');
            AnalyticsTracker.LOG.debug(debugFormat, step.getEvent());
            this.mixpanel.trackMap(step.getEvent().getName(), params);
        }
    }

    @Override
    public void startTimer(app.crypto.SetupStep.TimerStep timerStep) {
        this.mixpanel.timeEvent(timerStep.getName());
    }

    @Override
    public void setUserLevel(String userId, int level) {
        java.util.HashMap<String, Object> superProperties = new java.util.HashMap();
        this.applyUserId(userId, superProperties);
        String keyD = app.crypto.StringCipher.decodeInterned("", 'W', '\u0000');
        this.mixpanel.getPeople().set(keyD, Integer.valueOf(level));
        this.mixpanel.registerSuperPropertiesMap(superProperties);
        if(this.userProfile.shouldTrackLevel(level)) {
            this.track(new app.crypto.LevelEvent(level));
        }
    }

    @Override
    public void registerSuperProperties() {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        String keyA = app.crypto.StringCipher.decodeInterned("", 'd', '\u0001');
        params.put(keyA, this.appId);
        String lang = this.clientState.getLanguage();
        String keyC = app.crypto.StringCipher.decodeWithInterned("", '=', 'H', '\u0001');
        params.put(keyC, lang);
        String clientKeyName = app.crypto.StringCipher.decodeInterned("", '\u00c4', '\u0002');
        String clientKey = this.buildClientKey(this.clientState);
        params.put(clientKeyName, clientKey);
        String keyD = app.crypto.StringCipher.decodeInterned("", '\u00fb', '\u0003');
        String hardwareId = this.clientState.getHardwareId();
        params.put(keyD, hardwareId);
        this.mixpanel.registerSuperPropertiesMap(params);
    }

    @Override
    public void setUserId(String userId) {
        java.util.HashMap<String, Object> superProperties = new java.util.HashMap();
        this.applyUserId(userId, superProperties);
        this.mixpanel.registerSuperPropertiesMap(superProperties);
    }
}
