/*
 * Title bar built in code: a return image and a return text on the left, a centred title and a
 * right button. Each getter shows its view before returning it, as DialogPublicHeader does.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PublicHeader extends RelativeLayout {
    private final ImageView btn_return;
    private final TextView tv_return;
    private final TextView titleView;
    private final TextView btn_right;

    public PublicHeader(Context context) {
        this(context, null);
    }

    public PublicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, e.g. 36 at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        btn_return = new ImageView(context);
        // 12 dp of padding on the left and 6 dp on the right of the return image.
        btn_return.setPadding(pad, 0, pad / 2, 0);
        tv_return = new TextView(context);
        // Hidden until getTv_return is called.
        tv_return.setVisibility(View.GONE);
        left.addView(btn_return, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        left.addView(tv_return, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The left block fills the bar's height, so its items are centred vertically.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(left, lp);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar, independent of the side views.
        lp.addRule(CENTER_IN_PARENT);
        addView(titleView, lp);

        btn_right = new TextView(context);
        btn_right.setGravity(Gravity.CENTER);
        btn_right.setPadding(pad, 0, pad, 0);
        // Hidden until getBtn_right is called.
        btn_right.setVisibility(View.GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(btn_right, lp);
    }

    public ImageView getBtn_return() {
        // Any call, even just to read the view, makes it visible; to keep it hidden, set GONE
        // after the call.
        btn_return.setVisibility(View.VISIBLE);
        return btn_return;
    }

    public TextView getTv_return() {
        // Showing the return text does not hide the return image; both can be on at once.
        tv_return.setVisibility(View.VISIBLE);
        return tv_return;
    }

    public TextView getTitleView() {
        titleView.setVisibility(View.VISIBLE);
        return titleView;
    }

    public TextView getBtn_right() {
        // The button has no text or click listener of its own; the caller sets both.
        btn_right.setVisibility(View.VISIBLE);
        return btn_right;
    }
}
