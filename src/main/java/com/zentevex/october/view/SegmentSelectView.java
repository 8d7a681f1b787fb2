/*
 * A horizontal row of equal-width text segments that works as a single-choice selector.
 * setSegments adds one clickable TextView per label. A click or a setCurrent call goes to
 * setSelectedView, which moves the selected state from the old segment to the new one, records the
 * old and new indexes, and notifies every registered listener with both. Both indexes start at -1,
 * so the first selection reports an old index of -1.
 */
package com.zentevex.october.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentevex.october.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段选择View
 */
public class SegmentSelectView extends LinearLayout {
    // 当前处于选中状态的TextView
    private TextView currentSelected;
    private TextView preSelected;
    List<OnSegmentChangeListener> listeners = new ArrayList<>(2);
    private int curIndex = -1;
    private int preIndex = -1;


    public SegmentSelectView(Context context) {
        this(context, null);
    }

    public SegmentSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setBackgroundResource(R.drawable.segment_view_background);
        this.setPadding(1, 1, 1, 1);
        // Width 0 with weight 1 splits the row equally, so three segments each take a third of the
        // width inside the 1px padding.
        childLayoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        childLayoutParams.gravity = Gravity.CENTER_VERTICAL;

    }

    public interface OnSegmentChangeListener {
        void onSelectedChanged(int newIndex, int oldIndex);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ResourceAsColor")
    public void setSegments(String... segments) {
        // Each call appends to the existing children, so a second call adds more segments instead
        // of replacing the first ones.
        if (segments == null)
            return;
        //添加TextView
        for (int i = 0; i < segments.length; i++) {
            TextView segment = new TextView(getContext());
            segment.setText(segments[i]);
            segment.setTextColor(getResources().getColorStateList(R.color.text_color_green_white));
            segment.setGravity(Gravity.CENTER);
            segment.setTextAlignment(TEXT_ALIGNMENT_CENTER);

            // Only the first and last segments get corner backgrounds. With a single segment, only
            // the left one is applied, because the i == 0 check runs first.
            if (i == 0) {
                segment.setBackgroundResource(R.drawable.selector_left_round_corner);
            } else if (i == segments.length - 1) {
                segment.setBackgroundResource(R.drawable.selector_right_round_corner);
            }
            segment.setOnClickListener(onClickListener);
            this.addView(segment, childLayoutParams);
        }
    }

    private LinearLayout.LayoutParams childLayoutParams;

    private void addSegment(String text, int index) {
    }


    private View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            setSelectedView((TextView) v);
        }
    };

    /**
     * 设置当前选项
     */
    public void setCurrent(int idx){
        // A negative index gives getChildAt a null child, which fails the instanceof test. Indexes
        // past the end and non-TextView children are also ignored.
        if(idx<getChildCount()){
            View child=getChildAt(idx);
            if(child instanceof TextView) {
                setSelectedView((TextView) child);
            }
        }
    }

    /**
     * 选择新的segment
     */
    private void setSelectedView(TextView segment) {
        // Reselecting the current segment clears it and sets it again, and still notifies with
        // equal indexes, for example (2, 2).
        if (currentSelected != null) {
            currentSelected.setSelected(false);
        }
        segment.setSelected(true);
        preSelected = currentSelected;
        currentSelected = segment;
        preIndex = curIndex;
        // Found by scanning the children, so it is -1 if the segment is not a child of this view.
        curIndex = getChildViewIndex(segment);
        for (OnSegmentChangeListener listener : listeners) {
            listener.onSelectedChanged(curIndex, preIndex);
        }
    }

    /**
     * 添加改变监听
     */
    public void addSelectionChangedListener(OnSegmentChangeListener listener) {
        // A null listener is ignored. Adding the same listener twice means it is notified twice
        // per change.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 删除改变监听
     */
    public void removeSelectionChangedListener(OnSegmentChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }


    /**
     * Compares by identity rather than equals(), in a linear scan over the children.
     */
    int getChildViewIndex(View view) {
        for (int i = 0; i < this.getChildCount(); i++) {
            if (view == this.getChildAt(i)) {
                return i;
            }
        }
        return -1;
    }


}
