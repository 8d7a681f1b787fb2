// Stand-in for Getui push SDK's PushManager: gives a stable generated client id and hands
// messages, on the main thread, to the GTIntentService subclass the app registered, as the push
// host would (see deliverMessage and deliverNotification).
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Class<? extends GTIntentService> serviceType;
    private GTIntentService service;
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
        handClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> type) {
        service = null; // created again on the registering app
        serviceType = type;
        handClientId(context);
    }

    /** Generated once and kept in this app's preferences. */
    public String getClientid(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("getui_push", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).commit();
        }
        return cid;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return taskId != null && messageId != null;
    }

    /** Hands a transparent message with this payload to the registered service. */
    public static void deliverMessage(final Context context, String payload) {
        final GTTransmitMessage msg = new GTTransmitMessage(UUID.randomUUID().toString(),
                UUID.randomUUID().toString(), payload.getBytes());
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService target = INSTANCE.service(context);
                if (target != null) target.onReceiveMessageData(target, msg);
            }
        });
    }

    /** Hands a notification message that has arrived to the registered service. */
    public static void deliverNotification(final Context context, String title, String content) {
        final GTNotificationMessage msg = new GTNotificationMessage(title, content);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService target = INSTANCE.service(context);
                if (target != null) target.onNotificationMessageArrived(target, msg);
            }
        });
    }

    private void handClientId(final Context context) {
        if (!initialized || serviceType == null) return;
        final String cid = getClientid(context);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService target = service(context);
                if (target != null) target.onReceiveClientId(target, cid);
            }
        });
    }

    private GTIntentService service(Context context) {
        if (service == null && serviceType != null) {
            service = GTIntentService.create(context, serviceType);
        }
        return service;
    }
}
