// Stand-in for BRVAH 2.x listener.OnItemClickListener: an item-touch listener for the
// RecyclerView that reports a tap on a row of its BaseQuickAdapter (header rows excluded).
package com.chad.library.adapter.base.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private View downChild;
    private float downX, downY;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    /**
     * Unlike BRVAH, which marks the tapped row as pressed while the finger is down, this stub
     * never changes the row's pressed state. It only checks that the down and up events land on
     * the same row within the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downChild = rv.findChildViewUnder(e.getX(), e.getY());
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && child == downChild && Math.abs(e.getX() - downX) <= slop
                        && Math.abs(e.getY() - downY) <= slop && rv.getAdapter() instanceof BaseQuickAdapter) {
                    BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
                    RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                    int position = holder.getAdapterPosition() - adapter.getHeaderLayoutCount();
                    if (holder.getItemViewType() != BaseQuickAdapter.HEADER_VIEW
                            && holder.getItemViewType() != BaseQuickAdapter.EMPTY_VIEW
                            && position >= 0 && position < adapter.getData().size()) {
                        onSimpleItemClick(adapter, child, position);
                    }
                }
                downChild = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                downChild = null;
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
