/*
 * Shows the detail of one goods item and lets a logged-in user open the order dialog for it. The
 * item id arrives as an intent extra written by go; onCreate finds the views, keeps the buy button
 * disabled and calls loadData, which posts a GoodsDetail request through the app-wide queue. A
 * successful response is passed to bindData, which fills in the name, points, stock, image,
 * description page and tag chips, and then enables or disables the buy button from the stock
 * count. The order dialog is built on the first click and reused after that.
 */
package com.zentevex.october.pages.market;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.mall.GoodsDetail;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.FlowLayout;
import com.zentevex.october.view.ZZWebView;

public class GoodsDetailActivity extends ExActivity {
	/**
	 * Extra key written by go and read in onCreate.
	 */
	public static String BUNDLE_KEY_GOOD_ID = "BUNDLE_KEY_GOOD_ID";
	private static String TAG = GoodsDetailActivity.class.getName();
	String goodsId;
	
	NetworkImageView thumb;
	ImageView ivTop;
	TextView title;
	TextView points;
	TextView storage;
	TextView tvPayName;
	ZZWebView contentWebview;
	Button button;
	PlaceOrderDialog dialog;
	
	LinearLayout llTags;
	FlowLayout flowLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		        
		// 获取商品ID
		goodsId = getIntent().getStringExtra(BUNDLE_KEY_GOOD_ID);
		// An empty id leaves nothing to load, so the user is told and the screen is asked to
		// close.
		if (TextUtils.isEmpty(goodsId)) {
			DialogToast.showToastShort(this, "未获取到商品码");
			finish();
		}
		
		setContentView(R.layout.activity_goods_detail);
		
		((ImageView)findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		thumb = (NetworkImageView) findViewById(R.id.goods_thumb);
		ivTop = (ImageView) findViewById(R.id.ivTop);
		title = (TextView) findViewById(R.id.title);
		points = (TextView) findViewById(R.id.tvMoney);
		storage = (TextView) findViewById(R.id.tvCount);
		tvPayName = (TextView) findViewById(R.id.tvPayName);
		
		llTags = (LinearLayout) findViewById(R.id.llTags);
		contentWebview = (ZZWebView) findViewById(R.id.content_webview);
		flowLayout = (FlowLayout) findViewById(R.id.flowLayout);
		// Horizontal and vertical spacing between tag chips, 5dp each, converted to pixels for the
		// current screen density.
		flowLayout.setSpec((int)UiCommon.INSTANCE.convertDip2Pixel(5), (int)UiCommon.INSTANCE.convertDip2Pixel(5));
		
		button = (Button) findViewById(R.id.buy_btn);
		// Stays disabled until bindData checks the stock, so nothing can be ordered before the
		// item is known.
		button.setEnabled(false);
		
		loadData();
	}

	private void loadData() {
		GoodsDetail.Params p = new GoodsDetail.Params();
		p.id = goodsId;
		Request getRequest = RequestFactory.instance().getPostRequest(
				GoodsDetail.getUrl(), p, 
				new ObjectResonseListener<GoodsDetail.ResponseModel>(GoodsDetail.ResponseModel.class) {

					@Override
					public void onReceiveResponseModel(GoodsDetail.ResponseModel t) {
						// A null model or a false status changes nothing on screen and the buy
						// button stays disabled; a network failure shows a short message.
						if (t != null) {
							if (t.status) {
								bindData(t.data);
							}
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						DialogToast.showToastShort(GoodsDetailActivity.this, "网络错误，请稍后重试");
					}
				});
		getRequest.setTag(TAG);
		App.me.mRequestQueue.add(getRequest);
	}
	
	private void bindData(final GoodsDetail.Item model) {
		if (model == null) {
			return;
		}
		
		title.setText(model.name);
		// Concatenating with an empty string turns the points value into text, whatever its type.
		points.setText("" + model.points);
		storage.setText("还剩" + model.amount + "件");
		
		thumb.setImageUrl(model.thumb, SimpleImageLoader.getImageLoader());
		// A remote description page takes priority; only when content_url is empty is the inline
		// HTML in content rendered as UTF-8 text/html.
		if (TextUtils.isEmpty(model.content_url)) {
			contentWebview.loadData(model.content, "text/html", "UTF-8");
		} else {
			contentWebview.loadUrl(model.content_url);
		}
		
		if (!TextUtils.isEmpty(model.supporter)) {
			tvPayName.setText(model.supporter);
		} else {
			tvPayName.setText("");
		}
		
		// Tags come as one comma-separated string; for example "a,b" gives two green chips. The
		// old chips are removed first so that binding again does not duplicate them.
		if (!TextUtils.isEmpty(model.tags)) {
			flowLayout.removeAllViews();
			llTags.setVisibility(View.VISIBLE);
			String[] array = model.tags.split(",");
			for (String tag : array) {
				TextView tv = new TextView(this);
				tv.setBackgroundResource(R.drawable.shape_line_green);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Each chip gets 8dp side padding and 1dp top and bottom padding, converted to
				// pixels.
				final int horPad = (int)UiCommon.INSTANCE.convertDip2Pixel(8);
				final int verPad = (int)UiCommon.INSTANCE.convertDip2Pixel(1);
                tv.setPadding(horPad, verPad, horPad, verPad);
                
                tv.setTextAppearance(this, R.style.TextAppear_Theme_Green_10);
				tv.setText(tag);
				
				flowLayout.addView(tv);
			}
		} else {
			llTags.setVisibility(View.GONE);
		}
		
		
		// amount is text; "3" enables ordering, while "0" or an empty value disables the button
		// and labels it as off the shelf.
		if (!TextUtils.isEmpty(model.amount) && Integer.parseInt(model.amount) > 0) {
			button.setEnabled(true);
			button.setText("马上兑换");
		} else {
			button.setEnabled(false);
			button.setText("商品已下架");
		}
		
		// The listener is set whatever the stock, but a disabled button does not deliver clicks.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked at click time, so a guest can browse the page and is only sent
				// to log in when trying to order.
				if (!App.me.loginCenter2.isLoggedin()) {
					App.me.loginCenter2.logIn(GoodsDetailActivity.this);
					return;
				}
				
				// The dialog keeps the model from its first build and is shown again on later
				// clicks; ivTop is passed to it together with the item.
				if (dialog == null) {
					dialog = new PlaceOrderDialog(GoodsDetailActivity.this, ivTop, model);
				}
				dialog.show();
			}
		});
	}
	
	/**
	 * Opens the page for any user; the login check happens only at the buy button.
	 */
	public static void go(Context context, String goodsId) {
		Intent intent = new Intent(context, GoodsDetailActivity.class);
		intent.putExtra(BUNDLE_KEY_GOOD_ID, goodsId);
		context.startActivity(intent);
	}
}
