/*
 * A RelativeLayout that animates its height between a collapsed height, measured after
 * setViewDimensions, and the maximum height given to setViewMaxHeight. Each toggleExpand runs one
 * animation and then calls the OnAnimateEndListener.
 */
package com.zentevex.october.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class UMExpandLayout extends RelativeLayout {
    /**
     * maxHeight comes from setViewMaxHeight and minHeight from setViewDimensions. Both stay 0
     * until those are called.
     */
    private int maxHeight, minHeight;
    private boolean expanded;
    private OnAnimateEndListener onAnimateEndListener;

    public UMExpandLayout(Context context) {
        this(context, null);
    }

    public UMExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Takes the height after the next layout as the collapsed height and fixes the layout at it.
     */
    public void setViewDimensions() {
        // Posting waits until after the pending layout pass, when getMeasuredHeight holds the
        // content's height.
        post(new Runnable() {
            @Override
            public void run() {
                minHeight = getMeasuredHeight();
                expanded = false;
                // Pinning the layout height to the measured value keeps the collapsed size fixed
                // when the content later grows.
                setHeight(minHeight);
            }
        });
    }

    public void toggleExpand() {
        // The animation starts from the current height, not from the last target, so a toggle
        // during a running animation goes on from where the view is.
        int from = getHeight();
        int to = expanded ? minHeight : maxHeight;
        // The flag flips at once rather than at the animation's end, so a second quick toggle
        // heads back the other way.
        expanded = !expanded;
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated height into the layout params. setLayoutParams
                // then asks for a new layout.
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onAnimateEndListener != null) onAnimateEndListener.onAnimateEnd();
            }
        });
        animator.start();
    }

    public void setOnAnimateEndListener(OnAnimateEndListener onAnimateEndListener) {
        this.onAnimateEndListener = onAnimateEndListener;
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has a parent there are no layout params, and the height is not applied.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public interface OnAnimateEndListener {
        void onAnimateEnd();
    }
}
