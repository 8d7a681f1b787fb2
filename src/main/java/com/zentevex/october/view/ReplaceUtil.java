/*
 * Shows a full-width dialog anchored to the bottom of the screen that offers three ways to recover
 * a password, and opens the matching screen when one is tapped. showRetrieveDialog inflates the
 * layout, keeps the three option views in fields and registers this object as their click
 * listener. onClick reads the tapped option's displayed text and passes it to nextStep, which
 * chooses the target activity by comparing that text. showRetrieveDialog must run before any click
 * or nextStep call, because both use the dialog it creates.
 */
package com.zentevex.october.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.activity.login.PassportBackActivity;
import com.zentevex.october.activity.login.RetrievePasswordActivity;
import com.zentevex.october.activity.login.SecurityCode1Activity;

public class ReplaceUtil implements View.OnClickListener {

    private Activity activity;
    private Dialog dialog;
    private TextView phoneRetrieve;
    private TextView securityRetrieve;
    private TextView idcardRetrieve;
    private int max;
    private int type;
    private int picType;

    public ReplaceUtil(Activity activity) {
        this.activity = activity;
    }

    public ReplaceUtil(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    /**
     * 找回密码dlg
     */
    public void showRetrieveDialog() {
        dialog = new Dialog(activity, R.style.myDialogTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_replace, null);
        TextView cancl = (TextView) layout.findViewById(R.id.tvCancl);
        phoneRetrieve = (TextView) layout.findViewById(R.id.phoneRetrieve);
        securityRetrieve = (TextView) layout.findViewById(R.id.securityRetrieve);
        idcardRetrieve = (TextView) layout.findViewById(R.id.idcardRetrieve);
        cancl.getPaint().setFakeBoldText(true);
        //方法选择
        phoneRetrieve.setOnClickListener(this);
        securityRetrieve.setOnClickListener(this);
        idcardRetrieve.setOnClickListener(this);
        //取消
        cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the dialog field when the click happens, so it cancels whichever dialog
                // the latest showRetrieveDialog call created.
                dialog.cancel();
            }
        });
        dialog.setContentView(layout);
        Window dialogWeindow = dialog.getWindow();
        dialogWeindow.setGravity(Gravity.BOTTOM);
        // Gravity alone keeps the dialog's default width, so the width is widened to the full
        // screen here.
        WindowManager.LayoutParams lp = dialogWeindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWeindow.setAttributes(lp);
        dialogWeindow.setWindowAnimations(R.style.dialoganimstyle);
        // Back presses and outside taps do not close it, so the cancel label or a recognised
        // option is the only way to dismiss it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Routing depends on the text the layout shows, not on which view was tapped, so changing
        // a label in the layout changes where nextStep sends the user.
        switch (v.getId()) {
            //各种方式
            case R.id.phoneRetrieve:
                nextStep(phoneRetrieve.getText().toString()
                );
                break;

            case R.id.securityRetrieve:
                nextStep(securityRetrieve.getText().toString());
                break;

            case R.id.idcardRetrieve:
                nextStep(idcardRetrieve.getText().toString());
                break;

        }
    }

    /**
     * 选择方式
     *
     * @param text 方式类型
     */
    public void nextStep(String text) {
        // Matching uses exact string equality. Text that matches none of the three labels leaves
        // the dialog open and starts nothing.
        if ("通过密保找回密码".equals(text)) {
            dialog.cancel();
            Intent intent = new Intent(activity, SecurityCode1Activity.class);
            activity.startActivity(intent);

        } else if ("通过手机号找回".equals(text)) {
            dialog.cancel();
            Intent intent = new Intent(activity, RetrievePasswordActivity.class);
            activity.startActivity(intent);

        } else if ("通过上传证件照找回密码".equals(text)) {
            dialog.cancel();
            Intent intent = new Intent(activity, PassportBackActivity.class);
            // Only this branch attaches extras. The other two branches start their activities with
            // a bare intent.
            Bundle data = new Bundle();
            //密码找回
            data.putString("type_up", "9");
            intent.putExtras(data);
            activity.startActivity(intent);

        }
    }

    //获取证件照的类型
    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }
}
