/*
 * Screen built around a scroll view whose top spacer is sized so the top content sits at the
 * bottom of the first screen. After the finger lifts, the screen waits for scrolling to settle and
 * then animates back to a fixed offset. initData caches the screen height, and setupView uses that
 * height to size the spacer. setupView also attaches the scroll, touch and pre-draw listeners and
 * turns off both pull gestures of the refresh layout.
 */
package com.zentevex.october.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.sign.SignScrollView;
import com.zentevex.october.request.boutique.BoutiqueDetail;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;

import java.text.SimpleDateFormat;

public class CeshiActivity extends ExActivity implements SignScrollView.OnScrollListener {
    private String TAG = toString();

    public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";
    private BoutiqueDetail.Data mData;
    SignScrollView myScrollView;
    private LinearLayout llTopSpace, llTopContent, llBottomContent;
    private RelativeLayout rl;
    private int screen_height;
    private int layoutHeight;
    private int headerHeight;
    private PullToRefreshLayout refresh_view;
    private ShareUtil shareUtil;
    private SimpleDateFormat format;
    private SimpleDateFormat format2;


    /**
     * isFirst, mData, shareUtil and the two date formats are fields this class never reads.
     */
    private boolean isFirst = true;

    private String activityId;
    View xingaodu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ceshi);
        initData();
        setupView();
    }

    /**
     * Caches the display height in pixels. The pre-draw listener in setupView subtracts from
     * screen_height, so this must run first, or the spacer is computed from zero.
     */
    private void initData() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screen_height = displayMetrics.heightPixels;

    }

    private void setupView() {
        rl = (RelativeLayout) findViewById(R.id.rl);
        xingaodu = findViewById(R.id.xingaodu);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) xingaodu.getLayoutParams();
        // The height is App.height minus 174dp in pixels; at 3x density 1920 px gives 1920 - 522 =
        // 1398 px.
        layoutParams.height = App.height - App.me.getScreen().dp2px(174);

        myScrollView = (SignScrollView) findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener(this);
        myScrollView.setOnTouchListener(new View.OnTouchListener() {

            // lastY and handler belong to this single listener. Together they poll the scroll
            // position after the finger lifts to detect when a fling has stopped.
            int lastY = 0;
            int touchEventId = -9983761;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View v = (View) msg.obj;
                    // touchEventId only tags the polling messages. An unchanged scrollY since the
                    // last poll means motion has stopped, so the view animates to x 0 and y 500.
                    // Otherwise the new value is recorded and polled again 1 ms later.
                    if (msg.what == touchEventId) {
                        if (lastY == v.getScrollY()) {
                            // 滚动停止
                            scrollToPosition(0, 500);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 1);
                            lastY = v.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                event.getRawY();
                // Only ACTION_UP starts polling, after 5 ms. Returning false lets the scroll view
                // still handle the touch itself.
                if (action == MotionEvent.ACTION_UP) {
                    // 手指抬起时
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                return false;
            }
        });

        refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        refresh_view.setCanPuLLUP(false);  //上拉
        refresh_view.setCanRefresh(false);  //下拉

        llTopSpace = (LinearLayout) findViewById(R.id.llTopSpace);
        llTopContent = (LinearLayout) findViewById(R.id.llTopContent);
        llBottomContent = (LinearLayout) findViewById(R.id.llBottomContent);
        ViewTreeObserver vto = llTopContent.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs before every draw but acts only when the top content's measured height
                // changes, so the layout is not reset each frame. The spacer is the screen height
                // minus the content height minus the status bar, which is zero on Lollipop and
                // later. For example, 1920 - 600 - 72 = 1248. Both content blocks are shown only
                // after this first sizing.
                if (layoutHeight != llTopContent.getMeasuredHeight()) {
                    layoutHeight = llTopContent.getMeasuredHeight();

                    int status = App.hasLollipop() ? 0 : App.me.getStatusBarHeight();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            screen_height - layoutHeight - status);
                    llTopSpace.setLayoutParams(layoutParams);

                    llTopContent.setVisibility(View.VISIBLE);
                    llBottomContent.setVisibility(View.VISIBLE);
                }
                //这个方法返回值决定了此次的绘制是否执行，如果想执行可以return true，如果想不执行可以return false
                return true;
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Receives the current scroll offset from SignScrollView; the 200dp threshold is converted to
     * pixels, so at 3x density it is 600 px.
     */
    @Override
    public void onScroll(int scrollY) {

        int off = llTopSpace.getBottom();
        int ceil = (int) UiCommon.INSTANCE.convertDip2Pixel(44);

        if (scrollY > UiCommon.INSTANCE.convertDip2Pixel(200)) {
            myScrollView.post(new Runnable() {
                @Override
                public void run() {
                }
            });

        }

    }

    /**
     * Animates scrollX and scrollY together to the target over 1000 ms through the view's scroll
     * properties. start returns at once and the scroll finishes asynchronously, since the listener
     * callbacks do nothing.
     */
    public void scrollToPosition(final int x, final int y) {
        ObjectAnimator animatorX = ObjectAnimator.ofInt(myScrollView, "scrollX", x);
        ObjectAnimator animatorY = ObjectAnimator.ofInt(myScrollView, "scrollY", y);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }
}
