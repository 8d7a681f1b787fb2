/*
 * Hosts the result shown after a sign action, chosen from the extras that go() packs. A detail
 * sign_status of 2 builds SignInResultViewController; 3 first pokes PersonalViewControler's
 * handler, then builds SignOutResultViewController. Any other status, or missing detail, reopens
 * SignActivity and finishes. The back key and calendar-permission results are routed to the active
 * controller.
 */
package com.zentevex.october.pages.activity.signactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.bean.CardActivityDetailBean;
import com.zentevex.october.fragment.PersonalViewControler;
import com.zentevex.october.util.permission.PermissionManager;
import com.zentevex.october.view.ViewController;

public class SignResultActivity extends ExActivity {

    ViewController viewController;
    /**
     * Both stay null when go() was called with nulls or the extras are absent.
     */
    CardActivityDetailBean signRes = null;
    CardActivityDetailBean.DataBean detail = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_activity);
        FrameLayout rootView = findViewById(R.id.content_view);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("CARD_ACTIVITY_SIGN_RESULT")) {
                signRes = (CardActivityDetailBean) bundle.getSerializable("CARD_ACTIVITY_SIGN_RESULT");
            }
            if (bundle.containsKey("CARD_ACTIVITY_DETAIL")) {
                detail = (CardActivityDetailBean.DataBean) bundle.getSerializable("CARD_ACTIVITY_DETAIL");
            }
        }

        // 签到结果
        int sgin_status = detail != null ? detail.getSign_status() : 0;

        if (sgin_status == 2) {
            viewController = new SignInResultViewController(rootView, signRes, detail, this);
            rootView.addView(viewController.getView());
        } else if (sgin_status == 3) {
            if (PersonalViewControler.mHandler != null) {
                // Message 1 is sent only when that screen's handler exists, so the personal page
                // is told about the sign-out before this controller is built.
                PersonalViewControler.mHandler.sendEmptyMessage(1);
            }
            viewController = new SignOutResultViewController(rootView, signRes, detail);
            rootView.addView(viewController.getView());
        } else {
            if (signRes != null) {
                // The third argument is always "1". Without a result, an empty activity id is
                // passed.
                SignActivity.go(this, signRes.card_activityid, "1");
            } else {
                SignActivity.go(this, "", "1");
            }
            finish();
        }
    }

    /**
     * Packs both beans as Serializable under the keys onCreate reads; null values are stored as-is
     * and handled there.
     */
    public static void go(Context context, CardActivityDetailBean signRes, CardActivityDetailBean.DataBean detail) {
        Intent intent = new Intent(context, SignResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("CARD_ACTIVITY_SIGN_RESULT", signRes);
        bundle.putSerializable("CARD_ACTIVITY_DETAIL", detail);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the sign-out controller's handler exists, back shows its exit dialog instead of
        // closing; otherwise the activity just finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SignOutResultViewController.mHandler != null) {
                SignOutResultViewController.mHandler.sendEmptyMessage(1);
            } else {
                finish();
            }
            return true;
        }
        // Back is consumed, so it never performs the system's own finish; other keys reach the
        // default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 with a passing grant check reaches the controller. Every other case,
        // including other request codes, shows the calendar-permission hint toast.
        if (requestCode == 1 && PermissionManager.checkGrantResults(this, permissions, grantResults, requestCode,
                getString(R.string.check_info_WRITE_CALENDAR))) {
            // viewController is null when onCreate took the redirect branch, so this relies on
            // that branch having finished the activity.
            viewController.onRequestPermissionResult();
        } else {
            Toast.makeText(this, "请在手机设置》应用管理》We志愿》权限设置中开启获取日历权限。", Toast.LENGTH_SHORT).show();
        }
    }
}
