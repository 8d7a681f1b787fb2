/*
 * Lets the user pick one report reason from a list loaded from the server and submit it. onCreate
 * sets up the header, then builds an empty list and its adapter, then posts a dictionary request
 * whose success handler fills the list. Tapping a row records that reason in reportContentList and
 * marks only that row checked. The submit button posts the chosen reason with the target's type
 * and id from the intent, and closes the screen when the server accepts it. Both requests show a
 * loading dialog that each callback dismisses.
 */
package com.zentevex.october.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.BaseBeanWHY;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.ReportBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.PublicHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ReportShowActivity extends Activity {

    /**
     * Holds at most one reason, because addReportContent clears it before each add; it stays null
     * until the first tap, which the submit button checks.
     */
    List<String> reportContentList;
    RecyclerView rvReport;
    MyReportAdapter myReportAdapter;
    /**
     * Null until the dictionary request succeeds; taps and check updates index into it, so they
     * depend on that response having arrived.
     */
    private List<ReportBean> reportsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_show);

        initTitle();
        initView();
        initData();
    }

    private void initData() {
        DialogToast.showLoadingDialog(this);
        Map<String, String> dictionaryMap = new HashMap<>();
        // The dictionary entry is selected by the value "report-subject"; the response decodes to
        // a list of ReportBean names.
        dictionaryMap.put("val", "report-subject");
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_dict));

        OkGo.<String>post(url)
                .params(ZyhHttp.getPostRequest(dictionaryMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        if (response != null) {
                            // A TypeToken keeps the generic type, so Gson builds ReportBean items
                            // rather than plain maps.
                            BaseBeanWHY<List<ReportBean>> baseBean = new Gson().fromJson(response, new TypeToken<BaseBeanWHY<List<ReportBean>>>() {}.getType());
                            if (baseBean.isStatus()) {
                                reportsData = baseBean.getData();
                                // setNewData hands the same list to the adapter, so the check
                                // flags set later in refreshListCheckStatus show up on rebind.
                                myReportAdapter.setNewData(reportsData);
                            } else {
                                DialogToast.showFailureToastShort(baseBean.getMessage());
                            }
                        }
                        // Runs for both a true and a false status, so the dialog closes after a
                        // failure toast too.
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

    private void initView() {
        rvReport = findViewById(R.id.rv_report);

        rvReport.setLayoutManager(new LinearLayoutManager(this));

        // reportsData is still null here; the adapter starts empty and is refilled by setNewData
        // when the response comes.
        myReportAdapter = new MyReportAdapter(R.layout.item_report, reportsData);

        rvReport.setAdapter(myReportAdapter);

        rvReport.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's name becomes the selected reason and its position picks the row to
                // check.
                addReportContent(reportsData.get(position).getName(),position);
            }
        });

        findViewById(R.id.do_report).setOnClickListener((view) -> {
            // Submitting with nothing picked only shows a toast and sends no request.
            if(reportContentList!=null && reportContentList.size()>0){
                doReport();
            }else{
                DialogToast.showToastShort("请选择举报内容！");
            }
        });
    }

    private void doReport() {
        DialogToast.showLoadingDialog(this);
        Map<String, String> reportMap = new HashMap<>();
        // type and type_id come from the intent; if the caller did not put them, the map holds
        // null for those keys.
        reportMap.put("type", getIntent().getStringExtra("type"));
        reportMap.put("type_id", getIntent().getStringExtra("type_id"));
        // The id stored under "KEY_LOGIN_INFO2" in shared preferences, or null when nothing is
        // stored.
        reportMap.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        // Only the first element is sent, which is the single reason kept by addReportContent.
        reportMap.put("content", reportContentList.get(0));
        String url = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.report));

        OkGo.<String>post(url)
                .params(ZyhHttp.getPostRequest(reportMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        if (response != null) {
                            PublicBean publicBean = new Gson().fromJson(response, PublicBean.class);
                            // An errCode of "0000" leads to the success toast and closes the
                            // screen; any other code shows the server message and keeps the screen
                            // open.
                            if (publicBean.getErrCode().equals("0000")) {
                                DialogToast.showSuccessToastShort("举报提交成功");
                                finish();
                            } else {
                                DialogToast.showFailureToastShort(publicBean.getMessage());
                            }
                        }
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

    private void initTitle() {
        PublicHeader publicHeader = (PublicHeader) findViewById(R.id.public_header);
        publicHeader.getTitleView().setText("举报");
        publicHeader.getTitleView().setTextColor(Color.parseColor("#333333"));
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getBtn_return().setOnClickListener(view -> ReportShowActivity.this.finish());
    }

    /**
     * Clearing before adding keeps a single-choice list: picking row 2 and then row 4 leaves only
     * row 4's name.
     */
    private void addReportContent(String content, int position) {
        if(reportContentList==null){
            reportContentList = new ArrayList<>();
        }
        reportContentList.clear();
        reportContentList.add(content);
        refreshListCheckStatus(position);
    }

    /**
     * Unchecks every bean and checks the one whose index in reportsData equals position; for
     * position 1 in a three-item list only the second bean ends up checked.
     */
    private void refreshListCheckStatus(int position) {
        for(ReportBean bean: reportsData){
            bean.setChecked(false);
            if(reportsData.indexOf(bean) == position){
                bean.setChecked(true);
            }
        }
        // Rebinds every visible row so each checkbox matches the new flags.
        myReportAdapter.notifyDataSetChanged();
    }
    
    class MyReportAdapter extends BaseQuickAdapter<ReportBean, BaseViewHolder> {

        List<ReportBean> data;

        public MyReportAdapter(int layoutResId, List<ReportBean> data) {
            super(layoutResId, data);
            this.data = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, ReportBean item) {
            helper.setText(R.id.text_report, item.getName());
            helper.setChecked(R.id.cb_report, item.isChecked());
        }
    }
}
