/*
 * Lets the volunteer tick which service areas they cover and saves the choice. go passes the
 * current areas as a Serializable list, and initData reads them back. getData fetches the
 * "servicearea" dictionary and checks the entries whose value matches one of the current area ids.
 * Submitting posts only the volunteer id and the adapter's selection. On success it messages
 * PersonalInfoActivity's handler and closes the screen.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.ServiceAreaAdapter;
import com.zentevex.october.bean.PersonInfoBean;
import com.zentevex.october.request.DictRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ServiceAreaActivity extends ExActivity {
    private static String TAG = ServiceAreaActivity.class.getName();
    protected CustomNavView navView;

    private ListView mList;
    private ServiceAreaAdapter adapter;
    /**
     * Starts empty; initData replaces it with the list from the intent when extras are present.
     */
    private List<PersonInfoBean.DataBean.ServiceareaBean> data=new ArrayList<PersonInfoBean.DataBean.ServiceareaBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as the skills screen; the title set in setUpCustomNavBar tells the two
        // apart.
        setContentView(R.layout.activity_service);
        initData();
        setupView();
        getData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            data = (List<PersonInfoBean.DataBean.ServiceareaBean>) bundle.getSerializable("ServiceArea");
        }

    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        this.setUpCustomNavBar();

        mList = (ListView) findViewById(R.id.mList);
        adapter = new ServiceAreaAdapter(this);
        mList.setAdapter(adapter);
    }

    public void setUpCustomNavBar() {
        navView.reset();

        // Left item
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getTitleView().setText("服务领域");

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
     * First the ids of the current areas are collected. Then every dictionary item whose value
     * matches one of them, ignoring case, is checked. Example: current areas with ids "1" and "5"
     * check the dictionary items valued "1" and "5".
     */
    private void getData() {
        DictRequest.Params params = new DictRequest.Params();
        params.typecode = "servicearea";
        DialogToast.showLoadingDialog(this, "正在获取数据..");
        Type type = new TypeToken<DictRequest.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(DictRequest.getUrl2(),
                params, new ObjectResonseListener<DictRequest.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(DictRequest.ResponseModel response) {
                        if (response.status) {
                            List<String> currentAreaIds=new ArrayList<String>();
                            // With no current areas, currentAreaIds stays empty and no item is
                            // pre-checked.
                            if (data.size()!=0){
                                for (int i=0;i<data.size();i++){
                                    currentAreaIds.add(data.get(i).get_id());
                                }

                            }
                            if (currentAreaIds.size()!=0) {
                                for (DictRequest.Service service : response.data) {
                                    for (int i = 0; i < currentAreaIds.size(); i++) {
                                        if (service.value.equalsIgnoreCase(currentAreaIds.get(i).toString())) {
                                            service.isChecked = true;
                                            break;
                                        }
                                    }
                                }

                            }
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
     * Unlike the skills screen, this posts only zyzid and servicearea, through OkGo, without
     * resending the other profile fields.
     */
    private void updateInfo() {

        DialogToast.showLoadingDialog(this);

        HashMap<String, String> params=new HashMap<String, String>();
        params.put("zyzid",App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        // The adapter supplies the selected areas as one string, sent under the servicearea key.
        params.put("servicearea",adapter.getData());
        OkGo.post(ImprovePersonalInfo.getUrl())
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {

                        if (result != null) {
                            Gson gson = new Gson();
                            ImprovePersonalInfo.ResponseModel responseModel = gson.fromJson(result, new TypeToken<ImprovePersonalInfo.ResponseModel>() {
                            }.getType());
                            // Success needs a parsed model with status true. The handler is
                            // messaged only when PersonalInfoActivity has set it, and the message
                            // carries an empty Bundle.
                            if (responseModel != null && responseModel.status) {
                                if (PersonalInfoActivity.mHandler!=null){
                                    Message message=PersonalInfoActivity.mHandler.obtainMessage();
                                    message.setData(new Bundle());
                                    PersonalInfoActivity.mHandler.sendMessage(message);
                                }

                                DialogToast.showToastShort(ServiceAreaActivity.this, responseModel.message);


                                // The screen closes only after success. A false status or a null
                                // model shows the message and leaves the screen open for another
                                // try.
                                finish();

                            } else {
                                String msg = (responseModel == null) ? "请求失败" : responseModel.message;
                                DialogToast.showToastShort(ServiceAreaActivity.this, msg);
                            }
                        }
                        // The dialog is dismissed after every reply, including a null body, and
                        // separately on transport errors.
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tagged requests in the shared queue, which include the dictionary fetch made
        // by getData.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    /**
     * The list is cast to Serializable for the bundle, so callers must pass a list type that
     * implements it, such as ArrayList. Any other list type fails the cast here.
     */
    public static void go(Context context, List<PersonInfoBean.DataBean.ServiceareaBean> data) {
        Intent intent = new Intent(context, ServiceAreaActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("ServiceArea", (Serializable) data);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }
}
