/*
 * Shows one volunteer group's details and lets the logged-in user join or leave it. onCreate reads
 * the group id from the launch intent, binds the views and calls loadData, which posts a detail
 * request; on success bindData fills the views and sets up the join/leave button. The button's
 * current text decides whether a click posts a join or a quit request, and each success flips that
 * text so the next click does the opposite. Every request carries TAG so that onStop can cancel
 * any that are still pending.
 */
package com.zentevex.october.pages.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.GroupMembersAvatarAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.group.GroupDetail;
import com.zentevex.october.request.group.JoinInGroup;
import com.zentevex.october.request.group.QuitGroup;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;

import java.lang.reflect.Type;

/**
 * 组织详情
 */
public class GroupDetailActivity2 extends Activity {

    /**
     * Intent extra key; go stores the group id under it and onCreate reads it back.
     */
    public static String BUNDLE_KEY_GROUP_ID = "BUNDLE_KEY_GROUP_ID";

    /**
     * Tag put on every request here so that onStop can cancel them all with one call.
     */
    private static String TAG = GroupDetailActivity2.class.getName();

    private String groupId;
    /**
     * Last detail payload received; it is assigned only when a response has status true.
     */
    private GroupDetail.Data mData;

    NetworkImageView groupThumb;  //缩略图
    TextView groupTimeLen;  //志愿服务时长
    TextView contact; //联系人
    TextView contact_phone;  //联系人电话
    TextView department; //招募单位
    WebView contentWebView;
    RecyclerView mRecyclerView; //报名本组的人员信息
    TextView memmberCount; //已经报名的人数
    private Button signUpBtn;

    /**
     * Button labels. The click handler compares the button text with CANCEL to choose leave or
     * join, so these strings also hold the membership state.
     */
    private String CANCEL = "离开组织";
    private String SIGN = "加入组织";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra(BUNDLE_KEY_GROUP_ID);

        // A null or empty id ends the screen before any layout is set, so no view field is
        // assigned and no request is sent.
        if (TextUtils.isEmpty(groupId)) {
            Toast.makeText(this, "没有获取到组织ID", Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        setContentView(R.layout.activity_group_detail2);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupThumb = findViewById(R.id.group_thumb);
        groupTimeLen = findViewById(R.id.group_time_length);
        contact = findViewById(R.id.contact_people);
        contact_phone = findViewById(R.id.contact_tel);
        department = findViewById(R.id.recruit_department);
        contentWebView = findViewById(R.id.group_content_webview);

        mRecyclerView = findViewById(R.id.member_list);
        memmberCount = findViewById(R.id.member_count);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // Member avatars scroll in a single horizontal row.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLayoutManager.offsetChildrenHorizontal(12);
        mRecyclerView.setLayoutManager(mLayoutManager);

        signUpBtn = findViewById(R.id.sign_up_btn);
        // Views must be bound before this call, because bindData writes to them when the response
        // arrives.
        loadData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelled Volley requests deliver no callbacks, so a response that arrives after the
        // screen stops never touches its views.
        App.me.mRequestQueue.cancelAll(TAG);
        DialogToast.dialogdismiss();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A detail request cancelled in onStop is sent again when the screen returns.
        if (mData == null) {
            loadData();
        }
    }

    /**
     * 获取志愿组织对应的信息
     */
    private void loadData() {
        GroupDetail.Params params = new GroupDetail.Params();
        params.id = groupId;
        // The value stored under KEY_LOGIN_INFO2 is sent as zyzid, or null if nothing is stored.
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        ///定义输出返回数据 
        Type type = new TypeToken<GroupDetail.ResponseModel>() {
        }.getType();

        // The loading dialog closes in onRequestFinished below, after either success or failure.
        DialogToast.showLoadingDialog(GroupDetailActivity2.this);
        Request request = RequestFactory.instance().getPostRequest(GroupDetail.getUrl(), params,
            new ObjectResonseListener<GroupDetail.ResponseModel>(type) {

                @Override
                public void onReceiveResponseModel(GroupDetail.ResponseModel response) {
                    // A null model or a false status counts as failure; only a successful payload
                    // reaches bindData.
                    if (response != null && response.status) {
                        mData = response.data;
                        GroupDetailActivity2.this.bindData(mData);
                    } else {
                        Toast.makeText(GroupDetailActivity2.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestFailed(VolleyError error) {
                    Toast.makeText(GroupDetailActivity2.this, "获取活动信息失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestFinished() {
                    super.onRequestFinished();
                    DialogToast.dialogdismiss();
                }
            });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    //加入组织
    private void signUP() {
        JoinInGroup.Params params = new JoinInGroup.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.id = groupId;

        Type type = new TypeToken<JoinInGroup.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(JoinInGroup.getUrl(), params,
            new ObjectResonseListener<JoinInGroup.ResponseModel>(type) {

                @Override
                public void onReceiveResponseModel(JoinInGroup.ResponseModel response) {
                    if (response != null && response.status) {
                        // On success the button switches to the leave label. A false status only
                        // shows the server message and leaves the label as it was.
                        updateSignBtnStatus(false);
                        Toast.makeText(GroupDetailActivity2.this, response.message, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(GroupDetailActivity2.this, response != null ? response.message : "请求失败！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestFailed(VolleyError error) {
                    Toast.makeText(GroupDetailActivity2.this, "请求失败！", Toast.LENGTH_SHORT).show();
                }
            });

        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    //注销、退出、取消组织
    private void cancelSignUP() {
        QuitGroup.Params params = new QuitGroup.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.id = groupId;

        Type type = new TypeToken<QuitGroup.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(QuitGroup.getUrl(), params,
            new ObjectResonseListener<QuitGroup.ResponseModel>(type) {

                @Override
                public void onReceiveResponseModel(QuitGroup.ResponseModel response) {
                    if (response != null && response.status) {
                        // On success the button switches back to the join label, so the next click
                        // posts a join.
                        updateSignBtnStatus(true);
                        Toast.makeText(GroupDetailActivity2.this, response.message, Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(GroupDetailActivity2.this, response != null ? response.message : "请求失败！", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestFailed(VolleyError error) {
                    Toast.makeText(GroupDetailActivity2.this, "网络请求失败，请检查网络是否正常",
                            Toast.LENGTH_LONG).show();
                }
            });

        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    /**
     * Starts this screen for one group; groupId must be non-empty, or onCreate closes the screen
     * at once.
     */
    public static void go(Context context, String groupId) {
        Intent intent = new Intent(context, GroupDetailActivity2.class);
        intent.putExtra(BUNDLE_KEY_GROUP_ID, groupId);
        context.startActivity(intent);
    }

    /**
     * Copies the payload into the views, sets the button label from is_signup and attaches the
     * click handler; each successful load attaches the handler again.
     */
    private void bindData(GroupDetail.Data data) {
        groupThumb.setImageUrl(data.thumb, SimpleImageLoader.getImageLoader());

        TextView titleView = (TextView) (findViewById(R.id.act_title));
        titleView.setText(data.title);
        TextView locationView = (TextView) (findViewById(R.id.act_location));
        locationView.setText(data.address);

        SpannableString ss = null;
        // The hours value gets a unit appended, and only the number part is colored and bolded.
        // For "8" the text "8小时" has length 3, so both spans cover 0 to 1, which is just the "8".
        // When hours is empty the view keeps its layout text.
        if (!TextUtils.isEmpty(data.hours)) {
            ss = new SpannableString(data.hours + "小时");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.light_green));
            ss.setSpan(colorSpan, 0, ss.length() - 2, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            ss.setSpan(styleSpan, 0, ss.length() - 2, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            groupTimeLen.setText(ss);
        }

        department.setText(data.department_name);
        // Inline HTML content is used only when content_url is empty; otherwise the page at that
        // URL is loaded.
        if (TextUtils.isEmpty(data.content_url)) {
            contentWebView.loadData(data.content, "text/html", "UTF-8");
        } else {
            contentWebView.loadUrl(data.content_url);
        }

        contact.setText(data.contact);
        contact_phone.setText(data.contact_tel);
        GroupMembersAvatarAdapter mAdapter = new GroupMembersAvatarAdapter(GroupDetailActivity2.this, data.zyz);
        mRecyclerView.setAdapter(mAdapter);
        memmberCount.setText(String.valueOf(data.signup_people));

        TextView memberTv = findViewById(R.id.register_count_label);
        // Signed-up count over recruit count: 5 and 20 show as "5/20".
        memberTv.setText(data.signup_people + "/" + data.recruit_people);

        // An is_signup value above zero means the user already belongs to the group, so the button
        // offers to leave.
        if (data.is_signup > 0) {
            //退出参与组织
            updateSignBtnStatus(false);
        } else {
            //登记参加本组织
            updateSignBtnStatus(true);

        }

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to login, and no request is posted.
                if (!App.me.loginCenter2.isLoggedin()) {
                    App.me.loginCenter2.logIn(GroupDetailActivity2.this);
                    return;
                }

                //用户状态
                if (CANCEL.equals(signUpBtn.getText())){
                    // The label, not mData, decides leave or join, so the choice stays correct
                    // after a join or quit that did not reload the details.
                    cancelSignUP();
                }else {
                    signUP();
                }
            }
        });

    }

    /**
     * true shows the join label on a green background; false shows the leave label on the
     * disabled-style background. The click handler reads the label set here.
     */
    private void updateSignBtnStatus(boolean IsSign){
        if (IsSign) {
            signUpBtn.setText(SIGN);
            signUpBtn.setBackgroundResource(R.drawable.round_btn_background_green_small);
        } else {
            signUpBtn.setText(CANCEL);
            signUpBtn.setBackgroundResource(R.drawable.round_btn_background_disable_small);
        }
    }
}
