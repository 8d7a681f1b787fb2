/*
 * Shows the volunteer's medals in a grid with a count in the header, loaded once from the medal
 * list endpoint when the screen opens. onCreate stores the name and idcard extras. setupView
 * builds the header and the grid with its adapter. loadJoinedData then posts the stored volunteer
 * id and, on a success code, gives the returned medals to the adapter and the owned count to the
 * header. The upload button opens ApplyMedalsListAcitivity, and go is the entry point that packs
 * name and idcard into the intent.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MyMedalsAdapter;
import com.zentevex.october.bean.MyMedalsBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.MyGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyMedalsActivity  extends ExActivity {
    private static String TAG = "com.zentevex.october.activity.personal.MyMedalsActivity";
    private ImageView btnRight;
    private TextView tvTitle2,shangchuan;
    /**
     * Static, so the values from the latest launch stay with the class beyond this instance and
     * are overwritten by each launch that has extras.
     */
    public static String name;
    public static String idcard;
    MyGridView medals_list;
    MyMedalsAdapter medalsAdapter;
    List<MyMedalsBean.DataBean> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_medals);
        Bundle b = getIntent().getExtras();
        // Without extras, both static fields keep whatever an earlier launch set.
        if (b != null) {
            name = b.getString("name");
            idcard = b.getString("idcard");
        }
        setupView();
        loadJoinedData();
    }

    private void setupView() {
        RelativeLayout relativeLayout = findViewById(R.id.rl);
        shangchuan = findViewById(R.id.shangchuan);
        shangchuan.setOnClickListener((v)->{
            Intent intent = new Intent(MyMedalsActivity.this,ApplyMedalsListAcitivity.class);
            startActivity(intent);
        });
        App.me.customNavBarSize3(relativeLayout);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        btnRight = (ImageView) findViewById(R.id.btnRight);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tvTitle);
        tv_title.setText("我的勋章");
        tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
        // The medal count starts at 0 until a successful response replaces it.
        tvTitle2.setText("0");
        medals_list = findViewById(R.id.medals_list);
        medalsAdapter = new MyMedalsAdapter(this);
        medals_list.setAdapter(medalsAdapter);
    }



    /**
     * 加载勋章列表
     */
    public void loadJoinedData() {
        DialogToast.showLoadingDialog(this);
        Map<String, String> map = new HashMap<>();
        // A missing, empty or literal "null" login id sends an empty volunteerid.
        if (!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) && !App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            map.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        } else {
            map.put("volunteerid", "");
        }
        String url = App.VMS_URL + App.me.getResources().getString(R.string.zyz_medal_list);
        OkGo.<String>post(url)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {


                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The dialog closes as soon as any response arrives, before parsing, so a
                        // response with another code still removes it.
                        DialogToast.dialogdismiss();
                        if (s != null) {
                            MyMedalsBean myMedalsBean = new Gson().fromJson(s, MyMedalsBean.class);
                            // Only the "0000" code updates the grid and count; any other code
                            // leaves the previous grid and count in place.
                            if (myMedalsBean != null && myMedalsBean.getErrCode().equals("0000")) {
                                list = myMedalsBean.getData();
                                medalsAdapter.setList(list);
                                // getHave is appended to an empty string so its value can be set
                                // as text.
                                tvTitle2.setText(myMedalsBean.getHave()+"");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }


                });
    }
    /**
     * Bundles name and idcard under the same keys that onCreate reads back.
     */
    public static void go(Context context, String name, String idcard) {
        Intent intent = new Intent(context, MyMedalsActivity.class);
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("idcard", idcard);
        intent.putExtras(b);
        context.startActivity(intent);

    }
}
