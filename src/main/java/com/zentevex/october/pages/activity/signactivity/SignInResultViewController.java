/*
 * Drives the view shown after a successful sign-in. The view has an animated progress indicator,
 * the activity title and finish time, a count-up clock of time since sign-in, and a switch for a
 * sign-out reminder. The reminder time lives in shared preferences under "NAOZHONG", where 0 means
 * off. Turning the reminder on needs calendar permission. Without it, the switch click requests
 * permission, and the host calls onRequestPermissionResult() to retry. Button clicks post a
 * back-home event, reopen the sign screen for sign-out, or open the show-posting screen, and most
 * of these finish the host activity.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;
import com.zentevex.october.pages.main.home.BackHomeEvent;
import com.zentevex.october.util.CalendarReminder;
import com.zentevex.october.util.DateHelper;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.permission.PermissionManager;
import com.zentevex.october.view.EaseSwitchButton;
import com.zentevex.october.view.ViewController;
import com.zentevex.october.view.region_selection.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SignInResultViewController extends ViewController implements View.OnClickListener {


    TextView tv_signout_tips;
    ProgressBar sign_progressbar;
    TextView tips_sign;
    LinearLayout signOut;
    TextView home;
    private View signOutTips;
    AlarmManager alarmManager;
    private EaseSwitchButton switchButton;
    private String signstarttime = "";
    private Activity activity;
    /**
     * Formats epoch milliseconds as hour and minute in the pattern HH时mm分, both for the reminder
     * label and for the picker's starting time.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("HH时mm分");

    LinearLayout ll_switch_time;
    String time;
    Date curDate = new Date(System.currentTimeMillis());

    CardActivityDetailBean result;
    CardActivityDetailBean.DataBean detail;
    TextView endTimelabel;
    TextView timeCount;
    DateHelper.DayHourMinSec dhms;
    long elapsedTime = 0;
    boolean countingUp = false;
    TextView tvTitle;

    public SignInResultViewController(ViewGroup parent, CardActivityDetailBean result, CardActivityDetailBean.DataBean detail, Activity activity) {
        super(parent, R.layout.controller_signin_result);

        View view = getView();
        this.activity = activity;
        this.result = result;
        this.detail = detail;

        sign_progressbar = (ProgressBar) view.findViewById(R.id.sign_progressbar);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.pull_pro_anim);
        sign_progressbar.startAnimation(animation);


        tv_signout_tips = (TextView) view.findViewById(R.id.tv_signout_tips);
        tips_sign = (TextView) view.findViewById(R.id.tips_sign);

        signOut = (LinearLayout) view.findViewById(R.id.sign_out);
        home = (TextView) view.findViewById(R.id.back_home);
        signOutTips = view.findViewById(R.id.sign_out_tips);


        alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        switchButton = (EaseSwitchButton) view.findViewById(R.id.switch_btn);
        ll_switch_time = (LinearLayout) view.findViewById(R.id.ll_switch_time);


        tips_sign.setText("开启签退提醒");
        tips_sign.setTextColor(Color.parseColor("#777878"));
        // A non-zero stored time means a reminder is already set, so the switch starts open and
        // the label shows that time.
        if (App.me.mSharedPreferences.getLong("NAOZHONG", 0) != 0) {
            switchButton.openSwitch();
            time = formatter.format(App.me.mSharedPreferences.getLong("NAOZHONG", 0));
            tips_sign.setText(time + "签退提醒");
            tips_sign.setTextColor(mContext.getResources().getColor(R.color.main_colors));
        } else {

            time = formatter.format(curDate);
        }

        // This assignment replaces the one made in either branch above. The time picker therefore
        // always opens at the current time.
        time = formatter.format(curDate);
        switchButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Only READ_CALENDAR is checked, although both
                                                // calendar permissions are requested. The request
                                                // code 1 is handed to PermissionManager.
                                                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                                                    PermissionManager.requestPermissions(activity, new String[]{
                                                            Manifest.permission.WRITE_CALENDAR,
                                                            Manifest.permission.READ_CALENDAR
                                                    }, 1, activity.getString(R.string.check_info_WRITE_CALENDAR));
                                                } else {
                                                    setSignOutReminder();
                                                }
                                            }
                                        }
        );


        signOut.setOnClickListener(this);
        home.setOnClickListener(this);

        view.findViewById(R.id.btnShow).setOnClickListener(this);

        endTimelabel = view.findViewById(R.id.end_time_label);
        timeCount = view.findViewById(R.id.time_count_label);
        tvTitle = view.findViewById(R.id.tvTitle);

        long nowSec = new Date().getTime() / 1000;
        if (detail == null) {
            endTimelabel.setVisibility(View.INVISIBLE);
        } else {
            endTimelabel.setVisibility(View.VISIBLE);

            String endText = DateHelper.formatDateTime2(detail.getFinish_time() * 1000L);
            endTimelabel.setText(endText);

            tv_signout_tips.setText("请在" + DateHelper.formatTime(detail.getFinish_time() * 1000L) + "前完成签退，正常签退后才能记录您的志愿服务时间，开启签退提醒，避免忘记签退。");

            // The elapsed time is derived from the sign time, in seconds, converted to
            // milliseconds. Signing in 90 s ago gives 90000, and the first tick one second later
            // shows 91000.
            elapsedTime = (nowSec - result.getSign_time()) * 1000;
            // The flag ensures the one-second tick is scheduled only once for this controller.
            if (!countingUp) {
                countingUp = true;
                handler.postDelayed(countUpRunnable, 1000);
            }


            if (!TextUtils.isEmpty(detail.getTitle())) {
                tvTitle.setText(detail.getTitle());
            } else {
                tvTitle.setText("");
            }

        }

        signOutTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showSignOutTips(activity);
            }
        });

    }


    private void setSignOutReminder() {

        TimePicker picker = new TimePicker.Builder(mContext)
                .textSize(16)
                .titleTextColor("#000000")
                .backgroundPop(0xa0000000)
                .time(time)
                .title("请选择提醒时间")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .build();

        // An open switch is turned off at once. This also deletes the calendar event and stores 0.
        // The picker built above is only shown when turning the reminder on.
        if (switchButton.isSwitchOpen()) {
            switchButton.closeSwitch();
            CalendarReminder.deleteCalendarEvent(mContext, "签退提醒");
            App.me.mSharedPreferences.edit().putLong("NAOZHONG", 0).commit();
            tips_sign.setText("开启签退提醒");
            tips_sign.setTextColor(Color.parseColor("#777878"));

        } else {
            picker.show();
            picker.setOnCityItemClickListener(new TimePicker.OnCityItemClickListener() {
                @Override
                public void onSelected(String timeStr, int hour, int min) {
                    // cal2 is today's date with the picked hour and minute, keeping the current
                    // seconds. At 14:30:20, picking 14:30 passes because cal was read first, while
                    // picking 14:29 is rejected.
                    Calendar cal = Calendar.getInstance();
                    Calendar cal2 = Calendar.getInstance();
                    cal2.set(Calendar.HOUR_OF_DAY, hour);
                    cal2.set(Calendar.MINUTE, min);

                    if (cal.getTimeInMillis() > cal2.getTimeInMillis()) {
                        DialogToast.showFailureToastShort("提醒时间不得早于当前时间");
                        return;
                    }


                    switchButton.openSwitch();
                    Intent intent = new Intent();
                    intent.setAction("com.example.cloakandnotifaction.shuting");
                    // The broadcast uses a fixed request code of 257. The stored time is what the
                    // constructor later reads to restore the switch state.
                    PendingIntent pi = PendingIntent.getBroadcast(mContext, 257, intent, 0);
                    App.me.mSharedPreferences.edit().putLong("NAOZHONG", cal2.getTimeInMillis()).commit();


                    tips_sign.setText(formatter.format(cal2.getTimeInMillis()) + "签退提醒");
                    tips_sign.setTextColor(mContext.getResources().getColor(R.color.main_colors));

                    // The reminder is set twice: as a wake-up alarm that fires the broadcast at
                    // the chosen time, and as a calendar event lasting 5000 ms.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, cal2.getTimeInMillis(), pi);


                    CalendarReminder.insertCalendarEvent(mContext, "签退提醒", "We志愿提醒您，请不要忘记签退哦！", cal2.getTimeInMillis(), cal2.getTimeInMillis() + 5000);
                }

                @Override
                public void onCancel() {


                }
            });
        }
    }

    /**
     * Called after the permission request so that the same toggle logic runs again.
     */
    @Override
    public void onRequestPermissionResult() {
        setSignOutReminder();
    }

    @Override
    public void onClick(View v) {
        // Going home posts BackHomeEvent on the bus before finishing the hosting activity.
        if (v.getId() == home.getId()) {
            BackHomeEvent e = new BackHomeEvent();
            BusProvider.getInstance().post(e);
            ((Activity) mContext).finish();
        } else if (v.getId() == signOut.getId()) {
            // Sign-out needs both the sign result and the detail. It reopens SignActivity with the
            // activity id and mode "1", then closes this screen.
            if (result != null && detail != null) {
                    SignActivity.go(mContext, detail.getCard_activityid(), "1");
                    ((Activity) mContext).finish();
            }
        } else if (v.getId() == R.id.btnShow && detail != null) {
            AddGYShowActivity.go(mContext,
                    detail.getCard_activityid(),
                    result.getSignid(),
                    detail.getTitle());
        }
    }

    /**
     * 定时器
     */
    Handler handler = new Handler();

    /**
     * Each tick adds one second to the elapsed time, shows it, and reposts itself, so the clock
     * keeps running until the hosting activity is finishing.
     */
    Runnable countUpRunnable = new Runnable() {
        @Override
        public void run() {
            if (activity.isFinishing()) {
                countingUp = false;
                return;
            }
            elapsedTime += 1000;
            dhms = DateHelper.convetTime2DayHourMinSec(elapsedTime);
            // A negative elapsed time, which happens when the sign time is later than the device
            // clock, shows as zero instead.
            if (elapsedTime < 0) {
                timeCount.setText("00:00:00");
            } else {
                timeCount.setText(dhms.getStringDes2());
            }
            handler.postDelayed(this, 1000);
        }
    };


    private void signoutOutTime() {
        UiCommon.INSTANCE.showDialog(((Activity) mContext),
                "当前活动签退时间已过",
                "我知道了",
                new DialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        clearSignPreference();
                        SignActivity.go(mContext, "", "1");
                        ((Activity) mContext).finish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancl(Dialog dialog) {

                    }
                });
    }

    /**
     * Removes the stored activity detail under CARD_ACTIVITY_DETAIL. commit() writes it
     * synchronously.
     */
    public void clearSignPreference() {
        App.me.mSharedPreferences.edit().remove("CARD_ACTIVITY_DETAIL").commit();
    }

}
