// Stand-in for the ASSA ABLOY Mobile Keys SDK: registers a listener for the reader connection events.
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

public class ReaderConnectionCallback {
    private ReaderConnectionListener listener;

    public ReaderConnectionCallback(Context context) {
    }

    public void registerReceiver(ReaderConnectionListener listener) {
        unregisterReceiver();
        this.listener = listener;
        ReaderConnectionController.addListener(listener);
    }

    public void unregisterReceiver() {
        if (listener != null) ReaderConnectionController.removeListener(listener);
        listener = null;
    }
}
