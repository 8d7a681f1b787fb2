/*
 * Posts a sign-out notification with the default sound and vibration whenever a broadcast with
 * extras arrives. onReceive first asks UiCommon about the app's state and chooses an Intent. If
 * the app is in the background and not running, the Intent starts LaunchActivity. If it is in the
 * background but running, the Intent reorders the app's current top activity to the front. If it
 * is in the foreground, the Intent is bare. onReceive then wraps that Intent in a PendingIntent
 * and hands it to addNotificaction, which builds and posts the notification.
 */
package com.zentevex.october.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zentevex.october.LaunchActivity;
import com.zentevex.october.R;
import com.zentevex.october.util.UiCommon;

import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
    private Intent intent;
    private NotificationManager manager;
    private Bitmap bitmap;
    /**
     * Every post uses this one id, so a new notification replaces the one still shown instead of
     * stacking beside it.
     */
    public static final int NOTIFY_ID = 21026;

    @Override
    public void onReceive(Context context, Intent received) {
        Bundle bundle = received.getExtras();
        // A broadcast without extras is ignored and nothing is posted.
        if (bundle != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon);
            context.getApplicationContext();
            manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if(UiCommon.INSTANCE.isApplicationBroughtToBackground(context)){
                if(!UiCommon.INSTANCE.isApplicationRunning(context)){
                    intent = new Intent(context,LaunchActivity.class);
                    // NEW_TASK is required because the start comes from a receiver context, not
                    // from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }else {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Asks for at most 20 running tasks. Every task whose top activity belongs to
                    // this package rewrites the same Intent, so the last match in the list wins.
                    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(20);
                    intent = new Intent();
                    // Bring the app's current top activity back to the front
                    for (int i = 0; i < tasks.size(); i++) {

                        if (context.getPackageName().equals(tasks.get(i).topActivity.getPackageName())) {
                            String current_activity = tasks.get(i).topActivity.getClassName();
                            intent.setAction(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            try {
                                // If the class name can't be loaded, the trace is printed and the
                                // Intent keeps its action and category without a component.
                                intent.setComponent(new ComponentName(context, Class.forName(current_activity)));
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        }
                    }
                }
            }else{
                intent = new Intent();
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent
            // and overwrite its extras.
            PendingIntent contentIntent = PendingIntent
                    .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            addNotificaction(context, context.getString(R.string.app_name), "签退通知", contentIntent);

        }

    }

    public void addNotificaction(Context context ,String title,String tip,PendingIntent intent) {
        // Looks up its own NotificationManager rather than using the manager field.
        NotificationManager manager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder=new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setTicker("显示第二个通知");
        builder.setContentTitle(title);
        builder.setContentText(tip);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        builder.setAutoCancel(true);
        builder.setContentIntent(intent);
        manager.notify(NOTIFY_ID,builder.build());
    }
}
