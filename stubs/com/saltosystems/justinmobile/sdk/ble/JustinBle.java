// Stand-in for the Salto JustinMobile SDK's BLE opener: startOpening waits for a lock to come in
// range (lockdevice.LockInRange), then reports it found and the lock's answer, granted or rejected.
// A newer opening replaces one still waiting.
package com.saltosystems.justinmobile.sdk.ble;

import android.content.Context;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;
import com.saltosystems.justinmobile.sdk.model.MobileKey;
import com.saltosystems.justinmobile.sdk.model.Result;

import lockdevice.LockInRange;

public class JustinBle implements LockInRange.Listener {

    private static JustinBle instance;

    private MobileKey pendingKey;
    private IJustinBleResultAndDiscoverCallbacks pendingCallbacks;

    private JustinBle() {
    }

    public static synchronized JustinBle getInstance(Context context) {
        if (instance == null) instance = new JustinBle();
        return instance;
    }

    public void startOpening(MobileKey mobileKey, IJustinBleResultAndDiscoverCallbacks callbacks) {
        if (mobileKey == null) {
            callbacks.onFailure(new JustinException("No mobile key"));
            return;
        }
        synchronized (this) {
            pendingKey = mobileKey;
            pendingCallbacks = callbacks;
        }
        LockInRange.addListener(this);
        onLockInRangeChanged(LockInRange.current());
    }

    @Override
    public void onLockInRangeChanged(LockInRange.Lock lock) {
        if (lock == null) return;
        IJustinBleResultAndDiscoverCallbacks callbacks;
        synchronized (this) {
            if (pendingKey == null) return;
            callbacks = pendingCallbacks;
            pendingKey = null;
            pendingCallbacks = null;
        }
        LockInRange.removeListener(this);
        callbacks.onPeripheralFound();
        callbacks.onSuccess(new Result(lock.grantsAccess ? Result.ACCESS_GRANTED : Result.ACCESS_REJECTED));
    }
}
