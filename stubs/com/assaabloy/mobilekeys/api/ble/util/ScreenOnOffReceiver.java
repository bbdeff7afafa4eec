// Stand-in for the ASSA ABLOY Mobile Keys SDK: its receiver of the screen on/off broadcasts.
package com.assaabloy.mobilekeys.api.ble.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ScreenOnOffReceiver extends BroadcastReceiver {

    public interface ScreenOnOffListener {
        void onScreenOn();

        void onScreenOff();
    }

    private final ScreenOnOffListener listener;
    private final Context context;
    private boolean registered;

    public ScreenOnOffReceiver(ScreenOnOffListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public synchronized void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            context.registerReceiver(this, filter);
            registered = true;
        }
    }

    public synchronized void unRegister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            listener.onScreenOff();
        }
    }
}
