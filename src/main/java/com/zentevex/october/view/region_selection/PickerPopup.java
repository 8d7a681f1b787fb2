/*
 * The bottom popup the pickers share: a dimmed backdrop, a bar with 取消 / title / 确定 and a row
 * of wheels. 确定 reports onConfirm; 取消, the backdrop and the back key report onCancel.
 */
package com.zentevex.october.view.region_selection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

public class PickerPopup {
    /**
     * Any picker's Builder fits here, and only the shared fields are read.
     */
    private final Builder<?> options;
    private final PopupWindow window;
    private final LinearLayout wheels;
    /**
     * Only the 确定 button sets this, before dismissing, so the dismiss listener can tell a confirm
     * from any other close.
     */
    private boolean confirmed;

    public PickerPopup(Builder<?> options, final Listener listener) {
        this.options = options;
        Context context = options.context;
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);

        FrameLayout root = new FrameLayout(context);
        // The root fills the screen with the dim color. The default 0xA0000000 is black at alpha
        // 160 of 255.
        root.setBackgroundColor(options.backgroundPop);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // The clickable panel takes its own taps, so touches on the bar or wheels do not reach the
        // root's close listener.
        panel.setClickable(true);
        // Bottom gravity puts the panel at the foot of the full-screen root, and the space above
        // it is backdrop.
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, "取消", pad);
        TextView title = barText(context, options.title, pad);
        title.setGravity(Gravity.CENTER);
        // parseColor needs a form such as "#RRGGBB", and throws IllegalArgumentException for a
        // string it cannot read.
        title.setTextColor(Color.parseColor(options.titleTextColor));
        TextView ok = barText(context, "确定", pad);
        bar.addView(cancel);
        // Zero width with weight 1 gives the title the space between the two buttons.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        panel.addView(bar);

        wheels = new LinearLayout(context);
        wheels.setPadding(pad, 0, pad, pad);
        panel.addView(wheels);

        // Matching the parent both ways makes the backdrop cover the screen. The true flag makes
        // the popup focusable, so it gets the back key.
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // The background is transparent, so only the root's dim color shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismiss not started by 确定 reports onCancel, whether it comes from 取消, the
                // backdrop or the back key.
                if (!confirmed) listener.onCancel();
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is shared by the backdrop and 取消. The cancel report comes from the
                // dismiss listener, not from here.
                window.dismiss();
            }
        };
        root.setOnClickListener(close);
        cancel.setOnClickListener(close);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss, so the dismiss listener sees it and skips
                // onCancel.
                confirmed = true;
                window.dismiss();
                // onConfirm runs after the window is gone, and the listener then reads the wheels'
                // current values.
                listener.onConfirm();
            }
        });
    }

    private static TextView barText(Context context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /**
     * Adds one wheel to the right of the others.
     */
    public NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(options.context);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus and
        // editing, so values are chosen by scrolling.
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker's text color and size setters exist from API 29. Below that, the wheel
        // keeps its default look and textColor and textSize have no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextColor(options.textColor);
            // textSize is in sp and applyDimension turns it into pixels: 16sp at a scaled density
            // of 2 is 32px.
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.textSize,
                    options.context.getResources().getDisplayMetrics()));
        }
        // Equal weights split the width evenly among the wheels.
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Puts the values on the wheel (a blank one when there are none) and turns it to index.
     */
    public static void setValues(NumberPicker wheel, String[] values, int index, boolean cyclic) {
        // A wheel needs at least one value, so an empty list becomes one blank entry at value 0.
        if (values.length == 0) values = new String[]{""};
        for (int i = 0; i < values.length; i++) {
            // A null name shows as a blank row. The caller's array is changed in place.
            if (values[i] == null) values[i] = "";
        }
        // The old labels are cleared before the range changes, so the wheel is never paired with a
        // label array shorter than its range.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        // The index is clamped into range: -1 becomes 0, and 9 on a 3-entry wheel becomes 2.
        wheel.setValue(Math.max(0, Math.min(index, values.length - 1)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    /**
     * Index of name among names, or 0 when it is not there.
     */
    public static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            // The first match wins when names repeat, and TextUtils.equals also matches null with
            // null.
            if (TextUtils.equals(names[i], name)) return i;
        }
        return 0;
    }

    public void show() {
        // The context is cast to Activity to reach its decor view as the anchor, so any other
        // context throws ClassCastException.
        window.showAtLocation(((Activity) options.context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /**
     * The settings every picker's Builder takes. Wheels show a fixed number of rows with their own
     * spacing, so visibleItemsCount and itemPadding are accepted and left at that.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        /**
         * The context builds the popup's views and resources, and show casts it to the Activity
         * that hosts the popup.
         */
        public final Context context;
        public int textSize = 16;
        public String titleTextColor = "#000000";
        public int backgroundPop = 0xA0000000;
        public String title = "";
        public int textColor = Color.BLACK;
        /**
         * The province wheel's flag lives in the shared Builder. Flags for the other wheels belong
         * in subclasses.
         */
        public boolean provinceCyclic;

        protected Builder(Context context) {
            this.context = context;
        }

        public B textSize(int textSize) {
            this.textSize = textSize;
            // The unchecked cast returns the subclass type, so chained calls keep the subclass's
            // own setters, as in title(...).province(...).
            return (B) this;
        }

        public B titleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
            return (B) this;
        }

        public B backgroundPop(int backgroundPop) {
            this.backgroundPop = backgroundPop;
            return (B) this;
        }

        public B title(String title) {
            this.title = title;
            return (B) this;
        }

        public B textColor(int textColor) {
            this.textColor = textColor;
            return (B) this;
        }

        public B provinceCyclic(boolean provinceCyclic) {
            this.provinceCyclic = provinceCyclic;
            return (B) this;
        }

        public B visibleItemsCount(int visibleItemsCount) {
            return (B) this;
        }

        public B itemPadding(int itemPadding) {
            return (B) this;
        }
    }
}
