/*
 * A Dialog that shows an inflated layout inside a drop-down frame beside an anchor view, with an
 * arrow image pointing at the anchor. The constructors inflate the content into the dropbox frame.
 * Each show method then writes the window's x and y, positions the arrow by setting its left
 * margin, and calls show(). Because the window gravity is TOP|LEFT, x and y are offsets from the
 * screen's top-left corner. The arrow's margin is measured within its parent in the dialog layout.
 */
package com.zentevex.october.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.util.DockViewUtil;

public class DropBox extends Dialog {

    Context context;
    /**
     * Width that is passed to DockViewUtil.showAtLocation. getView overwrites it with the
     * content's measured width every time it inflates.
     */
    int width=0;
    FrameLayout dropbox;
    ImageView draw;

    /**
     * Private, so every instance gets its content through a public constructor. Sets the gravity
     * and outside-touch cancel, and looks up the frame and the arrow that the show methods use.
     */
    private DropBox(Context context) {
        super(context, R.style.Dialog);
        this.context = context;
        getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.view_dropbox);
        draw = (ImageView) findViewById(R.id.dropbox_arrow);
        dropbox = (FrameLayout) findViewById(R.id.dropbox);
    }

    public DropBox(Context context, int id) {
        this(context);
        this.addContainerView(id);
    }

    public DropBox(Context context, int id, int width, int height) {
        this(context);
        this.addContainerView(id, width, height);
    }

    private void addContainerView(int id) {
        dropbox.addView(getView(id));
    }

    private void addContainerView(int id, int width, int height) {
        dropbox.addView(getView(id), width, height);
        this.width=width;
    }

    /**
     * Inflates with dropbox as the parent so the root's layout attributes are applied, but does
     * not attach it; addContainerView does the adding.
     */
    private View getView(int id) {
        View contentView = LayoutInflater.from(context).inflate(id, dropbox, false);
        width=contentView.getMeasuredWidth();
        return contentView;
    }

    public void showAsDropDown(View v) {

        // DockViewUtil works out the position from the anchor and width. Only the first two
        // entries are read, as the window's x and y.
        int [] location=DockViewUtil.showAtLocation(v,width);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = location[0];
        params.y = location[1];
        this.getWindow().setAttributes(params);
        this.show();
    }

    /**
     * Places the window at the anchor's screen position and the arrow 12dp left of the anchor's x.
     * The arrow size here is 24 by 11 raw pixels, not dp.
     */
    public void showAsDropDownL(View v){
        int [] location=new int[2];
        v.getLocationOnScreen(location);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = location[0];
        params.y = location[1];
        this.getWindow().setAttributes(params);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(24,11);
        lp.setMargins(location[0] - params.x - App.me.getScreen().dp2px(12),0,0,0);
        draw.setLayoutParams(lp);
        this.show();


    }

    /**
     * Places the window at v and aims the arrow at view. The arrow's margin is view's x minus v's
     * x minus 12dp; for example, view at 400, v at 100 and 12dp as 36 pixels give 264.
     */
    public void showAsDropDown(View v,View view) {
        int [] location=new int[2];
        v.getLocationOnScreen(location);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = location[0];
        params.y = location[1];
        this.getWindow().setAttributes(params);

        //设置三角形样式
        int [] loca=new int[2];
        view.getLocationOnScreen(loca);
        int viewX=loca[0];
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(24,11);
        lp.setMargins(viewX -location[0]- App.me.getScreen().dp2px(12),0,0,0);
        draw.setLayoutParams(lp);
        this.show();

    }
    public void showAsDropDownCategory(View v){
        int [] location=DockViewUtil.showAtLocation(v,width);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = location[0];
        params.y = location[1];
        this.getWindow().setAttributes(params);

        //设置三角形样式
        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The measure call fills in getMeasuredWidth. The arrow, sized 24 by 11 dp, gets half that
        // width as its left margin; for example, 200 pixels give 100.
        int popupWidth = v.getMeasuredWidth();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( App.me.getScreen().dp2px(24), App.me.getScreen().dp2px(11));
        lp.setMargins(popupWidth / 2 , 0, 0, 0);
        draw.setLayoutParams(lp);
        this.show();

    }
    public void showAsDropDownFiler(View v){
        int [] location=DockViewUtil.showAtLocation(v,width);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = location[0];
        params.y = location[1];
        this.getWindow().setAttributes(params);

        //设置三角形样式
        int [] location2 = new int[2];
        v.getLocationOnScreen(location2);
        int x = location2[0];
        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popupWidth = v.getMeasuredWidth();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( App.me.getScreen().dp2px(24), App.me.getScreen().dp2px(11));
        // The margin is a third of the anchor's measured width plus its screen x; for example, a
        // width of 300 at x 50 gives 150.
        lp.setMargins(popupWidth / 3 + x , 0, 0, 0);
        draw.setLayoutParams(lp);
        this.show();
    }
    /**
     * Positions the window through DockViewUtil, as showAsDropDown does, and sets the arrow's
     * margin to the anchor's screen x minus 12dp.
     */
    public void showAsDropDownLocation(View v){

        int [] location=DockViewUtil.showAtLocation(v,width);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.x = location[0];
        params.y = location[1];
        this.getWindow().setAttributes(params);


        int [] location2 = new int[2];
        v.getLocationOnScreen(location2);
        int x = location2[0];
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( App.me.getScreen().dp2px(24), App.me.getScreen().dp2px(11));
        lp.setMargins(x - App.me.getScreen().dp2px(12) , 0, 0, 0);
        draw.setLayoutParams(lp);
        this.show();
    }
}
