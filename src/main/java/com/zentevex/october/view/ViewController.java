/*
 * Base of the screens that are plain views rather than fragments: it keeps the context and the
 * parent it was made for, owns one root view (inflated from a layout, given with setView, or an
 * empty frame) and calls onAttach and onDetach as that view enters and leaves a window.
 * onViewControllerBringtoFront and onRequestPermissionResult are hooks for the host to call.
 */
package com.zentevex.october.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ViewController {
    protected Context mContext;
    protected ViewGroup mParentView;
    private View mView;

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            onAttach(mParentView);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            onDetach(mParentView);
        }
    };

    public ViewController(ViewGroup parent) {
        this(parent.getContext(), parent);
        setView(new FrameLayout(mContext));
    }

    public ViewController(ViewGroup parent, int layoutId) {
        this(parent.getContext(), parent, layoutId);
    }

    public ViewController(Context context, ViewGroup parent) {
        mContext = context;
        mParentView = parent;
    }

    /**
     * The layout is inflated against the parent without being attached; the host adds getView().
     */
    public ViewController(Context context, ViewGroup parent, int layoutId) {
        this(context, parent);
        setView(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        if (mView != null) mView.removeOnAttachStateChangeListener(attachListener);
        mView = view;
        mView.addOnAttachStateChangeListener(attachListener);
    }

    public void onAttach(View parentView) {
    }

    public void onDetach(View parentView) {
    }

    public void onViewControllerBringtoFront() {
    }

    public void onRequestPermissionResult() {
    }
}
