/*
 * Receives Getui push callbacks and turns them into in-app actions. Transparent messages whose
 * text contains "payload" are parsed into PushJumpDataBean and routed by doTurnActivity to a
 * screen chosen by their category. Other messages are forwarded to MainActivity's handler as
 * message 3 and also shown as a system notification. Arriving notification messages are forwarded
 * the same way, but only while the app is running. The client id is stored in UiCommon and posted
 * on the event bus. GrayInnerService is a separate started service that briefly enters and then
 * leaves the foreground before stopping itself.
 */
package com.zentevex.october.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.GetClientIdEvent;
import com.zentevex.october.MainActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.WebArticleActivity;
import com.zentevex.october.activity.YouZanActivity;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.CommonwealHorizonsActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.activity.home.LoveRankAcitivity;
import com.zentevex.october.activity.login.RegisterActivity;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.activity.sign.SignActivityListActivity;
import com.zentevex.october.pages.boutique.BoutiqueActivity;
import com.zentevex.october.pages.login.events.RegisterCompleteEvent;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.main.personal.gongyi.GongyiListAcitvity;
import com.zentevex.october.pages.market.GoodsDetailActivity;
import com.zentevex.october.pages.market.ShoppingRecordActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;

import java.io.Serializable;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息
 */
public class MyGTIntentService extends GTIntentService {
    /**
     * Channel id used both to create the channel and to build each notification; on API 26 and
     * later the two must match for the notification to appear.
     */
    private String CHANNAL_ID = "100";
    /**
     * Notification id counter that advances after each post, so every message gets its own
     * notification instead of replacing the last one. Being an instance field, it starts again
     * from 0 whenever the service instance is recreated.
     */
    private int ID = 0;

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); // a service opens screens in a new task
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i("cid", "onReceiveServicePid");
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean s) {
        Log.i("cid", "onReceiveOnlineState");
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        Log.i("cid", "onNotificationMessageArrived");
        // Forwards only while the app is running and MainActivity has set its handler; in any
        // other case the message is dropped.
        if (UiCommon.INSTANCE.isApplicationRunning(context)) {
            if (MainActivity.mHandler != null) {
                Message message = MainActivity.mHandler.obtainMessage();
                // A what of 3 with a "message" string extra is the same shape used for plain
                // transparent messages, so MainActivity receives both alike.
                message.what = 3;
                Bundle bundle = new Bundle();
                bundle.putString("message", msg.getContent());
                message.setData(bundle);
                MainActivity.mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // Clicks are only logged here.
        Log.i("cid", "onNotificationMessageClicked");
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.i("cid", "onReceiveMessageData");
        // The task and message ids identify this push for the feedback call below.
        byte[] payload = msg.getPayload();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();

        // Reports receipt to the push SDK with a fixed action code before the payload is
        // inspected, so feedback is sent even when the payload is null.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
        if (payload != null) {
            // Bytes are decoded with the platform default charset.
            String data = new String(payload);
            Log.d("cid", "Got Payload:" + data);

            //判断是跳转数据还是普通消息
            if (data.contains("payload")) {
                // A substring test chooses the path: any text containing "payload" anywhere is
                // parsed as jump JSON, and text that Gson cannot parse is shown as a notification.
                PushJumpDataBean mBean = null;
                try {
                    mBean = new Gson().fromJson(data, PushJumpDataBean.class);
                } catch (JsonSyntaxException e) {
                    Log.w("cid", "Payload is not jump data", e);
                    createNotification(data);
                }
                doTurnActivity(context, mBean);
            } else {
                if (MainActivity.mHandler != null) {
                    Message message = MainActivity.mHandler.obtainMessage();
                    message.what = 3;
                    Bundle bundle = new Bundle();
                    bundle.putString("message", data);
                    message.setData(bundle);
                    MainActivity.mHandler.sendMessage(message);
                }
                // Plain messages are always shown as a notification, whether or not the handler
                // exists.
                createNotification(data);
            }

        }
    }

    private void createNotification(String data) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists performs no
        // operation, so running this on every message is acceptable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNAL_ID, "push", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent intent = new Intent(App.me, MainActivity.class);
        // Tapping opens MainActivity; every notification uses request code 0 and an identical
        // intent, so they all share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(App.me, 0, intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.me, CHANNAL_ID)
                .setContentTitle("通知")
                .setContentText(data)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(App.me.getResources(), R.mipmap.logo))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Posts under the current ID and then advances it; e.g. the first message uses id 0 and
        // the second uses id 1.
        notificationManager.notify(ID, builder.build());
        ID++;
    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        Log.e("intentSer", "onReceiveClientId -> clientid = " + cid);
        // Stores the id in a static for later reads and posts GetClientIdEvent, so bus subscribers
        // learn the id without polling.
        UiCommon.clientid = cid;
        GetClientIdEvent event = new GetClientIdEvent();
        event.clientid = cid;
        BusProvider.getInstance().post(event);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.i("cid", "onReceiveCommandResult");
    }

    /**
     * json 数据
     */

    public class PushJumpDataBean implements Serializable {
        /**
         * Gson fills these fields from the JSON keys url, content, title and category. Depending
         * on the category, url carries an item id, a count value or an address, and category
         * selects the route.
         */
        private String url;
        private String content;
        private String title;
        private String category;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }

    /**
     * Notification id passed to startForeground by GrayInnerService.
     */
    private static final int GRAY_SERVICE_ID = 10;

    public static class GrayInnerService extends Service {
        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Enters the foreground with a minimal notification, leaves it at once while removing
            // that notification, and stops itself, so each start command is only a brief
            // foreground cycle.
            Notification notification = new Notification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(new NotificationChannel("100", "push", NotificationManager.IMPORTANCE_HIGH));
                notification = new NotificationCompat.Builder(this, "100").setSmallIcon(R.mipmap.logo).build();
            }
            startForeground(GRAY_SERVICE_ID, notification);
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);

        }

        @Override
        public IBinder onBind(Intent intent) {
            // Not bindable; the service is only ever started.
            return null;
        }
    }


    //跳转分支语句
    public void doTurnActivity(Context context, PushJumpDataBean mPushDataBean) {
        // A null bean does nothing.
        if (mPushDataBean != null) {

            //跳转路由
            String JumpRouter = mPushDataBean.getCategory();
            //确保有路由再判断方法
            if (TextUtils.isEmpty(JumpRouter)) {
                // Without a category there is no route, so nothing is opened.
                return;
            }
            // A branch matches when the category is a substring of its constant, and branches are
            // tested from top to bottom, so the first constant that contains the category wins. An
            // exact key such as "applink_activity_detail" reaches only its own branch, while a
            // shorter one such as "applink_card" is contained in "applink_card_list" and opens the
            // sign-in list.
            if ("applink_zyz_system_hours_list".contains(JumpRouter)) {//信用时数
                // When the user is logged out, only logIn is called; the list screen is opened
                // only on the logged-in path.
                if (!App.me.loginCenter2.isLoggedin()) {
                    Intent intent = new Intent(context, GongyiListAcitvity.class);
                    intent.putExtra("title", "信用时数");
                    intent.putExtra("totalcount", mPushDataBean.getUrl());
                    intent.putExtra("url", "");
                    App.me.loginCenter2.logIn(context);
                } else {
                    // url is passed as the list's total count value, with an empty address.
                    GongyiListAcitvity.go(context, "信用时数", mPushDataBean.getUrl(), "");
                }
            } else if ("applink_zyz_points_list".contains(JumpRouter)) {//公益益币
                if (!App.me.loginCenter2.isLoggedin()) {
                    Intent intent = new Intent(context, GongyiListAcitvity.class);
                    intent.putExtra("title", "公益益币");
                    intent.putExtra("totalcount", mPushDataBean.getUrl());
                    intent.putExtra("url", "");
                    App.me.loginCenter2.logIn(context);
                } else {
                    GongyiListAcitvity.go(context, "公益益币", mPushDataBean.getUrl(), "");
                }
            } else if ("applink_zyz_history_hours_list".contains(JumpRouter)) {//荣誉时数
                if (!App.me.loginCenter2.isLoggedin()) {
                    Intent intent = new Intent(context, GongyiListAcitvity.class);
                    intent.putExtra("title", "荣誉时数");
                    intent.putExtra("totalcount", mPushDataBean.getUrl());
                    intent.putExtra("url", "");
                    App.me.loginCenter2.logIn(context);
                } else {
                    GongyiListAcitvity.go(context, "荣誉时数", mPushDataBean.getUrl(), "");
                }
            } else if ("applink_activity_list".contains(JumpRouter)) {//活动列表
                // Screens that need no parameter are started directly, without any login check.
                Intent intent = new Intent(context, ActivityListActivity.class);
                context.startActivity(intent);
            } else if ("applink_activity_detail".contains(JumpRouter)) {//活动详情
                // url carries the id of the item to open.
                ActivityDetailActivity.go(context, mPushDataBean.getUrl());
            } else if ("applink_department_list".contains(JumpRouter)) {//组织列表
                GroupListActivity.go(context);
            } else if ("applink_department_detail".contains(JumpRouter)) {//组织详情
                GroupDetailActivity.go(context, mPushDataBean.getUrl());
            } else if ("applink_ranking_list".contains(JumpRouter)) {//排行
                Intent intent = new Intent(context, LoveRankAcitivity.class);
                context.startActivity(intent);
            } else if ("applink_benefit_news_list".contains(JumpRouter)) {//头条列表
                Intent intent = new Intent(context, CommonwealHorizonsActivity.class);
                context.startActivity(intent);
            } else if ("applink_card_list".contains(JumpRouter)) {//签到列表
                Intent intent = new Intent(context, SignActivityListActivity.class);
                context.startActivity(intent);
            } else if ("applink_card_detail".contains(JumpRouter)) {//签到详情
                if (!TextUtils.isEmpty(mPushDataBean.getUrl())) {
                    SignActivityDetailActivity.go(context, mPushDataBean.getUrl());
                } else {
                    SignActivityDetailActivity.go(context, mPushDataBean.getUrl());
                }
            } else if ("applink_benefit_news_detail".contains(JumpRouter)) {//头条详情
                Intent intent = new Intent(context, WebArticleActivity.class);
                // The article id is passed in the "id" extra.
                intent.putExtra("id", mPushDataBean.getUrl());
                context.startActivity(intent);
            } else if ("applink_goods_detail".contains(JumpRouter)) {//商品详情
                GoodsDetailActivity.go(context, mPushDataBean.getUrl());
            } else if ("applink_zyz_card".contains(JumpRouter)) {//名片
                if (!TextUtils.isEmpty(mPushDataBean.getUrl())) {
                    MyNameCardActivity.go(context, mPushDataBean.getUrl());
                } else {
                    MyNameCardActivity.go(context, mPushDataBean.getUrl());
                }
            } else if ("applink_good_activity_detail".contains(JumpRouter)) {//精品活动
                BoutiqueActivity.go(context, mPushDataBean.getUrl());
            } else if ("applink_register".contains(JumpRouter)) {//注册
                // Registration is offered only to logged-out users; logged-in users instead get a
                // RegisterCompleteEvent on the bus and a short toast.
                if (!App.me.loginCenter2.isLoggedin()) {
                    RegisterActivity.go(context);
                } else {
                    RegisterCompleteEvent event = new RegisterCompleteEvent();
                    BusProvider.getInstance().post(event);
                    DialogToast.showToastShort(context, "您已注册");
                }
            } else if ("applink_zyz_activity_list".contains(JumpRouter)) {//已报名活动
                if (!App.me.loginCenter2.isLoggedin()) {
                    new Intent(context, GongyiListAcitvity.class).putExtra("title", "已报名活动");
                    App.me.loginCenter2.logIn(context);
                } else {
                    // This overload takes only the title, which selects which personal list is
                    // shown.
                    GongyiListAcitvity.go(context, "已报名活动");
                }
            } else if ("applink_zyz_card_list".contains(JumpRouter)) {//已签到活动
                if (!App.me.loginCenter2.isLoggedin()) {
                    new Intent(context, GongyiListAcitvity.class).putExtra("title", "已签到活动");
                    App.me.loginCenter2.logIn(context);
                } else {
                    GongyiListAcitvity.go(context, "已签到活动");
                }
            } else if ("applink_zyz_department_list".contains(JumpRouter)) {//加入的组织
                if (!App.me.loginCenter2.isLoggedin()) {
                    new Intent(context, GongyiListAcitvity.class).putExtra("title", "加入的组织");
                    App.me.loginCenter2.logIn(context);
                } else {
                    GongyiListAcitvity.go(context, "加入的组织");
                }
            } else if ("applink_zyz_goods_order_list".contains(JumpRouter)) {//购买订单列表
                if (!App.me.loginCenter2.isLoggedin()) {
                    new Intent(context, ShoppingRecordActivity.class);
                    App.me.loginCenter2.logIn(context);
                } else {
                    // Logged-in users go straight to their purchase records; logged-out users are
                    // sent to login.
                    ShoppingRecordActivity.go(context);
                }
            } else if ("applink_weibo_detail".contains(JumpRouter)) {//微博详情
                if (!TextUtils.isEmpty(mPushDataBean.getUrl())) {
                    GYShowDetailActivity.go(context, mPushDataBean.getUrl());
                } else {
                    GYShowDetailActivity.go(context, mPushDataBean.getUrl());
                }
            } else if ("applike_youzan".contains(JumpRouter)) {//有赞跳转
                if (!App.me.loginCenter2.isLoggedin()) {
                    new Intent(context, YouZanActivity.class);
                    App.me.loginCenter2.logIn(context);
                } else {
                    // Logged-in users open YouZanActivity with url; logged-out users are sent to
                    // login.
                    YouZanActivity.go(context, mPushDataBean.getUrl());
                }
            } else if (mPushDataBean.getCategory().contains("applink_web")) {
                try {
                    WebActivity.go(context, "", mPushDataBean.getUrl());
                } catch (Exception e) {
                    WebActivity.go(context, "", mPushDataBean.getUrl());
                }
            }
        }
    }

}
