/*
 * Shows the days of an activity as a grid of selectable chips and submits the chosen days as a
 * sign-up request. onCreate reads the activity bean from the intent, then sets up the navigation
 * bar, then initList expands the start-to-finish range into one entry per day. initList filters
 * those entries by the activity's time type and by today's date, and hands the result to loadDate
 * to draw. Chip clicks and signUP share the selectedData list. signUP joins the selected dates
 * into a comma string, posts it, and on success broadcasts a ChangeActivitiesEvent on the bus
 * before finishing.
 */
package com.zentevex.october.pages.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.bean.ActivityDetailBean;
import com.zentevex.october.pages.activity.event.ChangeActivitiesEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.activity.RegisterActivity;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.FlowLayout;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 活动日期选择界面
 */
public class DateSelectActivity extends ExActivity {

    /**
     * Each instance's default toString; signUP tags its request with it so that request can be
     * matched to this screen.
     */
    private String TAG = toString();
    private FlowLayout flowLayout;
    /**
     * Gives the chip's first line, such as month and day.
     */
    private SimpleDateFormat format;
    /**
     * Gives the value sent to the server; it is also parsed back for the date comparisons and
     * sliced for the day-of-month match.
     */
    private SimpleDateFormat format2;
    protected CustomNavView navView;
    private ActivityDetailBean.DataBean mData;

    /**
     * One chip: text1 and text2 are its two lines and date is its yyyy-MM-dd value. DateText has
     * no equals, so contains and remove on selectedData match by reference. This works because the
     * filtered lists hold the same instances as data.
     */
    class DateText {
        public String text1;
        public String text2;
        public String date;
    }

    /**
     * Holds every day in the range, with the random-assignment entry always at index 0.
     */
    private List<DateText> data = new ArrayList<>();
    private List<DateText> dataYear = new ArrayList<>();
    private List<DateText> dataWeek = new ArrayList<>();
    private List<DateText> dataDay = new ArrayList<>();
    /**
     * Starts holding only the random-assignment entry, so that chip is highlighted on first
     * display.
     */
    private List<DateText> selectedData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dateselect);

        // initData must run first because initList reads mData. setupView must run before initList
        // because loadDate draws into flowLayout.
        initData();
        setupView();
        initList();
    }

    private void initData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Uses the key written by go; initList reads mData without a null check.
            mData = (ActivityDetailBean.DataBean) extra.getSerializable("mData");
        }
        format = new SimpleDateFormat("M月d号");
        format2 = new SimpleDateFormat("yyyy-MM-dd");
    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();

        flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
    }

    private void initList() {
        // The random-assignment entry has an empty date, so it adds an empty element to the string
        // built in signUP.
        DateText text = new DateText();
        text.text1 = "随机分配";
        text.text2 = "任意时间";
        text.date = "";
        data.add(text);
        selectedData.add(text);

        // If either time is zero or less, data keeps only the random entry and every branch below
        // shows just that chip.
        if (mData.getAct_start_time() > 0
                && mData.getAct_finish_time() > 0) {
            // Add every day from the start time to the finish time.

            Calendar startTime = Calendar.getInstance();
            // The bean's times are multiplied by 1000 to give the milliseconds Calendar expects.
            startTime.setTimeInMillis(mData.getAct_start_time()*1000);

            Calendar endTime = Calendar.getInstance();
            endTime.setTimeInMillis(mData.getAct_finish_time()*1000);

            // temp is the day cursor. The loop compares year and day-of-year, not the time of day,
            // so the finish day is always included. For example, a start at 18:00 on one day and a
            // finish at 09:00 three days later yields four entries. The second clause keeps the
            // loop going across a year boundary whatever the day-of-year values are.
            Calendar temp = Calendar.getInstance();
            temp.setTimeInMillis(mData.getAct_start_time()*1000);
            while ((endTime.get(Calendar.YEAR) == temp.get(Calendar.YEAR)
                    && endTime.get(Calendar.DAY_OF_YEAR) >= temp.get(Calendar.DAY_OF_YEAR))
                    || (endTime.get(Calendar.YEAR) > temp.get(Calendar.YEAR))) {
                DateText text2 = new DateText();
                text2.text1 = format.format(temp.getTime());
                text2.text2 = getDateStr(temp);
                text2.date = format2.format(temp.getTime());
                data.add(text2);
                // Calendar.add carries into the year, so 31 December advances to 1 January of the
                // next year.
                temp.add(Calendar.DAY_OF_YEAR, 1);
            }

        }


        // Type 4 keeps every day from today on. Both sides are parsed from yyyy-MM-dd strings, so
        // each is midnight and today itself passes the >= test.
        if (4 == mData.getTimetype()) {
            dataYear.add(data.get(0));
            for (int i = 1; i < data.size(); i++) {
                try {
                    Date date1 = format2.parse(data.get(i).date);
                    Date date2 = format2.parse(format2.format(System.currentTimeMillis()));
                    if (date1.getTime() >= date2.getTime()) {
                        dataYear.add(data.get(i));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            loadDate(dataYear);
        } else if (3 == mData.getTimetype()) {
            // Type 3: actweek lists weekdays as 1 to 7, where 1 is Monday and 7 is Sunday. They
            // are mapped to the same labels getDateStr writes into text2, so the match below is a
            // label comparison. Unknown tokens are ignored, so "1,3" keeps only Mondays and
            // Wednesdays from today on.
            String[] ss = mData.getActweek().split(",");
            List<String> ss2 = new ArrayList<>();
            dataWeek.add(data.get(0));
            for (String s : ss) {
                switch (s) {
                    case "1":
                        ss2.add("周一");
                        break;
                    case "2":
                        ss2.add("周二");
                        break;
                    case "3":
                        ss2.add("周三");
                        break;
                    case "4":
                        ss2.add("周四");
                        break;
                    case "5":
                        ss2.add("周五");
                        break;
                    case "6":
                        ss2.add("周六");
                        break;
                    case "7":
                        ss2.add("周日");
                        break;
                    default:
                        break;
                }
            }

            for (int i = 1; i < data.size(); i++) {
                for (int j = 0; j < ss2.size(); j++) {
                    if (data.get(i).text2.equals(ss2.get(j))) {
                        try {
                            Date date1 = format2.parse(data.get(i).date);
                            Date date2 = format2.parse(format2.format(System.currentTimeMillis()));
                            if (date1.getTime() >= date2.getTime()) {
                                dataWeek.add(data.get(i));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            loadDate(dataWeek);
        } else if (2 == mData.getTimetype()) {
            // Type 2: actdate lists days of the month. Characters 8 to 10 of the yyyy-MM-dd value
            // are the two-digit day, so tokens must be zero-padded: "05" matches the 5th, while
            // "5" matches nothing.
            String[] ss = mData.getActdate().split(",");
            dataDay.add(data.get(0));
            for (int i = 1; i < data.size(); i++) {
                for (int j = 0; j < ss.length; j++) {
                    if (data.get(i).date.substring(8, 10).equals(ss[j])) {
                        try {
                            Date date1 = format2.parse(data.get(i).date);
                            Date date2 = format2.parse(format2.format(System.currentTimeMillis()));
                            if (date1.getTime() >= date2.getTime()) {
                                dataDay.add(data.get(i));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            loadDate(dataDay);
        } else {
            // Any other type behaves like type 4 and keeps every day from today on.
            dataYear.add(data.get(0));
            for (int i = 1; i < data.size(); i++) {
                try {
                    Date date1 = format2.parse(data.get(i).date);
                    Date date2 = format2.parse(format2.format(System.currentTimeMillis()));
                    if (date1.getTime() >= date2.getTime()) {
                        dataYear.add(data.get(i));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            loadDate(dataYear);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK to the weekday label shown as text2. A value outside Sunday to
     * Saturday yields an empty string.
     */
    private String getDateStr(Calendar cal) {
        String date = "";
        int week = cal.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case Calendar.SUNDAY: {
                date = "周日";
                break;
            }
            case Calendar.MONDAY: {
                date = "周一";
                break;
            }
            case Calendar.TUESDAY: {
                date = "周二";
                break;
            }
            case Calendar.WEDNESDAY: {
                date = "周三";
                break;
            }
            case Calendar.THURSDAY: {
                date = "周四";
                break;
            }
            case Calendar.FRIDAY: {
                date = "周五";
                break;
            }
            case Calendar.SATURDAY: {
                date = "周六";
                break;
            }
            default:
                break;
        }
        return date;
    }

    /**
     * Clears and rebuilds the whole grid from the given list; a null list leaves the grid
     * unchanged.
     */
    private void loadDate(List<DateText> searchList) {
        if (searchList != null) {
            flowLayout.removeAllViews();
            flowLayout.setSpec((int) UiCommon.INSTANCE.convertDip2Pixel(12), (int) UiCommon.INSTANCE.convertDip2Pixel(12));
            for (int i = 0; i < searchList.size(); i++) {
                final DateText tempDate = searchList.get(i);
                final View view = LayoutInflater.from(this).inflate(R.layout.date_item, null);

                final TextView tvText = view.findViewById(R.id.tvText);
                final TextView tvText2 = view.findViewById(R.id.tvText2);

                // A stored width of 320 is replaced with the real display width before chips are
                // sized.
                if (UiCommon.widthPixels == 320) {
                    DisplayMetrics dm = new DisplayMetrics();
                    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    UiCommon.widthPixels = dm.widthPixels;
                }
                // Sizes four chips per row: (screen width − 48dp) / 4 − 1 pixels wide and 50dp
                // tall. For example, a width of 1080px at density 3 gives (1080 − 144) / 4 − 1 =
                // 233px.
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        (int) ((UiCommon.widthPixels - UiCommon.INSTANCE.convertDip2Pixel(48)) / 4.0 - 1),
                        (int) UiCommon.INSTANCE.convertDip2Pixel(50)));

                tvText.setText(tempDate.text1);
                tvText2.setText(tempDate.text2);
                // The initial look comes from membership in selectedData, so chips keep their
                // state when the grid is redrawn.
                if (selectedData.contains(tempDate)) {
                    view.setBackgroundResource(R.drawable.shape_line_green);
                    tvText.setTextColor(getResources().getColor(R.color.green));
                    tvText2.setTextColor(getResources().getColor(R.color.green));
                } else {
                    view.setBackgroundResource(R.drawable.shape_line_grey5);
                    tvText.setTextColor(getResources().getColor(R.color.cb3));
                    tvText2.setTextColor(getResources().getColor(R.color.se_999999));
                }
                // Each click toggles the chip's membership in selectedData and its colours. Every
                // chip can be deselected, in which case signUP sends an empty date string.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectedData.contains(tempDate)) {
                            selectedData.remove(tempDate);
                            view.setBackgroundResource(R.drawable.shape_line_grey5);
                            tvText.setTextColor(getResources().getColor(R.color.cb3));
                            tvText2.setTextColor(getResources().getColor(R.color.se_999999));

                        } else {
                            selectedData.add(tempDate);
                            view.setBackgroundResource(R.drawable.shape_line_green);
                            tvText.setTextColor(getResources().getColor(R.color.green));
                            tvText2.setTextColor(getResources().getColor(R.color.green));
                        }
                    }
                });
                flowLayout.addView(view);
            }
        }
    }

    public void setUpCustomNavBar() {
        navView.reset();
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("日期选择");
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand item submits the selection and the left-hand item just closes the screen.
        navView.getRightItemTitleView().setText("提交");
        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUP();
            }
        });
    }

    private void signUP() {
        String date = "";

        // Joins the dates in the order they were selected, with a comma after every date except
        // the last. For example, the random entry followed by one date X gives ",X".
        for (int i = 0; i < selectedData.size(); i++) {
            if (i != selectedData.size() - 1) {
                date = date + selectedData.get(i).date + ",";
            } else {
                date = date + selectedData.get(i).date;
            }
        }

        RegisterActivity.Params params = new RegisterActivity.Params();
        // Yields null when no value is stored under KEY_LOGIN_INFO2.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.id = mData.getId();
        params.activity_date = date;

        Type type = new TypeToken<RegisterActivity.ResponseModel>() {
        }.getType();
        // Succeeds only when a response arrives with status true. The activity is then marked as
        // signed up, broadcast so other screens can refresh, and this screen closes. Any other
        // response shows the server's message, or a fixed failure text when the response is null.
        Request postRequest = RequestFactory.instance().getPostRequest(RegisterActivity.getSignupUrl(), params, new ObjectResonseListener<RegisterActivity.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(RegisterActivity.ResponseModel response) {
                if (response != null && response.status) {
                    ChangeActivitiesEvent event = new ChangeActivitiesEvent();
                    mData.setIs_signup(1);
                    event.data = mData;
                    BusProvider.getInstance().post(event);
                    UiCommon.INSTANCE.showTipDialog(DateSelectActivity.this, response.message, 0);
                    finish();
                } else {
                    UiCommon.INSTANCE.showTipDialog(DateSelectActivity.this, response != null ? response.message : "报名失败！", 1);
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                UiCommon.INSTANCE.showTipDialog(DateSelectActivity.this, "报名失败！", 1);
            }
        });
        postRequest.setTag(TAG);
        App.me.mRequestQueue.add(postRequest);
    }

    /**
     * Starts this screen with the activity bean serialized under "mData", the key initData reads
     * back.
     */
    public static void go(Context context, ActivityDetailBean.DataBean mData) {
        Intent intent = new Intent(context, DateSelectActivity.class);
        Bundle bun = new Bundle();
        bun.putSerializable("mData", mData);
        intent.putExtras(bun);
        context.startActivity(intent);
    }
}
