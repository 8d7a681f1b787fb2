/*
 * Shows one message whose name, time and content arrive as intent extras, behind a header whose
 * return controls close the screen. onCreate inflates the layout, then initView binds the views,
 * sets up the header and fills the text, so all views are bound before initData or
 * setUpCustomNavBar use them.
 */
package com.zentevex.october.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

/**
 * @Description: 消息详情
 */
public class MessageDetailActivity extends ExActivity {

    private DialogPublicHeader publicHeader;

    private TextView mTvName;
    private TextView mTvTime;
    private TextView mTvContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        initView();
    }

    private void initView(){
        publicHeader = findViewById(R.id.public_header);
        mTvName = findViewById(R.id.name);
        mTvTime = findViewById(R.id.time);
        mTvContent = findViewById(R.id.content);
        setUpCustomNavBar();
        initData();
    }

    private void initData(){

        // A missing extras bundle leaves the layout's own text in place, and a missing key shows
        // an empty string rather than null.
        Bundle bundle = getIntent().getExtras();
       if(null!=bundle){
           String sname = bundle.getString("name", "");
           String stime = bundle.getString("time", "");
           String scontent = bundle.getString("content", "");
           mTvName.setText(sname);
           mTvTime.setText(stime);
           mTvContent.setText(scontent);

       }

    }

    /**
     * 设置导航头
     *
     */
    public void setUpCustomNavBar() {

        // The header is reset before it is set up, so only the settings below apply.
        publicHeader.reset();
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTitleView().setText("消息详情");
        // Both the text and the icon of the return control close the screen, so a tap on either
        // behaves the same.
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
    }

}
