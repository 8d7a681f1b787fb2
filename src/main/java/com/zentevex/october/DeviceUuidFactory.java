/*
 * A stable id of this device: made from ANDROID_ID, or random, once, and kept in preferences.
 */
package com.zentevex.october;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceUuidFactory {
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Static, so after the first constructor call every instance shares one id for the process.
     * getDeviceUuid and getDeviceInfoJson need at least one DeviceUuidFactory to have been
     * constructed first.
     */
    private static UUID uuid;

    public DeviceUuidFactory(Context context) {
        // Locking on the class makes concurrent first constructions settle on a single id and
        // write it once.
        synchronized (DeviceUuidFactory.class) {
            if (uuid == null) {
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                String id = prefs.getString(PREFS_DEVICE_ID, null);
                if (id != null) {
                    // A stored id always wins, so the value stays fixed even if ANDROID_ID later
                    // changes.
                    uuid = UUID.fromString(id);
                } else {
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // The same ANDROID_ID always gives the same name-based UUID, so clearing the
                    // prefs file restores the same id. Only an empty ANDROID_ID falls back to a
                    // random UUID, and that one is lost if the file is cleared.
                    uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                            : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }

    /** {"deviceId": the id, "deviceName": Build.DEVICE}, as the device screens send it. */
    public String getDeviceInfoJson() {
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", uuid.toString());
        json.addProperty("deviceName", Build.DEVICE);
        return json.toString();
    }
}
