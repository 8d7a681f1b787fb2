/*
 * Shows the volunteer's skills as checkable items and saves the selection back to their profile.
 * go opens the screen only for a logged-in user and passes the profile bean, which initData reads
 * back. getData then fetches the "skilltype" dictionary and pre-checks the items already in the
 * profile. The nav bar's right item runs updateInfo, which resends the profile fields with the new
 * skill string and broadcasts the updated bean on the event bus.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.ServiceAdapter;
import com.zentevex.october.bean.PersonCenterBean;
import com.zentevex.october.pages.main.personal.PersonInfoUpdtedEvent;
import com.zentevex.october.request.DictRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;

import java.lang.reflect.Type;

public class ServiceActivity extends ExActivity {
    private static String TAG = ServiceActivity.class.getName();
    protected CustomNavView navView;

    private ListView mList;
    private ServiceAdapter adapter;
    /**
     * Profile passed in through the intent. Both getData's reply and updateInfo dereference it, so
     * the screen depends on go having supplied it.
     */
    private PersonCenterBean.InfoBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // Order matters: data must be read before getData's reply uses it, and setupView must
        // create the adapter before that reply fills it.
        initData();
        setupView();
        getData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = (PersonCenterBean.InfoBean) bundle.getSerializable("BUNDLE_KEY_PERSON_INFO");
        }

    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        this.setUpCustomNavBar();

        mList = (ListView) findViewById(R.id.mList);
        adapter = new ServiceAdapter(this);
        mList.setAdapter(adapter);
    }

    /**
     * The left item closes the screen without saving. The right item, titled "提交", submits through
     * updateInfo.
     */
    public void setUpCustomNavBar() {
        navView.reset();

        // Left item
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("擅长技能");

        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        navView.getRightItemTitleView().setText("提交");

        navView.getRightItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateInfo();
            }
        });

    }

    /**
     * Requests the "skilltype" dictionary through the shared Volley queue. The loading dialog
     * shown here is dismissed in onRequestFinished.
     */
    private void getData() {
        DictRequest.Params params = new DictRequest.Params();
        params.typecode = "skilltype";
        DialogToast.showLoadingDialog(this, "正在获取数据..");
        Type type = new TypeToken<DictRequest.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(DictRequest.getUrl2(),
                params, new ObjectResonseListener<DictRequest.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(DictRequest.ResponseModel response) {
                        if (response.status) {
                            String savedSkills[] = null;
                            // The profile stores skills as one comma-separated string. Each
                            // dictionary item whose value equals one of the parts, ignoring case,
                            // is marked checked. Example: "art,Sport" checks the items valued
                            // "ART" and "sport" and leaves the rest unchecked.
                            if (!TextUtils.isEmpty(data.getService_direction())) {
                                savedSkills = data.getService_direction().split(",");
                            }
                            if (savedSkills != null) {
                                for (DictRequest.Service service : response.data) {
                                    for (int i = 0; i < savedSkills.length; i++) {
                                        if (service.value.equalsIgnoreCase(savedSkills[i])) {
                                            service.isChecked = true;
                                            break;
                                        }
                                    }
                                }

                            }
                            // The list is filled only when status is true. On a false status the
                            // adapter keeps its previous contents.
                            adapter.setList(response.data);
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        error.printStackTrace();
                        Toast.makeText(App.me, "failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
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


    /**
     * Sends the whole profile rather than just the skills. Every field except service_direction is
     * copied unchanged from data.
     */
    private void updateInfo() {

        DialogToast.showLoadingDialog(this, "正在更新信息..");
        ImprovePersonalInfo.Params p = new ImprovePersonalInfo.Params();
        p.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        p.avatar = data.getAvatar();
        p.nickname = data.getNickname();
        p.sex = data.getSex();
        p.real_name = data.getReal_name();
        p.description = data.getDescription();
        p.mobile = data.getMobile();
        p.tel = data.getTel();
        p.qq = data.getQq();
        p.current_address = data.getCurrent_address();
        // The adapter's current selection becomes the new skill value. data is updated before the
        // request is sent, so the event posted on success carries it.
        p.service_direction = adapter.getData();
        data.setService_direction(p.service_direction);
        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(
                ImprovePersonalInfo.getUrl(), p, new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel response) {
                        if (response != null) {
                            if (response.status) {
                                PersonInfoUpdtedEvent event = new PersonInfoUpdtedEvent();
                                event.data = data;
                                BusProvider.getInstance().post(event);
                            }
                        }
                        // A null model gives the fixed failure text. Otherwise the server's
                        // message is shown, whether or not status was true.
                        String msg = (response == null) ? "请求失败" : response.message;
                        DialogToast.showToastShort(ServiceActivity.this, msg);
                    }

                    @Override
                    public void onRequestFailed(VolleyError error) {
                        DialogToast.showToastShort(ServiceActivity.this, error.getMessage());

                    }

                    // The screen closes whenever the request reports it has finished, whatever the
                    // status.
                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                        finish();
                    }
                });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.me.mRequestQueue.cancelAll(TAG);
    }

    /**
     * When no one is logged in, this starts login and does not open the screen. Otherwise the
     * profile travels as a Serializable extra under BUNDLE_KEY_PERSON_INFO.
     */
    public static void go(Context context, PersonCenterBean.InfoBean data) {
        Intent intent = new Intent(context, ServiceActivity.class);

        if (!App.me.loginCenter2.isLoggedin()) {
            App.me.loginCenter2.logIn(context);
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_KEY_PERSON_INFO", data);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

    }
}
