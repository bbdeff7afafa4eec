package app.crypto;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

/**
 * A connection that reports to a Mobile Keys callback.
 */
public class CallbackConnection implements SecureConnection {
    private final MobileKeysCallback callback;

    /**
     * The callback is stored as given, with no null check.
     */
    public CallbackConnection(MobileKeysCallback callback) {
        this.callback = callback;
    }
}
