/*
 * Emulator check from the device's build values; what it finds goes to the callback.
 */
package com.zentevex.october;

import android.content.Context;
import android.os.Build;

import com.lahm.library.EmulatorCheckCallback;

/**
 * Holds no state; getInstance always returns the one shared instance.
 */
public class DeviceUtils {
    private static final DeviceUtils INSTANCE = new DeviceUtils();

    public static DeviceUtils getInstance() {
        return INSTANCE;
    }

    public boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String info = "fingerprint=" + Build.FINGERPRINT + ", model=" + Build.MODEL
                + ", hardware=" + Build.HARDWARE + ", product=" + Build.PRODUCT;
        // String.valueOf turns a null build value into "null", so none of the checks can throw. A
        // match on any one of them counts as an emulator.
        boolean emulator = String.valueOf(Build.FINGERPRINT).startsWith("generic")
                || String.valueOf(Build.FINGERPRINT).contains("emulator")
                || String.valueOf(Build.MODEL).contains("Emulator")
                || String.valueOf(Build.MODEL).contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE)
                || String.valueOf(Build.PRODUCT).startsWith("sdk");
        // The callback is called only on a match, and it gets all four build values in one string;
        // a null callback is allowed.
        if (emulator && callback != null) {
            callback.findEmulator(info);
        }
        return emulator;
    }
}
