/*
 * Shows one hour record's activity name, time and registered hours from the launching intent,
 * loads a list of selectable reasons from a dictionary service, and posts an objection for that
 * record. onCreate reads the extras, fills the views and calls getData, whose response fills
 * SuspectsAdapter. The submit click reads the chosen labels back from the adapter, checks that a
 * reason was given and then calls Submit. Shared state lives in fields: id and year come from the
 * extras, anonymous follows the checkbox, and labels is refreshed on each click before Submit
 * reads it. A save with error code "0000" closes the screen.
 */
package com.zentevex.october.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.SuspectsAdapter;
import com.zentevex.october.bean.SuspectsResultBean;
import com.zentevex.october.request.DictRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.october.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我要疑议
 */
public class SuspectsAcitivity extends ExActivity{

    private DialogPublicHeader publicHeader;

    private TextView submit;

    private TextView the_name;
    private TextView time_day;
    private TextView time_num;
    private EditText remark;

    /**
     * Optional preformatted time text; when present it is shown instead of a string formatted from
     * time.
     */
    private String timeS;

    String id;//时数Id
    String name;//活动名称
    String num;//登记时数
    /**
     * Milliseconds since the epoch; stays 0 if the extra is missing, and is the source of both
     * year and the shown date.
     */
    long time;//活动时间
    /**
     * Four-digit year string derived from time in onCreate and sent with the objection.
     */
    String year;


    private CheckBox check = null;

    /*匿名*/
    String anonymous = "0";
    /*TAG*/
    String labels = "";

    private MyListView mList;
    /**
     * Holds the reason list loaded by getData and, on submit, returns the selected labels as one
     * string.
     */
    private SuspectsAdapter adapter;

    /**
     * Both formatters use the device default time zone, so the year and the shown time follow the
     * device's zone setting.
     */
    private SimpleDateFormat forYear;
    private SimpleDateFormat forDay;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspects);

        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("我要疑议");
        // The return text and the return icon both finish the activity.
        publicHeader.getTv_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SuspectsAcitivity.this.finish();
            }
        });

        // Each extra is read only when its key is present, so missing keys leave id, name and num
        // null and time 0.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.containsKey("id")){
                id = bundle.getString("id");
            }
            if(bundle.containsKey("name")){
                name = bundle.getString("name");
            }
            if(bundle.containsKey("time")){
                time = bundle.getLong("time");
            }
            if(bundle.containsKey("num")){
                num = bundle.getString("num");
            }
            if(bundle.containsKey("timeS")){
                timeS = bundle.getString("timeS");
            }
        }

        the_name = (TextView) findViewById(R.id.name);
        the_name.setText(name);

        forYear = new SimpleDateFormat("yyyy");
        forDay = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // year is computed here, once, and is not recomputed later, so Submit always sends the
        // year of the passed time.
        year = forYear.format(time);

        time_day = (TextView) findViewById(R.id.time_day);
        // Falls back to formatting time as "yyyy-MM-dd HH:mm" when timeS is null or empty.
        if(TextUtils.isEmpty(timeS)){
            time_day.setText(forDay.format(new Date(time)));
        }else{
            time_day.setText(timeS);
        }

        time_num = (TextView) findViewById(R.id.time_num);
        time_num.setText(num);

        remark = (EditText) findViewById(R.id.remark);

        submit = (TextView) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Labels are re-read from the adapter on every click, so Submit sends the
                // selection as it is at that moment.
                labels = adapter.getData();
                // At least one reason is required: if labels are empty or the literal "null", the
                // remark must be non-empty and not "null". For example, no label with remark
                // "late" submits, while no label and remark "null" shows the toast and returns
                // without posting.
                if(TextUtils.isEmpty(labels) || labels.equals("null")){
                    if(TextUtils.isEmpty(remark.getText().toString()) || remark.getText().toString().equals("null")){
                        DialogToast.showFailureToastShort("请选择或输入原因");
                        return;
                    }
                }
                Submit();
            }
        });

        check = (CheckBox) findViewById(R.id.check);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // anonymous is sent as "1" when checked and "0" otherwise; if the box is never
                // clicked, the initial "0" is sent.
                if(check.isChecked()){
                    anonymous = "1";
                }else{
                    anonymous = "0";
                }
            }
        });

        mList = (MyListView) findViewById(R.id.mList);
        adapter = new SuspectsAdapter(this);
        mList.setAdapter(adapter);

        // The load starts after the adapter is attached, so setList in the callback has an adapter
        // to fill.
        getData();

    }



    /**
     * Posts typecode "suspectlabel" to the basic-data endpoint and passes the returned entries to
     * the adapter; a null body or a false status leaves the list as it was.
     */
    private void getData(){
        Map<String, String> postMap = new HashMap<String, String>();
        postMap.put("typecode", "suspectlabel");
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.other_basic_data)).params(ZyhHttp.getPostRequest(postMap)).execute(new StringCallback() {

            @Override
            public void onSuccess(String string, Call call, Response response) {
                if (string != null) {
                    Gson gson = new Gson();
                    DictRequest.ResponseModel responseModel = gson.fromJson(string,DictRequest.ResponseModel.class);
                    if (responseModel != null && responseModel.status) {
                        List<String> list = new ArrayList<String>();
                        if(list.size() == 0){

                        }else{
                            //遍历list
                            for (DictRequest.Service type: responseModel.data) {
                                for (int i=0;i<list.size();i++) {
                                    if (type.value.equalsIgnoreCase(list.get(i).toString())) {
                                        type.isChecked = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // The adapter receives the entries together with any isChecked flags set
                        // on them above.
                        adapter.setList(responseModel.data);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    /**
     * Builds the form for the save endpoint from the login value, the record id, the remark, the
     * year, the anonymous flag and the labels, then posts it.
     */
    private void Submit(){
        Map<String, String> postMap = new HashMap<String, String>();
        // The stored login value is used as createuser only when it is non-empty and not the
        // literal "null"; otherwise an empty string is sent.
        if(!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
            postMap.put("createuser", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }else{
            postMap.put("createuser", "");
        }

        // durationflowid is the record id from the extras, which ties the objection to that hour
        // record.
        postMap.put("durationflowid", id);
        postMap.put("remark", remark.getText().toString());

        postMap.put("year", year);
        postMap.put("anonymous", anonymous);

        // Holds labels as last read from the adapter in the submit click.
        postMap.put("labels", labels);



        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R.string.suspect_save)).params(ZyhHttp.getPostRequest(postMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String string, Call call, Response response) {
                if(string!=null){
                    Gson gson = new Gson();
                    SuspectsResultBean temp = gson.fromJson(string, SuspectsResultBean.class);
                    // Error code "0000" means the save succeeded: the server message is shown and
                    // the screen finishes. Any other code shows the message and keeps the form
                    // open so the user can try again.
                    if(temp.getErrCode().equals("0000")){
                        DialogToast.showFailureToastShort(temp.getMessage());
                        finish();
                    }else{
                        DialogToast.showFailureToastShort(temp.getMessage());
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }
}
