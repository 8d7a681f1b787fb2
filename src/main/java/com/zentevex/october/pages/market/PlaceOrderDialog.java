/*
 * Presents a full-screen popup for redeeming one goods item with points. The constructor inflates
 * the form, fills it from the given GoodsDetail.Item, wires the quantity, close and order buttons,
 * and requests the user's current points. The quantity lives in buyCount and is copied into the
 * count and total views on every change; the order button reads it back from the count view and
 * posts a BuildOrder request. Both network calls send the volunteer id stored under
 * KEY_LOGIN_INFO2 and go through the app's shared request queue, and show() opens the popup
 * anchored below parent.
 */
package com.zentevex.october.pages.market;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.mall.BuildOrder;
import com.zentevex.october.request.mall.GoodsDetail;
import com.zentevex.october.request.volunteer.PersonalInfo;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.JsonObjectPostRequest;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;

public class PlaceOrderDialog extends PopupWindow {

    private View parent;
    private Activity context;
    /**
     * Quantity being ordered; it starts at 1 and the minus handler keeps it from going below 0.
     */
    private int buyCount = 1;

    Button buyButton;
    NetworkImageView thumbImg;
    TextView title;
    TextView count;
    TextView total;
    TextView myPoints;
    EditText mobile;
    EditText remark;
    CustomNavView navView;


    /**
     * parent is only stored here and used later as the anchor in show(); item supplies the name,
     * thumbnail, per-unit points and goods id.
     */
    public PlaceOrderDialog(final Activity context, View parent, final GoodsDetail.Item item) {
        super(context);

        this.parent = parent;
        this.context = context;

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_place_order, null);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(false);
        setContentView(view);
        buyButton = (Button) view.findViewById(R.id.order_btn);
        thumbImg = (NetworkImageView) view.findViewById(R.id.thumb);
        title = (TextView) view.findViewById(R.id.title);
        count = (TextView) view.findViewById(R.id.count);
        total = (TextView) view.findViewById(R.id.total);
        myPoints = (TextView) view.findViewById(R.id.my_points);
        mobile = (EditText) view.findViewById(R.id.mobile);
        remark = (EditText) view.findViewById(R.id.remark);
        // Total is buyCount times the item's points parsed as a double, or 0 when points is empty;
        // e.g. points "12.5" with buyCount 3 gives "37.5".
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCount++;
                count.setText(String.valueOf(buyCount));
                total.setText(String.valueOf(buyCount *
                        (TextUtils.isEmpty(item.points) ? 0 : Double.parseDouble(item.points))));
            }
        });
        view.findViewById(R.id.minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrementing from 0 gives -1, which the next line resets to 0, so the count can
                // reach 0 but not go negative.
                buyCount--;
                buyCount = buyCount < 0 ? 0: buyCount;
                count.setText(String.valueOf(buyCount));
                total.setText(String.valueOf(buyCount *
                        (TextUtils.isEmpty(item.points) ? 0 : Double.parseDouble(item.points))));
            }
        });

        view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Placeholder until loadMyPoints gets a successful reply; on a failed request or a status
        // false reply it stays.
        myPoints.setText("*");
        loadMyPoints();

        count.setText(String.valueOf(buyCount));
        // The initial total is the raw points string, which matches buyCount 1 without any
        // parsing.
        total.setText(String.valueOf(item.points));
        thumbImg.setImageUrl(item.thumb, SimpleImageLoader.getImageLoader());
        title.setText(item.name);

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BuildOrder.Params params = new BuildOrder.Params();
                // The count view's text always comes from String.valueOf(buyCount), so
                // Integer.valueOf parses a whole number here; 0 is rejected with a toast before
                // any request is built.
                params.amount = PlaceOrderDialog.this.count.getText().toString();
                if (TextUtils.isEmpty(params.amount) || Integer.valueOf(params.amount) == 0) {
                    DialogToast.showToastShort(context, "请选择数量");
                    return;
                }
                params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
                params.goodsid = item.goodsid;
                params.mobile = mobile.getText().toString();
                params.remark = remark.getText().toString();
                JsonObjectPostRequest postRequest = RequestFactory.instance().getPostRequest(BuildOrder.getUrl(),
                        params, new ObjectResonseListener<BuildOrder.ResponseModel>(BuildOrder.ResponseModel.class) {
                    @Override
                    public void onReceiveResponseModel(BuildOrder.ResponseModel m) {
                        // A null model is shown as a failure tip; the tip's last argument is 1 for
                        // failures and 0 for success throughout this class.
                        if(null==m){
                            UiCommon.INSTANCE.showTipDialog(context, "兑换失败！", 1);
                            return;
                        }
                        // Only a success closes the dialog. A status false reply leaves it open so
                        // the user can change fields and retry, and the server's message replaces
                        // the default text when present.
                        if (m.status) {
                            String s = "兑换成功！";
                            if (!TextUtils.isEmpty(m.message)) {
                                s = m.message;
                            }
                            UiCommon.INSTANCE.showTipDialog(context, s, 0);
                            PlaceOrderDialog.this.dismiss();
                        } else {
                            String s = "兑换失败！";
                            if (!TextUtils.isEmpty(m.message)) {
                                s = m.message;
                            }
                            UiCommon.INSTANCE.showTipDialog(context, s, 1);
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError e) {
                        // Transport errors get their own fixed message and also leave the dialog
                        // open.
                        UiCommon.INSTANCE.showTipDialog(context, "下单失败！", 1);
                    }
                });
                App.me.mRequestQueue.add(postRequest);
            }
        });
    }

    /**
     * Fetches the user's profile; a successful reply shows the points balance and fills the mobile
     * field. Because the reply arrives asynchronously, it replaces anything the user has already
     * typed there.
     */
    private void loadMyPoints() {
        PersonalInfo.Params params = new PersonalInfo.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        JsonObjectPostRequest postRequest = RequestFactory.instance().getPostRequest(PersonalInfo.getUrl(),
                params, new ObjectResonseListener<PersonalInfo.ResponseModel>(PersonalInfo.ResponseModel.class) {
            @Override
            public void onReceiveResponseModel(PersonalInfo.ResponseModel m) {
                if (m == null || !m.status) {
                    return;
                }
                myPoints.setText(String.valueOf(m.data.points));
                mobile.setText(m.data.mobile);
            }

            @Override
            public void onRequestFailed(VolleyError e) {
                e.printStackTrace();
            }
        });
        App.me.mRequestQueue.add(postRequest);
    }

    public void show() {
        showAsDropDown(parent);
    }

    @Override
    public void showAsDropDown(View anchor) {

        // From API 24 on, the height is cut to the screen space below the anchor's visible bottom
        // edge, replacing the MATCH_PARENT height. For example, a 1920-pixel display and an anchor
        // ending at 200 give a height of 1720.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(h);
        }

        super.showAsDropDown(anchor);
    }

    public void close() {
        dismiss();
    }


}
