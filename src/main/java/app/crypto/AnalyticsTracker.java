package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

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
    private final ClientState clientState;
    private final String appId;
    private final EventStore eventStore;
    private final AppInfo appInfo;
    private final MixpanelAPI mixpanel;
    private final UserProfile userProfile;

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
        keyA = StringCipher.decodeWithInterned(keyA, ']', '\u0083', '\u0003');
        keyB = StringCipher.decodeInterned(keyB, '\u00aa', '\u0001');
        keyC = StringCipher.decodeWithInterned(keyC, '\u0097', '/', '\u0000');
        keyD = StringCipher.decodeInterned(keyD, '\u0088', '\u0003');
        keyE = StringCipher.decodeInterned(keyE, '\u007f', '\u0005');
        keyF = StringCipher.decodeInterned(keyF, '\u00a2', '\u0001');
        keyG = StringCipher.decodeWithInterned(keyG, '\u00a1', '\u0005', '\u0001');
        keyH = StringCipher.decodeInterned(keyH, '$', '\u0004');
        keyI = StringCipher.decodeInterned(keyI, '\n', '\u0005');
        keyJ = StringCipher.decodeInterned(keyJ, '\u00df', '\u0003');
        LOG = LoggerFactory.getLogger(AnalyticsTracker.class);
    }

    public AnalyticsTracker(Context context, ClientState clientState, AppInfo appInfo, String appId) {
        super();
        this.clientState = clientState;
        this.appId = appId;
        this.appInfo = appInfo;
        this.eventStore = new EventStore(context, appId);
        this.mixpanel = this.createMixpanel(context);
        this.registerSuperProperties();
        this.userProfile = new UserProfile(this.buildClientKey(clientState), DeviceInfo.from(context));
    }

    private String buildClientKey(ClientState clientState) {
        return new StringBuilder().append(clientState.getVendor()).append("").append(clientState.getModel()).append("").append(clientState.getVersion()).append("").append(clientState.getLanguage()).toString();
    }

    private String loadOrCreateUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(StringCipher.decodeInterned("", '\u0095', '\u0001'), 0);
        String keyC = StringCipher.decodeWithInterned("", '9', 'n', '\u0002');
        String userId = prefs.getString(keyC, null);
        if(userId == null) {
            userId = UUID.randomUUID().toString();
            String keyD = StringCipher.decodeInterned("", '_', '\u0004');
            prefs.edit().putString(keyD, userId).commit();
        }
        return userId;
    }

    private void applyUserId(String userId, Map<String, Object> superProperties) {
        String keyD;
        String peopleUserIdKey;
        String userIdPropertyKey;
        if(userId != null) {
            peopleUserIdKey = StringCipher.decodeWithInterned("", 'v', '\u001f', '\u0002');
            this.mixpanel.getPeople().set(peopleUserIdKey, userId);
            userIdPropertyKey = StringCipher.decodeInterned("", '\u008e', '\u0001');
            superProperties.put(userIdPropertyKey, userId);
        }
        keyD = StringCipher.decodeInterned("", 'Y', '\u0003');
        this.mixpanel.getPeople().set(keyD, "");
        String keyC = StringCipher.decodeInterned("", '\u00f6', '\u0000');
        superProperties.put(keyC, "");
    }

    private MixpanelAPI createMixpanel(Context context) {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(context, StringCipher.decodeWithInterned("", '\u0082', 'z', '\u0003'));
        String userId = this.loadOrCreateUserId(context);
        mixpanel.getPeople().identify(userId);
        mixpanel.identify(userId);
        return mixpanel;
    }

    @Override
    public void track(SetupStep step) {
        if(this.eventStore.shouldTrack(step)) {
            Map<String, Number> increments = step.getIncrements();
            if(!(increments.isEmpty())) {
                this.mixpanel.getPeople().increment(increments);
            }
            Map<String, Object> params = step.getProperties();
            String elapsedHoursKey = StringCipher.decodeInterned("", '\u00d0', '\u0002');
            long elapsedHours = TimeUnit.MILLISECONDS.toHours(this.clientState.getElapsedMillis());
            params.put(elapsedHoursKey, elapsedHours);
            String versionKey = StringCipher.decodeWithInterned("", '\\', '\u00e4', '\u0000');
            params.put(versionKey, this.appInfo.getVersion());
            String debugFormat = StringCipher.decodeWithInterned("", 'G', '\u00b4', '\u0000');
            AnalyticsTracker.LOG.debug(debugFormat, step.getEvent());
            this.mixpanel.trackMap(step.getEvent().getName(), params);
        }
    }

    @Override
    public void startTimer(SetupStep.TimerStep timerStep) {
        this.mixpanel.timeEvent(timerStep.getName());
    }

    @Override
    public void setUserLevel(String userId, int level) {
        HashMap<String, Object> superProperties = new HashMap<>();
        this.applyUserId(userId, superProperties);
        String levelKey = StringCipher.decodeInterned("", 'W', '\u0000');
        this.mixpanel.getPeople().set(levelKey, level);
        this.mixpanel.registerSuperPropertiesMap(superProperties);
        if(this.userProfile.shouldTrackLevel(level)) {
            this.track(new LevelEvent(level));
        }
    }

    @Override
    public void registerSuperProperties() {
        Map<String, Object> params = new HashMap<String, Object>();
        String appIdKey = StringCipher.decodeInterned("", 'd', '\u0001');
        params.put(appIdKey, this.appId);
        String lang = this.clientState.getLanguage();
        String languageKey = StringCipher.decodeWithInterned("", '=', 'H', '\u0001');
        params.put(languageKey, lang);
        String clientKeyName = StringCipher.decodeInterned("", '\u00c4', '\u0002');
        String clientKey = this.buildClientKey(this.clientState);
        params.put(clientKeyName, clientKey);
        String hardwareIdKey = StringCipher.decodeInterned("", '\u00fb', '\u0003');
        String hardwareId = this.clientState.getHardwareId();
        params.put(hardwareIdKey, hardwareId);
        this.mixpanel.registerSuperPropertiesMap(params);
    }

    @Override
    public void setUserId(String userId) {
        HashMap<String, Object> superProperties = new HashMap<>();
        this.applyUserId(userId, superProperties);
        this.mixpanel.registerSuperPropertiesMap(superProperties);
    }
}
