/*
 * Builds a title bar from an inflated layout: a left item and a right item (each with a text and
 * an image), a middle container that holds the title, and a separate full container. The getters
 * for the inner text and image views also make those views visible, so a caller configures the bar
 * by fetching only the parts it wants. reset returns the bar to the standard three-part layout
 * with every part blank. reset2 hides all of that and shows only the full container. Call one of
 * the two before configuring a reused bar.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;

public class CustomNavView extends LinearLayout {
    private FrameLayout mLeftItem;
    private TextView mLeftItemTitleView;
    private ImageView mLeftItemImageView;
    private FrameLayout mRightItem;
    private TextView mRightItemTitleView;
    private ImageView mRightItemImageView;
    private FrameLayout mMidContainer;
    private TextView titleView;
    private FrameLayout all_container;

    public View getLeftItem() {
        return mLeftItem;
    }

    public View getRightItem() {
        return mRightItem;
    }

    /**
     * Every call sets the view VISIBLE as a side effect, even when the caller only reads it. The
     * other text and image getters below do the same; getLeftItem, getRightItem and the container
     * getters do not.
     */
    public ImageView getLeftItemImageView() {
        mLeftItemImageView.setVisibility(View.VISIBLE);
        return mLeftItemImageView;
    }

    public TextView getLeftItemTitleView() {
        mLeftItemTitleView.setVisibility(View.VISIBLE);
        return mLeftItemTitleView;
    }

    public ImageView getRightItemImageView() {
        mRightItemImageView.setVisibility(View.VISIBLE);
        return mRightItemImageView;
    }

    public TextView getRightItemTitleView() {
        mRightItemTitleView.setVisibility(View.VISIBLE);
        return mRightItemTitleView;
    }


    public TextView getTitleView() {
        titleView.setVisibility(View.VISIBLE);
        return titleView;
    }

    public FrameLayout getMidContainer() {
        return mMidContainer;
    }

    public FrameLayout getAll_container() {
        return all_container;
    }

    public CustomNavView(Context context) {
        this(context, null);
    }

    public CustomNavView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with attachToRoot set to true puts the layout inside this view, so the
     * findViewById lookups below search it. The MATCH_PARENT params are set on this view itself.
     */
    public CustomNavView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(getContext()).inflate(R.layout.view_custom_nav, this, true);
        mLeftItem = (FrameLayout) findViewById(R.id.left_item);
        mLeftItemTitleView = (TextView) findViewById(R.id.left_item_title);
        mLeftItemImageView = (ImageView) findViewById(R.id.left_item_img);
        mRightItem = (FrameLayout) findViewById(R.id.right_item);
        mRightItemTitleView = (TextView) findViewById(R.id.right_item_title);
        mRightItemImageView = (ImageView) findViewById(R.id.right_item_img);
        mMidContainer = (FrameLayout) findViewById(R.id.middle_container);
        titleView = (TextView) findViewById(R.id.title_textView);
        all_container = (FrameLayout) findViewById(R.id.all_container);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
    }

    /**
     * Parts are made INVISIBLE rather than GONE, so they keep their layout space and the
     * three-part arrangement does not shift. Text, images and click listeners are cleared as well.
     */
    public void reset() {
        setVisibility(View.VISIBLE);
        mLeftItemTitleView.setVisibility(View.INVISIBLE);
        mLeftItemTitleView.setText(null);
        mLeftItemImageView.setVisibility(View.INVISIBLE);
        mLeftItemImageView.setImageDrawable(null);
        mLeftItem.setOnClickListener(null);
        mRightItemTitleView.setVisibility(View.INVISIBLE);
        mRightItemTitleView.setText(null);
        mRightItemImageView.setVisibility(View.INVISIBLE);
        mRightItemImageView.setImageDrawable(null);
        mRightItem.setOnClickListener(null);
        // Drops anything a caller placed in the middle container, then puts titleView back as its
        // only child. addView requires titleView to have no parent at that point, which holds when
        // it was a child of this container.
        mMidContainer.removeAllViews();
        titleView.setVisibility(View.INVISIBLE);
        titleView.setText(null);
        mMidContainer.addView(titleView);
        mLeftItem.setVisibility(View.VISIBLE);
        mMidContainer.setVisibility(View.VISIBLE);
        mRightItem.setVisibility(View.VISIBLE);
        all_container.setVisibility(View.GONE);
    }

    /**
     * Clears the same things as reset but uses GONE, so hidden parts take no space. The left,
     * middle and right items are all hidden, and all_container becomes the only visible area.
     */
    public void reset2() {
        setVisibility(View.VISIBLE);
        mLeftItemTitleView.setVisibility(View.GONE);
        mLeftItemTitleView.setText(null);
        mLeftItemImageView.setVisibility(View.GONE);
        mLeftItemImageView.setImageDrawable(null);
        mLeftItem.setOnClickListener(null);
        mRightItemTitleView.setVisibility(View.GONE);
        mRightItemTitleView.setText(null);
        mRightItemImageView.setVisibility(View.GONE);
        mRightItemImageView.setImageDrawable(null);
        mRightItem.setOnClickListener(null);
        mMidContainer.removeAllViews();
        titleView.setVisibility(View.GONE);
        titleView.setText(null);
        mMidContainer.addView(titleView);
        mLeftItem.setVisibility(View.GONE);
        mMidContainer.setVisibility(View.GONE);
        mRightItem.setVisibility(View.GONE);
        all_container.setVisibility(View.VISIBLE);
    }

    /**
     * Callback that receives a bar so that a screen can configure it.
     */
    public interface ICustomNavBar {
        void customNavBar(CustomNavView customNavView);
    }
}
