/*
 * The menu that drops down under the home screen's top button: 扫一扫 opens the scanner and 签到
 * opens the sign-in screen.
 */
package com.zentevex.october.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentevex.october.activity.qrc.QrcActivity;
import com.zentevex.october.activity.sign.SignActivity;

/**
 * The menu is built in code rather than from a layout, and its entries appear top to bottom in the
 * order addItem is called.
 */
public class HomePopWindow extends PopupWindow {
    private final LinearLayout content;

    public HomePopWindow(final Activity activity) {
        super(activity);
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        addItem(activity, "扫一扫", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, QrcActivity.class));
            }
        });
        addItem(activity, "签到", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignActivity.go(activity, "", "0");
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a background drawable set, so a touch outside or the Back key dismisses
        // it; without a background, older platform versions ignore the outside touch.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void addItem(Activity activity, String text, final View.OnClickListener action) {
        // 12dp converted to pixels. For example, at density 2, pad is 24, giving 48px at the sides
        // and 24px at the top and bottom.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        TextView item = new TextView(activity);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        item.setTextColor(Color.parseColor("#333333"));
        item.setPadding(pad * 2, pad, pad * 2, pad);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed before the action runs, so it is already gone when the
                // next screen opens.
                dismiss();
                action.onClick(v);
            }
        });
        content.addView(item);
    }

    /**
     * Shows the menu just below the anchor.
     */
    public void showAtBottom(View anchor, Activity activity) {
        // Nothing is shown once the activity is finishing, because its window is going away.
        if (!activity.isFinishing()) showAsDropDown(anchor);
    }
}
