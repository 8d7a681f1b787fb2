/*
 * Shows one badge certification request, chosen by the "id" intent extra. onCreate wires the back
 * button, binds views and creates the photo adapter in setupView, then calls loadJoinedData only
 * when extras exist. loadJoinedData posts the id and fills the text views and photo list from the
 * parsed response. The photo list holds the ID-card photo first, then each certificate photo from
 * a comma-separated string. Starting the screen through go passes no extras, so in that case no
 * request is made.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MedalsPhotoAdapter;
import com.zentevex.october.bean.MedalsDetailsBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MedalsDetailsActivity extends ExActivity {

    private static String TAG = "com.zentevex.october.activity.personal.MedalsDetailsActivity";
    TextView time,state,name,idcard,medals_name;
    SuperTextView shangchuan;
    MyListView medals_list;
    ImageView btnLeft;
    MedalsPhotoAdapter medalsAdapter;
    private ImageView btnRight;
    private TextView tvTitle2;
    /**
     * Starts empty and is replaced by the "id" extra, which is null when the extras lack that key.
     */
    String uid="";
    /**
     * Photo URLs handed to the adapter, filled by a successful load.
     */
    List<String> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medals_details);
        btnLeft = findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setupView has to come before loadJoinedData because the response callback writes into
        // the views and adapter it creates.
        setupView();
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            uid=bundle.getString("id");
            loadJoinedData(uid);
        }

    }

    private void setupView() {
        shangchuan=findViewById(R.id.shangchuan);
        state=findViewById(R.id.state);
        time=findViewById(R.id.time);
        name=findViewById(R.id.name);
        idcard=findViewById(R.id.idcard);
        medals_name=findViewById(R.id.medals_name);
        medals_list=findViewById(R.id.medals_list);
        medalsAdapter=new MedalsPhotoAdapter(this);
        medals_list.setAdapter(medalsAdapter);
    }
    public void loadJoinedData(String id) {
        DialogToast.showLoadingDialog(MedalsDetailsActivity.this);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id", id);
        OkGo.<String>post(App.VMS_URL.concat(App.me.getResources().getString(R.string.badge_authdetail))).params(ZyhHttp.getPostRequest(hashMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DialogToast.dialogdismiss();
                if(s != null){
                    MedalsDetailsBean bean = new Gson().fromJson(s, MedalsDetailsBean.class);
                    // Views are filled only for a non-null bean whose errCode is "0000"; any other
                    // reply just closes the dialog.
                    if(bean != null && bean.getErrCode().equals("0000")){
                        // createtime is taken as epoch milliseconds and shown in the device's
                        // default time zone with a 24-hour pattern.
                        Date createDate =new Date(bean.getData().getCreatetime());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        time.setText("提交审核时间："+sdf.format(createDate));
                        // Status 0 shows pending, 1 shows the reviewer's name, 2 shows rejection
                        // and reveals the upload button; any other value leaves the state text as
                        // it was.
                        if(bean.getData().getStatus()==0){
                            state.setText("正在审核中");
                        }else if(bean.getData().getStatus()==1){
                            state.setText("审核人 | "+bean.getData().getAuthuser());
                        }else if(bean.getData().getStatus()==2){
                            state.setText("审核未通过");
                            shangchuan.setVisibility(View.VISIBLE);
                        }
                        name.setText(bean.getData().getVolunteername());
                        idcard.setText(bean.getData().getIdcard());
                        medals_name.setText(bean.getData().getCertificatename());
                        // The ID-card photo is added first, so it is item 0 in the adapter.
                        list.add(bean.getData().getIdcardphoto());
                        // For example "a.jpg,b.jpg" yields [idcard photo, a.jpg, b.jpg]; an empty
                        // string splits into one empty entry.
                        String[] photos = bean.getData().getCertificatephoto().split(",");
                        for(String photo:photos){
                            list.add(photo);
                        }
                        medalsAdapter.setList(list);
                    }
                }
            }
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // On error only the dialog closes; views keep their layout defaults.
                DialogToast.dialogdismiss();
            }
        });
    }

    public static void go(Context context){
        context.startActivity(new Intent(context,MedalsDetailsActivity.class));
    }
}
