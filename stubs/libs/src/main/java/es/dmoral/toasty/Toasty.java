// Stand-in for Toasty (es.dmoral.toasty): custom() makes a Toast of the message on a rounded
// background of the tint colour, with the icon when asked; Config sets text size, gravity,
// icon tint and whether a new toast may queue behind the last one.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static boolean tintIcon = true;
    private static int textSize = 16;
    private static boolean allowQueue = true;
    private static int gravity = -1, xOffset, yOffset;
    private static Toast lastToast;

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor, int textColor,
                               int duration, boolean withIcon, boolean shouldTint) {
        // The content is built in code around a LinearLayout rather than inflated from the
        // library's toast layout.
        Toast toast = Toast.makeText(context, message, duration);
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding((int) (16 * d), (int) (10 * d), (int) (16 * d), (int) (10 * d));
        // Without shouldTint the layout here gets no background at all, whereas the library still
        // gives the toast its untinted frame drawable.
        if (shouldTint) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(tintColor);
            bg.setCornerRadius(24 * d);
            layout.setBackground(bg);
        }
        if (withIcon && icon != null) {
            Drawable mutated = icon.mutate();
            if (tintIcon) mutated.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            ImageView iv = new ImageView(context);
            iv.setImageDrawable(mutated);
            layout.addView(iv, new LinearLayout.LayoutParams((int) (24 * d), (int) (24 * d)));
        }
        TextView tv = new TextView(context);
        tv.setText(message);
        tv.setTextColor(textColor);
        tv.setTextSize(textSize);
        tv.setPadding((int) (8 * d), 0, 0, 0);
        layout.addView(tv);
        toast.setView(layout);
        if (gravity != -1) toast.setGravity(gravity, xOffset, yOffset);
        if (!allowQueue) {
            if (lastToast != null) lastToast.cancel();
            lastToast = toast;
        }
        return toast;
    }

    public static class Config {
        private boolean tintIcon = Toasty.tintIcon;
        private int textSize = Toasty.textSize;
        private boolean allowQueue = Toasty.allowQueue;
        private int gravity = Toasty.gravity, xOffset = Toasty.xOffset, yOffset = Toasty.yOffset;

        public static Config getInstance() {
            return new Config();
        }

        public Config tintIcon(boolean tintIcon) {
            this.tintIcon = tintIcon;
            return this;
        }

        public Config setTextSize(int sizeInSp) {
            this.textSize = sizeInSp;
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public Config setGravity(int gravity, int xOffset, int yOffset) {
            this.gravity = gravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            return this;
        }

        /** The toasts here draw their own colours, so the night theme changes nothing. */
        public Config supportDarkTheme(boolean supportDarkTheme) {
            return this;
        }

        public void apply() {
            Toasty.tintIcon = tintIcon;
            Toasty.textSize = textSize;
            Toasty.allowQueue = allowQueue;
            Toasty.gravity = gravity;
            Toasty.xOffset = xOffset;
            Toasty.yOffset = yOffset;
        }
    }
}
