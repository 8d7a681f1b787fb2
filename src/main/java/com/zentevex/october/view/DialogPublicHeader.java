/*
 * Header bar inflated into this RelativeLayout. Inside layout_top it has a return image and a
 * return text, a right button, a right image and a title. Every getter except getLayout_top makes
 * its view VISIBLE before returning it, so after reset or reset2 has hidden everything, a caller
 * shows only the parts it fetches.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentevex.october.R;

public class DialogPublicHeader extends RelativeLayout {
    private RelativeLayout layout_top;

    private ImageView btn_return;
    private TextView tv_return;

    private Button btn_right;
    private TextView titleView;
    private ImageView mRightItemImageView;


    public View getLayout_top() {
        return layout_top;
    }

    public ImageView getBtn_return() {
        btn_return.setVisibility(View.VISIBLE);
        return btn_return;
    }

    public TextView getTv_return() {
        tv_return.setVisibility(View.VISIBLE);
        return tv_return;
    }

    /**
     * Returns the Button typed as a TextView, which works because Button extends TextView. Callers
     * can set text and listeners but need a cast for anything specific to Button.
     */
    public TextView getBtn_right() {
        btn_right.setVisibility(View.VISIBLE);
        return btn_right;
    }

    public ImageView getRightItemImageView() {
        mRightItemImageView.setVisibility(View.VISIBLE);
        return mRightItemImageView;
    }



    public TextView getTitleView() {
        titleView.setVisibility(View.VISIBLE);
        return titleView;
    }



    public DialogPublicHeader(Context context) {
        this(context, null);
    }

    public DialogPublicHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation attaches the layout to this view, so the lookups below find its children.
     */
    public DialogPublicHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_public_header, this, true);
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        btn_return = (ImageView) findViewById(R.id.btn_return);
        tv_return = (TextView) findViewById(R.id.tv_return);
        mRightItemImageView = (ImageView) findViewById(R.id.right_item_img);
        btn_right = (Button) findViewById(R.id.btn_right);
        titleView = (TextView) findViewById(R.id.title_textView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

    }

    /**
     * Hides the parts with INVISIBLE so they keep their space. Clears the title text, the right
     * image and layout_top's listener, and leaves layout_top visible. tv_return's text and
     * btn_return's image are left unchanged.
     */
    public void reset() {
        setVisibility(View.VISIBLE);

        btn_return.setVisibility(View.INVISIBLE);
        tv_return.setVisibility(View.INVISIBLE);
        btn_right.setVisibility(View.INVISIBLE);
        layout_top.setOnClickListener(null);
        mRightItemImageView.setVisibility(View.INVISIBLE);
        mRightItemImageView.setImageDrawable(null);
        titleView.setVisibility(View.INVISIBLE);
        titleView.setText(null);

        layout_top.setVisibility(View.VISIBLE);

    }

    /**
     * Uses GONE so hidden parts take no space. It also clears btn_return's image and hides
     * layout_top itself.
     */
    public void reset2() {
        setVisibility(View.VISIBLE);

        btn_return.setVisibility(View.GONE);
        tv_return.setVisibility(View.GONE);
        btn_right.setVisibility(View.GONE);
        btn_return.setImageDrawable(null);
        layout_top.setOnClickListener(null);
        mRightItemImageView.setVisibility(View.GONE);
        mRightItemImageView.setImageDrawable(null);
        titleView.setVisibility(View.GONE);
        titleView.setText(null);

        layout_top.setVisibility(View.GONE);

    }

    /**
     * Callback that receives a header so that a screen can configure it.
     */
    public interface ICustomNavBar {
        void customNavBar(DialogPublicHeader dialogPublicHeader);
    }
}
