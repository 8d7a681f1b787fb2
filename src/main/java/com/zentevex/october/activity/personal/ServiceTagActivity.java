/*
 * Lets a volunteer pick public-welfare labels from a list the server sends, then saves the choice
 * to their profile. go() passes the current comma-separated label values as an extra, and
 * initData() splits them into result. getData() fetches the "volunteerlabel" basic data and shows
 * each entry's name as a tag, pre-selecting tags whose value is in result. The selection listener
 * rebuilds label from the chosen values, and submit() posts it with the stored user id. On success
 * it signals PersonalInfoActivity's static handler and closes.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.ServiceAreaAdapter;
import com.zentevex.october.bean.BasicDataBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.pages.main.personal.PersonInfoUpdtedEvent;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.volunteer.ImprovePersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

public class ServiceTagActivity extends ExActivity{

    /**
     * Shows one tag per entry of list; its positions are also indexes into dataBeanList.
     */
    TagFlowLayout mFlowLayout;
    LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        mInflater = LayoutInflater.from(this);
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        superTextView = (SuperTextView) findViewById(R.id.shangchuan);
        superTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        // Runs on every selection change and rebuilds both label and result from the full selected
        // set, not just the tag that changed.
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                label = "";
                // Joins the selected entries' values, not their display names, in the set's
                // iteration order; values "3" and "7" give "3,7".
                for (Integer position : selectPosSet) {
                    if ("".equals(label)) {
                        label += dataBeanList.get(position).getValue();
                    } else {
                        label += "," + dataBeanList.get(position).getValue();
                    }
                }
                // With nothing selected, label is "" and "".split(",") yields [""], so result
                // holds one empty string rather than being empty.
                result = Arrays.asList(label.split(","));
                // Hands the current selection back to the adapter so its stored selected set
                // matches what the user picked.
                mFlowLayout.getAdapter().setSelectedList(selectPosSet);
            }
        });

        // initData() runs before the getData() response arrives, so result already holds the
        // incoming labels when the tags are rendered.
        setUpCustomNavBar();
        initData();
        getData();

    }

    SuperTextView superTextView;
    DialogPublicHeader publicHeader;

    public void setUpCustomNavBar() {
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("公益标签");
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceTagActivity.this.finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceTagActivity.this.finish();
            }
        });

    }


    /**
     * 提交
     */
    private void submit() {
        DialogToast.showLoadingDialog(ServiceTagActivity.this);
        Map<String, String> stringMap = new HashMap<>();
        // A missing or empty stored id, or the literal string "null", is sent as an empty zyzid.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {// not null
            stringMap.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));// 用户id
        } else {// null
            stringMap.put("zyzid", "");// 用户id
        }
        // If the user never touched a tag, this is the unchanged label passed in through the
        // intent.
        stringMap.put("label", label);

        // The endpoint is BASE_WEB_URL followed by the path kept in the zyz_update_info string
        // resource.
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.zyz_update_info)).params(ZyhHttp.getPostRequest(stringMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                DialogToast.dialogdismiss();
                if (body != null) {
                    PublicXiaopangBean mpublicXiaopangBean = new Gson().fromJson(body, PublicXiaopangBean.class);
                    // A body that is not null but has status false shows the server's message and
                    // keeps the screen open for another try.
                    if (mpublicXiaopangBean.isStatus() == true) {
                        DialogToast.showSuccessToastShort(mpublicXiaopangBean.getMessage());
                        // The handler is a static field of PersonalInfoActivity and is only used
                        // when set; the message carries an empty bundle and works purely as a
                        // signal.
                        if(PersonalInfoActivity.mHandler!=null){
                            Message message = PersonalInfoActivity.mHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            message.setData(bundle);
                            PersonalInfoActivity.mHandler.sendMessage(message);
                        }
                        ServiceTagActivity.this.finish();
                    } else {
                        DialogToast.showFailureToastShort(mpublicXiaopangBean.getMessage());
                    }
                } else {
                    Toast.makeText(ServiceTagActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A network error only closes the loading dialog and shows nothing to the user.
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }


    /**
     * 列表
     */
    private List<BasicDataBean.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Tag display names, filled in the same order as dataBeanList so that index i in both refers
     * to one entry.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Comma-separated selected values; starts from the intent extra and is rewritten by the
     * selection listener.
     */
    private String label = "";
    private void getData() {

        Map<String, String> stringMap = new HashMap<>();
        // The typecode chooses which basic-data set the server returns, here the volunteer labels.
        stringMap.put("typecode", "volunteerlabel");
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.other_basic_data)).params(ZyhHttp.getPostRequest(stringMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                if (body != null) {
                    BasicDataBean basicDataBean = new Gson().fromJson(body, BasicDataBean.class);
                    if (basicDataBean.isStatus() == true) {
                        dataBeanList = basicDataBean.getData();
                        // A false status or an empty data list leaves list empty, so the flow
                        // layout is given an adapter with no tags.
                        if (dataBeanList.size() > 0) {
                            for (int i = 0; i < dataBeanList.size(); i++) {
                                list.add(dataBeanList.get(i).getName());
                            }
                        }
                    }
                } else {
                    // Returns before an adapter is set, so no tags appear after a null body.
                    Toast.makeText(ServiceTagActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Gathers the positions that getView matches against result; these become the
                // adapter's initial selection below.
                final Set<Integer> testSet = new HashSet<>();
                mFlowLayout.setAdapter(new TagAdapter<String>(list) {
                    @Override
                    public View getView(FlowLayout parent, final int position, String o) {

                        TextView tv;
                        tv = (TextView) mInflater.inflate(R.layout.tag_item,
                                mFlowLayout, false);
                        tv.setText(o);
                        // A tag turns green when its value equals any entry in result. For
                        // example, with result ["2","5"], the tag whose value is "5" is colored
                        // and its position added. When result is non-empty, tags that do not match
                        // keep the layout's own color; grey is used only when result is empty.
                        if (result.size() > 0) {
                            for (int i = 0; i < result.size(); i++) {
                                if (dataBeanList.get(position).getValue().equals(result.get(i))) {
                                    testSet.add(position);
                                    tv.setTextColor(Color.parseColor("#39d0b1"));
                                }
                            }
                        } else {
                            tv.setTextColor(Color.parseColor("#c7c8c9"));
                        }

                        return tv;
                    }
                });
                // Marks as selected whatever positions getView has added to testSet, so the
                // passed-in labels show as chosen.
                mFlowLayout.getAdapter().setSelectedList(testSet);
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

    /**
     * Values that are already selected, used only to decide the initial highlighting and
     * selection.
     */
    List<String> result = new ArrayList<>();

    /**
     * Reads the "label" extra written by go(); "3,7" becomes result ["3","7"]. With no extras,
     * label stays "" and result stays empty.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            label = bundle.getString("label");
            result = Arrays.asList(label.split(","));
        }
    }

    private ListView mList;
    private ServiceAreaAdapter adapter;

    /**
     * 更新服务区域
     */
    private void updateInfo() {
        DialogToast.showLoadingDialog(ServiceTagActivity.this, "正在更新信息..");
        ImprovePersonalInfo.Params params = new ImprovePersonalInfo.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.servicearea = adapter.getData();
        Type type = new TypeToken<ImprovePersonalInfo.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(ImprovePersonalInfo.getUrl(), params, new ObjectResonseListener<ImprovePersonalInfo.ResponseModel>(type) {
            @Override
            public void onReceiveResponseModel(ImprovePersonalInfo.ResponseModel response) {
                if (response != null && response.status) {
                    PersonInfoUpdtedEvent personInfoUpdtedEvent = new PersonInfoUpdtedEvent();
                    BusProvider.getInstance().post(personInfoUpdtedEvent);
                }
                String msg;
                if (response != null) {
                    msg = response.message;
                } else {
                    msg = "请求失败";
                }
                DialogToast.showToastShort(ServiceTagActivity.this, msg);
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                DialogToast.showToastShort(ServiceTagActivity.this, error.getMessage());
            }

            @Override
            public void onRequestFinished() {
                // Runs after either outcome, so the dialog closes and the screen finishes whether
                // or not the update succeeded.
                super.onRequestFinished();
                DialogToast.dialogdismiss();
                ServiceTagActivity.this.finish();
            }
        });
        // The tag lets onDestroy cancel this request if the screen closes before it completes.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    protected CustomNavView navView;

    private static String TAG = "com.zentevex.october.activity.personal.ServiceTagActivity";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the Volley queue requests tagged with TAG; the OkGo calls made by submit()
        // and getData() are not in that queue.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    /**
     * Starts this screen with the user's current labels as a comma-separated string under the
     * "label" key, which initData() reads back.
     */
    public static void go(Context context,String label) {
        Intent intent = new Intent(context, ServiceTagActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("label",label);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
