/*
 * Lets a logged-in volunteer choose two security questions with answers and post them to the
 * server. On creation it wires the click handlers and calls refresh, which fetches the question
 * list into the shared list field and adds a custom-question entry at the end. Each question row
 * opens a TeamPicker over that list. The chosen string is shown in the row label and stored in
 * question1 or question2. Submit then takes any typed custom question text, checks all four
 * values and posts them together with the stored volunteer id.
 */
package com.zentevex.october.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.bean.PublicBean;
import com.zentevex.october.bean.QuestionBean;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.region_selection.TeamPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SecurityActivity extends ExActivity implements View.OnClickListener {
    private static String TAG = SecurityActivity.class.getName();
    ImageView btnLeft;
    LinearLayout lin_question1;
    LinearLayout lin_question2;
    TextView tvquestion1,tvquestion2;
    EditText answer1,answer2;
    EditText custom_question_1,custom_question_2;
    SuperTextView shangchuan;
    QuestionBean questionBean;

    /**
     * Each holds the first string its picker reported, or, after Submit, the typed custom question
     * text. Both stay null until a question is picked, and Submit rejects null.
     */
    String question1,question2;
    /**
     * Question entries offered by both pickers. The list starts empty and refresh replaces it with
     * the server list, so a picker opened before that reply arrives is given an empty list.
     */
    List<QuestionBean.DataBean> list=new ArrayList<QuestionBean.DataBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        lin_question1 = (LinearLayout) findViewById(R.id.lin_question_1);
        lin_question2 = (LinearLayout) findViewById(R.id.lin_question_2);
        tvquestion1 = (TextView) findViewById(R.id.tv_question_1);
        tvquestion2 = (TextView) findViewById(R.id.tv_question_2);
        answer1 = (EditText) findViewById(R.id.answer1);
        answer2 = (EditText) findViewById(R.id.answer2);
        custom_question_1 = (EditText) findViewById(R.id.custom_question_1);
        custom_question_2 = (EditText) findViewById(R.id.custom_question_2);
        shangchuan = (SuperTextView) findViewById(R.id.shangchuan);
        btnLeft.setOnClickListener(this);
        shangchuan.setOnClickListener(this);
        lin_question1.setOnClickListener(this);
        lin_question2.setOnClickListener(this);

        // The question list is loaded only once, here, and asynchronously. The pickers read
        // whatever list holds at the moment they are opened.
        refresh();

    }

    /**
     * Starts the screen with no extras. Everything it needs comes from refresh and the stored
     * login info.
     */
    public static void go(Context context) {
        Intent intent = new Intent(context, SecurityActivity.class);

        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnLeft:
                finish();
                break;
            case R.id.lin_question_1:
                // The picker starts on the label's current text, so after a pick it reopens on the
                // previous choice.
                final TeamPicker picker = new TeamPicker.Builder(this)
                        .textSize(16)
                        .titleTextColor("#000000")
                        .title("选择密保问题")
                        .backgroundPop(0xa0000000) //设置整个PopupWindow的背景
                        .province(tvquestion1.getText().toString())
                        .team(list)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();
                picker.show();
                lin_question1.setClickable(true);
                // The listener is attached after show(). A selection sets the label and
                // question1 to the first string the picker reports.
                picker.setOnCityItemClickListener(new TeamPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        tvquestion1.setText(citySelected[0]);
                        // Choosing the custom entry shows the field for the user's own question.
                        // Picking another entry later does not hide the field again, but Submit
                        // reads it only while the label still equals the custom entry.
                        if (citySelected[0].equals("自定义问题")){
                            custom_question_1.setVisibility(View.VISIBLE);
                        }

                        question1=citySelected[0];
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.lin_question_2:
                // Same flow as the first picker, but it feeds tvquestion2, custom_question_2 and
                // question2. Both pickers share one list, so the same question can be chosen for
                // both.
                final TeamPicker picker2 = new TeamPicker.Builder(this)
                        .textSize(16)
                        .titleTextColor("#000000")
                        .title("选择密保问题")
                        .backgroundPop(0xa0000000) //设置整个PopupWindow的背景
                        .province(tvquestion2.getText().toString())
                        .team(list)
                        .textColor(Color.parseColor("#000000"))
                        .provinceCyclic(false)
                        .visibleItemsCount(7)
                        .itemPadding(10)
                        .build();
                picker2.show();
                lin_question2.setClickable(true);
                picker2.setOnCityItemClickListener(new TeamPicker.OnCityItemClickListener() {
                    @Override
                    public void onSelected(String... citySelected) {
                        tvquestion2.setText(citySelected[0]);
                        if (citySelected[0].equals("自定义问题")){
                            custom_question_2.setVisibility(View.VISIBLE);
                        }
                        question2=citySelected[0];
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.shangchuan:
                Submit();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast. The loading dialog
     * and the request only happen once every check passes.
     */
    private void Submit(){
        HashMap<String, String> map = new HashMap<String, String>();

        // When the custom entry is selected, the typed text replaces the stored picker value. An
        // empty field, or the literal text "null", turns it into "" so the check below rejects it.
        // Example: label on the custom entry and field "first school" gives question1 = "first
        // school"; label on the custom entry with an empty field gives "" and the empty-question
        // toast.
        if (tvquestion1.getText().toString().equals("自定义问题")){
            if (!TextUtils.isEmpty(custom_question_1.getText().toString())&&!custom_question_1.getText().toString().equals("null")){
                question1=custom_question_1.getText().toString();
            }else {
                question1="";
            }
        }

        if (tvquestion2.getText().toString().equals("自定义问题")){
            if (!TextUtils.isEmpty(custom_question_2.getText().toString())&&!custom_question_2.getText().toString().equals("null")){
                question2=custom_question_2.getText().toString();
            }else {
                question2="";
            }
        }



        // The literal string "null" is treated the same as an empty value in every check below.
        if (TextUtils.isEmpty(question1)||question1.equals("null")){
            DialogToast.showFailureToastShort("密保问题不能为空");
            return;
        }

        if (TextUtils.isEmpty(question2)||question2.equals("null")){
            DialogToast.showFailureToastShort("密保问题不能为空");
            return;
        }

        if (TextUtils.isEmpty(answer1.getText().toString())||answer1.getText().toString().equals("null")){
            DialogToast.showFailureToastShort("密保答案不能为空");
            return;
        }

        if (TextUtils.isEmpty(answer2.getText().toString())||answer2.getText().toString().equals("null")){
            DialogToast.showFailureToastShort("密保答案不能为空");
            return;
        }

        // The volunteer id comes from the KEY_LOGIN_INFO2 preference. When it is missing or
        // "null", the request still goes out with an empty volunteerid.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))||App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
            map.put("volunteerid","");
        }else {
            map.put("volunteerid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",null));
        }

        DialogToast.showLoadingDialog(this);


        // The request keys are question/answer and question2/answer2, and status is always "0".
        map.put("question", question1);
        map.put("answer", answer1.getText().toString());
        map.put("question2", question2);
        map.put("answer2", answer2.getText().toString());
        map.put("status","0");

        // The endpoint is the VMS base URL joined with the volunteer_savequestion string resource.
        // The map passes through ZyhHttp.getPostRequest before posting.
        OkGo.post(App.me.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_savequestion)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        Gson gson = new Gson();

                        if (result != null) {
                            PublicBean publicBean = gson.fromJson(result, PublicBean.class);
                            if (publicBean != null) {

                                // Only errCode "0000" counts as success, and it closes the screen.
                                // Any other code shows the server's message and leaves the form as
                                // filled in.
                                DialogToast.dialogdismiss();
                                if (publicBean.getErrCode().equals("0000")) {
                                    DialogToast.showSuccessToastShort("设置成功");
                                    finish();
                                } else {
                                    DialogToast.showFailureToastShort(publicBean.getMessage());
                                }
                            } else {
                                // A null parse result and a transport error both show the same
                                // connection-failed toast and dismiss the loading dialog.
                                DialogToast.showFailureToastShort("连接失败");
                                DialogToast.dialogdismiss();
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.showFailureToastShort("连接失败");
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });


    }

    /**
     * Fetches the selectable questions with an empty parameter map and stores them in list for the
     * pickers.
     */
    private void refresh(){

        HashMap<String, String> map=new HashMap<String, String>();

        OkGo.post(App.me.VMS_URL.concat(App.me.getResources().getString(R.string.volunteer_question)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(map))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result, Call call, Response response) {
                        Gson gson = new Gson();

                        if (result != null) {
                            questionBean = gson.fromJson(result, QuestionBean.class);
                            if (questionBean != null) {

                                // On any code other than "0000", list keeps its previous contents,
                                // so the custom entry below is appended to that list instead.
                                if (questionBean.getErrCode().equals("0000")) {
                                    list=questionBean.getData();
                                }
                                // The custom entry is added after every parsed reply, whatever its
                                // code. For example, three server questions become four choices,
                                // the last being the custom one.
                                QuestionBean.DataBean dataBean=new QuestionBean.DataBean();
                                dataBean.set_id("自定义问题");
                                dataBean.setName("自定义问题");
                                list.add(dataBean);

                            } else {
                                DialogToast.showFailureToastShort("数据为空");
                            }

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.showFailureToastShort("连接失败");
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any requests in the shared request queue tagged with this class name when the
        // screen is destroyed.
        App.me.mRequestQueue.cancelAll(TAG);
        // Also cancels the OkGo requests tagged with this screen.
        OkGo.getInstance().cancelTag(this);
    }

}
