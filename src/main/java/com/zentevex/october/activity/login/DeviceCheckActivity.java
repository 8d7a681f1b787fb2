/*
 * Shows a security-check prompt whose message is chosen from an AccountSecurityBean passed as JSON
 * in the intent, then either sends the user into the security flow or, after a confirmation
 * dialog, logs them out.
 */
package com.zentevex.october.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.bean.AccountSecurityBean;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.ref.WeakReference;

public class DeviceCheckActivity extends Activity implements View.OnClickListener {


    private DialogPublicHeader publicHeader;

    private TextView doReact;
    private TextView textTip;
    private TextView out;
    /**
     * Holds the latest instance weakly so finishActivity can close it from elsewhere without
     * keeping a destroyed activity alive.
     */
    private static WeakReference<DeviceCheckActivity> sActivityRef;
    /**
     * Kept as the raw JSON string because it is forwarded unchanged to UIHelper.securityUIRoad.
     */
    String accountSecurityBeanJson;
    public static void finishActivity() {
        if (sActivityRef != null) {
            if (sActivityRef.get() != null) {
                sActivityRef.get().finish();
            }
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_check);
        sActivityRef = new WeakReference<DeviceCheckActivity>(this);
        initView();
        accountSecurityBeanJson = getIntent().getStringExtra("accountSecurityBean");
        Gson gson = new Gson();
        AccountSecurityBean accountSecurityBean = gson.fromJson(accountSecurityBeanJson, AccountSecurityBean.class);
        // A simple password (flag 1) or an unbound mobile (flag 0) shows the set-up-security
        // message; every other combination shows the new-device message.
        if (accountSecurityBean.getData().getIsSimplePassword() == 1 || accountSecurityBean.getData().getIsMobileBind() == 0) {
            textTip.setText("为了给您更好的使用体验，需要您对账号进行必要的安全设置。");
        } else {
            textTip.setText("您正在一台新设备上登录We志愿，为了您的账号安全，请进行安全验证。");
        }


    }

    private void initView() {
        publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
        doReact = (TextView) findViewById(R.id.do_react);
        textTip = (TextView) findViewById(R.id.text_tip);
        out = (TextView) findViewById(R.id.out);
        publicHeader.getTitleView().setText("安全验证");
        publicHeader.getBtn_return().setOnClickListener(this);
        doReact.setOnClickListener(this);
        out.setOnClickListener(this);
        // Html.fromHtml renders the label underlined.
        out.setText(Html.fromHtml("<u>暂不验证</u>"));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_react:
                UIHelper.securityUIRoad(this, accountSecurityBeanJson);
                break;
            // Logout happens only from the confirm callback; the cancel callback is empty.
            case R.id.out:
                UiCommon.showDeleteConfirmDialog(this, "安全验证", "是否确定退出安全验证，确定后您将退出登录状态。",
                        v1 -> {
                            UIHelper.outLogin(DeviceCheckActivity.this);
                        }, v12 -> {
                        });

                break;
        }
    }




}
