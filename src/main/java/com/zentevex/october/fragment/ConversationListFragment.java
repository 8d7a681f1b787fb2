/*
 * Shows a message overview with one activity-notice row and two system-message rows, each with a
 * time, a summary and a new-item badge. initView builds the rows with placeholder text and click
 * handlers, then calls update(), which posts to the message-tip endpoint. onResume and any message
 * sent to the static mHandler repeat that request. Each badge is set by comparing the server's
 * createtime with the time saved in shared preferences when the row was last tapped. Only one of
 * the two system rows is shown, chosen by which createtime is newer.
 */
package com.zentevex.october.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.HXSystemMessageAcitivity;
import com.zentevex.october.activity.HXSystemMessageAcitivity2;
import com.zentevex.october.bean.OrderListBean;
import com.zentevex.october.bean.SystemMessageBean;
import com.zentevex.october.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ConversationListFragment extends BaseFragment {


    private TextView message_other2;
    private TextView name_other1;
    private TextView name_other2;
    private TextView message_other1;
    private TextView time_other2;
    private TextView time_other1;
    private SimpleDateFormat format;
    View view;
    private TextView name;
    private ImageView avatar;
    private TextView message;
    private TextView time;
    private RelativeLayout list_itease_layout;
    private RelativeLayout list_other_layout1;
    private RelativeLayout list_other_layout2;
    private ImageView new_system;
    /**
     * Latest activity-notice createtime seen by update(). It is written to SYSTEM_TIME when the
     * activity row is tapped, which marks the notice as read.
     */
    private String newTime = "";
    private ImageView new_other1;
    private ImageView new_other2;
    /**
     * Latest inform createtime seen by update(). Either system row saves it under NEW_SYSTEM_TIME
     * when tapped.
     */
    private String newSystemTime = "";
    private List<OrderListBean.DataBean.ListBean> payDatalist;
    private String status;
    /**
     * Millisecond timestamps compared in update() to choose which system row is visible. Both
     * start at the moment initView runs and are replaced by server createtime values when those
     * are present.
     */
    private long activityTime;
    private long systemTime;
    private String isPay;
    /**
     * Static, so other code can request a refresh. It is replaced each time initView runs and
     * cleared when the fragment that set it is destroyed.
     */
    public static Handler mHandler;
    private Handler handler;


    public void getOrderHandler() {
        // Any message triggers update(), whatever its what or content. The Handler is created with
        // no Looper argument, so it uses the looper of the thread running initView, which is the
        // main thread during view creation.
        mHandler = handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                update();
            }
        };
    }

    @Override
    public View initView() {
        view = View.inflate(mContext, R.layout.fragment_chat, null);

        getOrderHandler();

        // Used only for the placeholder times. Server times are formatted by
        // DateUtils.getTimestampString instead.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        time = (TextView) view.findViewById(R.id.time);


        list_itease_layout = (RelativeLayout) view.findViewById(R.id.list_itease_layout);
        message = (TextView) view.findViewById(R.id.message);
        time = (TextView) view.findViewById(R.id.time);
        avatar = (ImageView) view.findViewById(R.id.avatar);
        name = (TextView) view.findViewById(R.id.name);
        new_system = (ImageView) view.findViewById(R.id.new_system);

        list_other_layout1 = (RelativeLayout) view.findViewById(R.id.list_other_layout1);
        time_other1 = (TextView) view.findViewById(R.id.time_other1);
        new_other1 = (ImageView) view.findViewById(R.id.new_other1);
        message_other1 = (TextView) view.findViewById(R.id.message_other1);
        name_other1 = (TextView) view.findViewById(R.id.name_other1);


        list_other_layout2 = (RelativeLayout) view.findViewById(R.id.list_other_layout2);
        time_other2 = (TextView) view.findViewById(R.id.time_other2);
        new_other2 = (ImageView) view.findViewById(R.id.new_other2);
        message_other2 = (TextView) view.findViewById(R.id.message_other2);
        name_other2 = (TextView) view.findViewById(R.id.name_other2);

        name.setText("活动通知");
        time.setText(format.format(System.currentTimeMillis()));
        message.setText("暂无新消息");

        list_itease_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the known createtime marks the notice read. On the next update(),
                // SYSTEM_TIME equals the server value and new_system is hidden.
                App.me.mSharedPreferences.edit().putString("SYSTEM_TIME", newTime).commit();
                Intent it = new Intent(getActivity(), HXSystemMessageAcitivity.class);
                startActivity(it);
            }
        });

        name_other1.setText("系统消息");
        time_other1.setText(format.format(System.currentTimeMillis()));
        message_other1.setText("暂无新消息");
        list_other_layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both system rows save the same key and open the same screen, so tapping either
                // one clears both badges on the next update().
                App.me.mSharedPreferences.edit().putString("NEW_SYSTEM_TIME", newSystemTime).commit();
                Intent it = new Intent(getActivity(), HXSystemMessageAcitivity2.class);
                startActivity(it);
            }
        });
        name_other2.setText("系统消息");
        time_other2.setText(format.format(System.currentTimeMillis()));
        message_other2.setText("暂无新消息");
        list_other_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.me.mSharedPreferences.edit().putString("NEW_SYSTEM_TIME", newSystemTime).commit();
                Intent it = new Intent(getActivity(), HXSystemMessageAcitivity2.class);
                startActivity(it);

            }
        });

        // Both start at the same moment so the comparison in update() has values before the server
        // replies. A createtime received later replaces one of them.
        activityTime = System.currentTimeMillis();
        systemTime = activityTime;
        update();
        return view;

    }

    private void update() {
        // Sends the login token and the KEY_LOGIN_INFO2 user id, wrapped by
        // ZyhHttp.getPostRequest. The request is tagged with this fragment so OkGo can cancel it
        // by tag.
        String url = App.VMS_URL + App.me.getResources().getString(R.string.im_getSysMessageTip);
        HashMap<String, String> params = new HashMap<>();
        params.put("token", App.me.mSharedPreferences.getString("KEY_LOGIN_TOKEN", ""));
        params.put("userid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        OkGo.post(url).tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s != null) {
                            SystemMessageBean bean = new Gson().fromJson(s, SystemMessageBean.class);
                            // Only errCode 0000 updates the screen; any other code leaves every
                            // row as it was.
                            if (bean.getErrCode().equals("0000")) {
                                // Any exception thrown inside this block is caught and ignored, so
                                // execution continues with the time text below.
                                try {
                                    // Badge rule for the activity notice. If SYSTEM_TIME was never
                                    // saved (absent or the literal text null), the badge shows
                                    // whenever the server has a createtime. If it was saved, the
                                    // badge hides when the two values match or the server has
                                    // none, and shows otherwise. For example, saved 1000 and
                                    // server 2000 shows the badge and sets newTime to 2000.
                                    // Tapping the row then saves 2000, so the next call hides the
                                    // badge.
                                    if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("SYSTEM_TIME", null)) || App.me.mSharedPreferences.getString("SYSTEM_TIME", null).equals("null")) {
                                        if (TextUtils.isEmpty(bean.getSysmessage().getCreatetime()) || bean.getSysmessage().getCreatetime().equals("null")) {
                                            new_system.setVisibility(View.INVISIBLE);
                                        } else {
                                            newTime = bean.getSysmessage().getCreatetime();
                                            new_system.setVisibility(View.VISIBLE);
                                        }
                                    } else if (App.me.mSharedPreferences.getString("SYSTEM_TIME", null).equals(bean.getSysmessage().getCreatetime())) {
                                        new_system.setVisibility(View.INVISIBLE);
                                        newTime = bean.getSysmessage().getCreatetime();
                                    } else if (TextUtils.isEmpty(bean.getSysmessage().getCreatetime()) || bean.getSysmessage().getCreatetime().equals("null")) {
                                        new_system.setVisibility(View.INVISIBLE);
                                        newTime = bean.getSysmessage().getCreatetime();
                                    } else {
                                        newTime = bean.getSysmessage().getCreatetime();
                                        new_system.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                }
                                // && binds tighter than ||, so this reads: the server createtime
                                // is usable, or the saved SYSTEM_TIME is usable. A usable server
                                // value wins and also becomes activityTime. Otherwise the saved
                                // time is shown, and with neither, the current time is shown.
                                if (!TextUtils.isEmpty(bean.getSysmessage().getCreatetime()) && !bean.getSysmessage().getCreatetime().equals("null") || !TextUtils.isEmpty(App.me.mSharedPreferences.getString("SYSTEM_TIME", null)) && !App.me.mSharedPreferences.getString("SYSTEM_TIME", null).equals("null")) {
                                    if (!TextUtils.isEmpty(bean.getSysmessage().getCreatetime()) && !bean.getSysmessage().getCreatetime().equals("null")) {
                                        // createtime must be a decimal millisecond value for
                                        // Long.parseLong.
                                        time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(bean.getSysmessage().getCreatetime()))));
                                        activityTime = Long.parseLong(bean.getSysmessage().getCreatetime());
                                    } else {
                                        time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(App.me.mSharedPreferences.getString("SYSTEM_TIME", null)))));

                                    }
                                } else {
                                    time.setText(DateUtils.getTimestampString(new Date(System.currentTimeMillis())));
                                }
                                // The summary is the activity name, or the placeholder when the
                                // name is empty or the literal text null.
                                if (!TextUtils.isEmpty(bean.getSysmessage().getActivityname()) && !bean.getSysmessage().getActivityname().equals("null")) {
                                    message.setText(bean.getSysmessage().getActivityname());
                                } else {
                                    message.setText("暂无新消息");
                                }

                                //系统消息
                                try {
                                    // Same badge rule as the activity notice, applied to
                                    // inform.createtime against NEW_SYSTEM_TIME. The two system
                                    // badges always share one visibility.
                                    if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("NEW_SYSTEM_TIME", null)) || App.me.mSharedPreferences.getString("NEW_SYSTEM_TIME", null).equals("null")) {
                                        if (TextUtils.isEmpty(bean.getInform().getCreatetime()) || bean.getInform().getCreatetime().equals("null")) {
                                            new_other1.setVisibility(View.INVISIBLE);
                                            new_other2.setVisibility(View.INVISIBLE);
                                        } else {
                                            newSystemTime = (bean.getInform().getCreatetime());
                                            new_other1.setVisibility(View.VISIBLE);
                                            new_other2.setVisibility(View.VISIBLE);
                                        }
                                    } else if (App.me.mSharedPreferences.getString("NEW_SYSTEM_TIME", null).equals(bean.getInform().getCreatetime())) {
                                        new_other1.setVisibility(View.INVISIBLE);
                                        new_other2.setVisibility(View.INVISIBLE);
                                        newSystemTime = bean.getInform().getCreatetime();
                                    } else if (TextUtils.isEmpty(bean.getInform().getCreatetime()) || bean.getInform().getCreatetime().equals("null")) {
                                        new_other1.setVisibility(View.INVISIBLE);
                                        new_other2.setVisibility(View.INVISIBLE);
                                        newSystemTime = bean.getInform().getCreatetime();
                                    } else {
                                        newSystemTime = (bean.getInform().getCreatetime());
                                        new_other1.setVisibility(View.VISIBLE);
                                        new_other2.setVisibility(View.VISIBLE);
                                    }

                                } catch (Exception e) {
                                }


                                // Without an inform object, both system rows are hidden. With one,
                                // the title fills both rows only when it is non-empty, so an empty
                                // title keeps the previous text.
                                if (bean.getInform() != null) {
                                    if (!TextUtils.isEmpty(bean.getInform().getTitle()) ) {
                                    message_other1.setText(bean.getInform().getTitle());
                                    message_other2.setText( bean.getInform().getTitle());
                                }
                                if (!TextUtils.isEmpty(bean.getInform().getCreatetime()) && !bean.getInform().getCreatetime().equals("null")) {
                                    // systemTime changes only here. An empty or "null" inform createtime
                                    // keeps its earlier value for the comparison below.
                                    systemTime = Long.parseLong(bean.getInform().getCreatetime());
                                    time_other1.setText(DateUtils.getTimestampString(new Date(Long.parseLong(bean.getInform().getCreatetime()))));
                                    time_other2.setText(DateUtils.getTimestampString(new Date(Long.parseLong(bean.getInform().getCreatetime()))));
                                }

                                // Exactly one system row stays visible: list_other_layout2 when
                                // the activity time is at least the system time, otherwise
                                // list_other_layout1. For example, activityTime 2000 and
                                // systemTime 1500 shows layout2, 1000 and 1500 shows layout1, and
                                // equal values show layout2.
                                if (activityTime >= systemTime) {
                                    list_other_layout1.setVisibility(View.GONE);
                                    list_other_layout2.setVisibility(View.VISIBLE);
                                } else {
                                    list_other_layout1.setVisibility(View.VISIBLE);
                                    list_other_layout2.setVisibility(View.GONE);

                                }
                                }else{
                                    list_other_layout1.setVisibility(View.GONE);
                                    list_other_layout2.setVisibility(View.GONE);
                                }

                                if (new_system.getVisibility() == View.VISIBLE || new_other1.getVisibility() == View.VISIBLE || new_other2.getVisibility() == View.VISIBLE) {
                                } else {
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed request changes nothing on screen; the rows keep their last
                        // values.
                        super.onError(call, response, e);

                    }
                });
    }

    @Override
    public void onResume() {

        // super.onResume() reports the page start first. update() then refreshes the rows every
        // time the fragment returns, such as after a row's detail screen closes, so a tap recorded
        // in shared preferences takes effect.
        super.onResume();
        update();
    }

    @Override
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (mHandler == handler) {
            mHandler = null;
        }
        super.onDestroy();
    }


}
