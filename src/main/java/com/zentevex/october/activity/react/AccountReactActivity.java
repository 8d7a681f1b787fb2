/*
 * Shows an account-problem screen with a header return control and a do_react button that opens
 * UiCommon.showReactDialog. A static weak reference to the latest instance lets other code close
 * the screen through finishActivity without keeping it alive.
 */
package com.zentevex.october.activity.react;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.DialogPublicHeader;

import java.lang.ref.WeakReference;

public class AccountReactActivity extends ExActivity implements View.OnClickListener {
    private DialogPublicHeader publicHeader;
    private TextView doReact;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_react);

        // This is set before initView so finishActivity works as soon as the screen exists.
        // Because the reference is weak, a destroyed instance can still be collected.
        sActivityRef = new WeakReference<>(this);
        initView();

    }

    private static WeakReference<AccountReactActivity> sActivityRef;

    private void initView() {
        publicHeader = findViewById(R.id.public_header);
        doReact = findViewById(R.id.do_react);
        publicHeader.getTitleView().setText("账号异常");
        publicHeader.getBtn_return().setOnClickListener(this);
        doReact.setOnClickListener(this);
        publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
        publicHeader.getTv_return().setOnClickListener(view -> finish());
        // Each setOnClickListener call replaces the earlier listener on the same view. A return
        // tap therefore finishes through this lambda rather than through onClick.
        publicHeader.getBtn_return().setOnClickListener(view -> finish());
        publicHeader.getBtn_return().setOnClickListener(view -> finish());

    }

    /**
     * Does nothing if no instance was created yet or the last one has already been collected.
     */
    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.do_react:
                UiCommon.showReactDialog(this, "", null);
                break;
        }
    }
}
