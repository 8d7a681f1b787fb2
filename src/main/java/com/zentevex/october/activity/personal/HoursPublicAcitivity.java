/*
 * Fetches the volunteer-hours data for one activity and shows it as a single entry in a list.
 * onCreate reads the activity id and an optional sign date from the launching Intent, sets up the
 * header so that both its return icon and its return text close the screen, and then calls getData
 * once. getData posts those values and, on a successful reply that has any credit or history
 * items, appends the reply's data object to list. It then binds a fresh HoursPublicAdapter over
 * that list to the list view.
 */
package com.zentevex.october.activity.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.HoursPublicAdapter;
import com.zentevex.october.bean.HoursPublicBean;
import com.zentevex.october.pages.login.events.LoginFailureEvent;
import com.zentevex.october.pages.login.events.LoginSuccessEvent;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class HoursPublicAcitivity extends ExActivity {

    private static String TAG = HoursPublicAcitivity.class.getName();
    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;

    private DialogPublicHeader publicHeader;

    private Boolean FLAG = false;
    /**
     * Holds the reply data objects shown by the adapter; each successful getData call appends at
     * most one object.
     */
    List<HoursPublicBean.ResultBean> list = new ArrayList<HoursPublicBean.ResultBean>();
    private int index = 0;
    /**
     * Activity id from the "id" extra; it is sent as activityid and also handed to the adapter. It
     * stays null when the Intent has no extras.
     */
    private String id;
    private String signDate;
    private ListView listView;
    HoursPublicAdapter adapter;
    Area.City city;
    Area.Sub sub;
    private String loginAction = "登录";
    private String otherAction = "查看活动";
    private View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hours_public);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            signDate = extras.getString("signdate");

        }
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        // Reset runs before any customisation, so the icon, title and listeners set below are not
        // cleared by it.
        publicHeader.reset();
        // The setImageResource call two lines below replaces this icon, so the return button shows
        // return_icon.
        publicHeader.getBtn_return().setImageResource(R.mipmap.ic_launcher);
        publicHeader.getTitleView().setText("参与志愿者");
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        getData();
    }






    private void getData() {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("activityid", id);
        // The sign date is optional: a missing or empty extra leaves the signdate parameter out of
        // the request entirely.
        if (!TextUtils.isEmpty(signDate)) {
            hashMap.put("signdate", signDate);
        }
        String vmsLoadApi = App.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_hourspublic));
        OkGo.post(vmsLoadApi).params(ZyhHttp.getPostRequest(hashMap)).execute(new StringCallback() {


            @Override
            public void onSuccess(String body, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (body != null) {
                    HoursPublicBean hoursPublicBean = new Gson().fromJson(body, HoursPublicBean.class);
                    // Only errCode "0000" reaches the display path; any other code shows the
                    // server message as a short toast and leaves the list as it was.
                    if (hoursPublicBean != null && hoursPublicBean.getErrCode().equals("0000")) {

                        // Data is added only if at least one of its two item lists is non-empty.
                        // For example, 0 credit items and 0 history items leave list empty, so the
                        // adapter shows nothing.
                        if (hoursPublicBean.getData() != null && (hoursPublicBean.getData().getCreditItems().size() != 0 || hoursPublicBean.getData().getHisItems().size() != 0)) {
                            list.add(hoursPublicBean.getData());
                        }

                        // The list view is looked up and a new adapter is built on every
                        // successful reply; the adapter gets the same list instance plus the
                        // activity id.
                        listView = (ListView) findViewById(R.id.refreshable_view);
                        adapter = new HoursPublicAdapter(HoursPublicAcitivity.this, list, id);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();


                        DialogToast.dialogdismiss();

                    } else if (hoursPublicBean != null) {
                        Toast.makeText(getApplicationContext(), hoursPublicBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A network failure only closes the loading dialog; no message is shown and the
                // list is not touched.
                DialogToast.dialogdismiss();

            }

        });
    }


    /**
     * Otto subscriber methods for login events; both bodies are empty, so these events change
     * nothing on this screen.
     */
    @Subscribe
    public void onLoginSucess(LoginSuccessEvent event) {

    }

    @Subscribe
    public void onLoginFailed(LoginFailureEvent event) {

    }
}
