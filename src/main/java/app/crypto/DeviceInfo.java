/*
 * Snapshot of the device's manufacturer, model and SDK level.
 */
package app.crypto;

import android.content.Context;
import android.os.Build;

/**
 * The device the client runs on.
 */
public class DeviceInfo {
    private final String manufacturer;
    private final String model;
    private final int sdkInt;

    private DeviceInfo(String manufacturer, String model, int sdkInt) {
        this.manufacturer = manufacturer;
        this.model = model;
        this.sdkInt = sdkInt;
    }

    public static DeviceInfo from(Context context) {
        // Taken from Build constants, so every call gives the same values.
        return new DeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.VERSION.SDK_INT);
    }
}
