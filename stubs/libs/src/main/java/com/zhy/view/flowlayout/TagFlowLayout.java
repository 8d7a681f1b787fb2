// Stand-in for FlowLayout's TagFlowLayout: shows the adapter's tags in a FlowLayout; a tap
// selects or deselects a tag (shown with View.setSelected) and reports all selected positions.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mTagAdapter;
    private OnSelectListener mOnSelectListener;
    private final Set<Integer> mSelected = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.attach(this);
        onDataChanged();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @SuppressWarnings("unchecked")
    void onDataChanged() {
        removeAllViews();
        mSelected.clear();
        mSelected.addAll(mTagAdapter.getSelectedList());
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            View tag = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            final int position = i;
            tag.setSelected(mSelected.contains(i));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mSelected.remove(position)) mSelected.add(position);
                    v.setSelected(mSelected.contains(position));
                    if (mOnSelectListener != null) mOnSelectListener.onSelected(new HashSet<>(mSelected));
                }
            });
            // Each adapter view is added as is and marked with View.setSelected; the library wraps
            // every tag in its own checkable TagView and shows the selection through that view's
            // checked state.
            addView(tag);
        }
    }
}
