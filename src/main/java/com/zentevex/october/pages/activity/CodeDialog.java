/*
 * Full-screen popup that collects a six-character code in a GridPasswordView and hands it to the
 * host SignActivity once six characters are entered. show() places it below the anchor given at
 * construction and, half a second later, forces focus onto the input. clear() empties the input
 * and closes it, and close() dismisses the popup. The private blur helpers draw a downscaled,
 * blurred snapshot of the activity window as the popup content's background.
 */
package com.zentevex.october.pages.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.activity.sign.SignActivity;
import com.zentevex.october.util.FastBlur;
import com.zentevex.october.view.password.GridPasswordView;

public class CodeDialog extends PopupWindow {

    private View parent;
    private Activity context;
    private TextView tvTab;
    private ImageView ivTab;
    private  GridPasswordView gpv_passwordType;

    /**
     * The anchor is kept for show(). The popup is focusable so the code field can take keyboard
     * input, and touches outside it are not delivered as outside touches.
     */
    public CodeDialog(final Activity context, View anchor) {
        super(context);
        this.parent = anchor;
        this.context =context;
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(false);

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_input_code, null);
        gpv_passwordType = (GridPasswordView) rootView.findViewById(R.id.gpv_passwordType);
        gpv_passwordType.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onChanged(String psw) {
            }
            @Override
            public void onMaxLength(final String psw) {
                // The length check lets only a six-character code through. After 500 ms the code
                // goes to SignActivity.loadData with an empty second argument, and any other host
                // activity gets nothing.
                if(psw.length()==6) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(context instanceof SignActivity){
                                ((SignActivity) context).loadData(psw,"");
                            }
                        }
                    }, 500);
                }
            }
        });
        setContentView(rootView);
    }

    public void show() {
        showAsDropDown(parent);
        // The delay gives the popup window time to attach before the input is forced to take
        // focus.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gpv_passwordType.forceInputViewGetFocus();
            }
        }, 500);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24, the height becomes the screen height minus the anchor's visible bottom, so
        // the popup fills only the area below the anchor. For example, a 1920 px screen with the
        // anchor bottom at 210 gives 1710. Older versions keep MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public void clear(){
        gpv_passwordType.clearPassword();
        gpv_passwordType.closeInput();
    }

    public void close(){
        dismiss();
    }


    /**
     * Snapshots the whole window from the decor view's drawing cache, crops off the rows above the
     * content area, and blurs the rest into the popup content's background.
     */
    private void applyBlur() {
        // 获取Activity根布局
        final View contentView = context.getWindow()
                .getDecorView();
        contentView.setDrawingCacheEnabled(true);
        contentView.buildDrawingCache(true);
        Bitmap overlay = contentView.getDrawingCache();
        int otherHeight = getOtherHeight();
        Bitmap sur = Bitmap.createBitmap(overlay, 0, otherHeight,
                overlay.getWidth(),
                overlay.getHeight() - otherHeight);
        blur(sur, this.getContentView());
    }

    private void blur(Bitmap bkg, View view) {
        long currentTime = System.currentTimeMillis();
        // The background is shrunk by 8 before blurring, so a 1080x1920 content view blurs a
        // 135x240 bitmap, and the radius of 20 applies at that reduced size.
        float scaleFactor = 8;
        float radius = 20;


        Bitmap overlay = Bitmap.createBitmap(
                (int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Shifting by the view's position and scaling by 1/8 draws the part of the background
        // behind the view into the small bitmap.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
                / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);

        canvas.drawBitmap(bkg, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        view.setBackground(new BitmapDrawable(context.getResources(), overlay));
        Log.i("blurtest", "blur time:" + (System.currentTimeMillis() - currentTime));
    }

    private int getOtherHeight() {
        Rect frame = new Rect();
        context.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        int contentTop = context.getWindow()
                .findViewById(Window.ID_ANDROID_CONTENT)
                .getTop();
        // The sum reduces to contentTop, the top of the content frame; with frame.top at 60 and
        // contentTop at 60 it returns 60.
        return statusBarHeight + (contentTop - statusBarHeight);
    }


}
