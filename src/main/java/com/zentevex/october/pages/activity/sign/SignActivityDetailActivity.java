/*
 * Shows the detail page for one sign-in activity whose ID arrives in the launching Intent.
 * onCreate must run initData, setupView and loadData in that order: the ID and date formats are
 * read first, the views are looked up next, and then a Volley POST fetches the detail, which
 * bindData writes into the views and keeps in mData. The like, follow, show and navigation click
 * handlers all read mData and activityId, and a successful like reloads the whole page through
 * loadData. Follow flips follow_type locally once the server confirms. addShow asks a second
 * endpoint for a matching activity before it opens the show editor.
 */
package com.zentevex.october.pages.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.show.ActivityGYShowActivity;
import com.zentevex.october.activity.show.ChooseActivityToMadeShowActivity;
import com.zentevex.october.activity.show.LocationMapActivity;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.pages.activity.ActivitiesPeopleActivity;
import com.zentevex.october.pages.main.gongyishow.AddGYShowActivity;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.GongyiRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.request.activity.SignActivityDetail;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullableScrollView;
import com.zentevex.october.view.pullableview.PullableScrollView.OnScrollListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公益活动详情
 */
public class SignActivityDetailActivity extends ExActivity implements OnClickListener, OnScrollListener{

	/**
	 * Intent extra key for the activity ID. go writes it and initData reads it back, so both must
	 * use this same constant.
	 */
	public static String BUNDLE_KEY_ACTIVITY_ID = "BUNDLE_KEY_ACTIVITY_ID";//String 活动ID



	/**
	 * Object.toString includes the identity hash, so each instance tags its Volley requests
	 * differently, and onDestroy cancels only this page's requests.
	 */
	private String TAG = toString();
	/**
	 * Holds the last successfully loaded detail. It stays null until the first response arrives,
	 * and every reload through loadData replaces it.
	 */
	private SignActivityDetail.Detail mData;
	private String activityId;
	private RelativeLayout rl;
	private ImageView btnLeft;
	private TextView tvTitle;
	private ImageView btnRight;
	private TextView tvName;//活动名称
	private TextView tvDistance;//距离
	private TextView tvDepartmentName;//组织名称，所属部门
	private TextView tvDateScope;//活动时间
	private TextView tvTag;//类型
	private TextView tvActivityDetail;//活动简介
	private RelativeLayout llActivityDetail;//活动简介
	private TextView tvShowNum;//秀一秀数量
	private LinearLayout llShows;//秀一秀列表
	private LinearLayout llNoShows;//暂无秀一秀提示
	private LinearLayout llZans;//点赞列表
	private LinearLayout llNoZans;//暂无点赞提示
	private TextView tvZanNum;//点赞数量
	private LinearLayout llCommmetBottomBar;//点赞秀一秀操作栏
	private LinearLayout llShowsLin;

	private LinearLayout llAdd;
	private ImageView ivAdd;
	private TextView tvAdd;
	private ImageView ivComment;
	private TextView tvComment;
	ImageView iv_collection;
	/**
	 * Static, so it always refers to the handler built by the most recent onCreate of any instance
	 * of this page.
	 */
	public static  Handler mHandler;
	/**
	 * Like operation sent by Zan, either "click" or "cancel_click".
	 */
	String oper;
	/**
	 * 下拉刷新
	 */
	private PullToRefreshLayout refresh_view;
	/**
	 * 分享
	 */
	private ShareUtil shareUtil;
	private int headerHeight;

	/**
	 * 状态栏高度
	 */
	private int statusBarHeight;

	/**
	 * format drops the year and is used for show times in the current year; format2 includes the
	 * year and is used for the activity range and for older show times.
	 */
	private SimpleDateFormat format,format2;
	/**
	 * Operation the next Follow request sends. bindData sets it from is_follow, and a successful
	 * Follow response flips it to the opposite value.
	 */
	private String follow_type = "follow";
	/**
	 * Becomes true once addShow has retried after an empty result, and nothing resets it, so this
	 * page instance retries at most once.
	 */
	private boolean searchAgain = false;

	/**
	 * Creates the handler that marks the show action as unavailable. Any message sets is_card_show
	 * to "0" and greys llAdd, so a later llAdd click no longer calls addShow.
	 */
	public void getHandler(){
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				mData.is_card_show="0";
				llAdd.setBackgroundResource(R.color.light_gray);
			};
		};
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signactivity_des);
		// NineGridView takes its image loader as a static setting, so it is set here before any
		// show item with pictures is inflated.
		NineGridView.setImageLoader(new GlideImageLoader());
		getHandler();
		initData();
		setupView();
		loadData();
	}

	private void initData() {
		activityId = getIntent().getStringExtra(BUNDLE_KEY_ACTIVITY_ID);
		// A missing or empty ID shows a toast and finishes the page.
		if(TextUtils.isEmpty(activityId)){
			Toast.makeText(this, "没有获取到活动ID", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		format = new SimpleDateFormat("MM月dd日 HH:mm");
		format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		shareUtil = new ShareUtil(this);
	}

	private void setupView() {


		rl = (RelativeLayout) findViewById(R.id.rl);
		// Stores the value App.customNavBarSize3 returns for the title bar layout.
		statusBarHeight = App.me.customNavBarSize3(rl);

		btnLeft = (ImageView) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRight = (ImageView) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvTitle.setText("签到活动详情");
		tvName = (TextView) findViewById(R.id.tvName);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvDepartmentName = (TextView) findViewById(R.id.tvDepartmentName);
		tvDateScope = (TextView) findViewById(R.id.tvDateScope);
		tvTag = (TextView) findViewById(R.id.tvTag);
		tvActivityDetail = (TextView) findViewById(R.id.tvActivityDetail);
		llActivityDetail = (RelativeLayout) findViewById(R.id.llActivityDetail);
		tvShowNum = (TextView) findViewById(R.id.tvShowNum);
		llShows = (LinearLayout) findViewById(R.id.llShows);
		llShowsLin = (LinearLayout) findViewById(R.id.llShowsLin);
		tvZanNum = (TextView) findViewById(R.id.tvZanNum);
		llZans = (LinearLayout) findViewById(R.id.llZans);

		llAdd= (LinearLayout) findViewById(R.id.llAdd);
		ivAdd= (ImageView) findViewById(R.id.ivAdd);
		tvAdd = (TextView) findViewById(R.id.tvAdd);
		ivComment= (ImageView) findViewById(R.id.ivComment);
		tvComment = (TextView) findViewById(R.id.tvComment);
		llCommmetBottomBar = (LinearLayout) findViewById(R.id.llCommmetBottomBar);
		llNoZans = (LinearLayout) findViewById(R.id.llNoZans);
		llNoShows = (LinearLayout) findViewById(R.id.llNoShows);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		PullableScrollView sv = (PullableScrollView) findViewById(R.id.myScrollView);
		sv.setOnScrollListener(this);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-down and pull-up are both turned off just below, so these empty callbacks are never
		// needed to refresh the page.
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		refresh_view.setCanPuLLUP(false);
		refresh_view.setCanRefresh(false);
		ivComment.setImageResource(R.drawable.icon_approving_28);
		tvComment.setText("点赞");

		tvAdd.setText("秀一秀");
		ivAdd.setImageResource(R.drawable.icon_show_28);

		findViewById(R.id.llDepartment).setOnClickListener(this);
		findViewById(R.id.llGoDetail).setOnClickListener(this);
		findViewById(R.id.llGoShows).setOnClickListener(this);
		findViewById(R.id.llGoZans).setOnClickListener(this);
		findViewById(R.id.llComment).setOnClickListener(this);
		findViewById(R.id.lin_collection).setOnClickListener(this);

		// All these views route to this class's onClick, which dispatches on the view ID.
		llAdd.setOnClickListener(this);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any detail request still in flight under this instance's tag, so no response is
		// delivered after the page is gone.
		App.me.mRequestQueue.cancelAll(TAG);
	}


	/**
	 * Posts the activity ID, the stored volunteer ID and the app's current coordinates to the
	 * detail endpoint. The loading dialog is shown here and closed in onRequestFinished or
	 * onRequestFailed. A null response or a false status leaves mData unchanged and only shows a
	 * toast.
	 */
	private void loadData(){
		DialogToast.showLoadingDialog(this);
		SignActivityDetail.Params params = new SignActivityDetail.Params();
		params.card_activityid = activityId;
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		params.earth_lat=App.me.earth_lat;
		params.earth_lng=App.me.earth_lnt;
		Type type = new TypeToken<SignActivityDetail.ResponseModel>() {}.getType();
		// The TypeToken carries the generic ResponseModel type to the listener so Gson can parse
		// the body into it.
		Request request = RequestFactory.instance().getPostRequest(SignActivityDetail.getUrl2(), params, new ObjectResonseListener<SignActivityDetail.ResponseModel>(type) {
			@Override
			public void onReceiveResponseModel(SignActivityDetail.ResponseModel responseModel) {
				if(responseModel!=null&&responseModel.status){
					mData = responseModel.data;
					bindData(mData);
				}else{
					Toast.makeText(SignActivityDetailActivity.this, "获取签到活动信息失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestFailed(VolleyError error) {
				DialogToast.dialogdismiss();
				Toast.makeText(SignActivityDetailActivity.this, "获取签到活动信息失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onRequestFinished() {
				super.onRequestFinished();
				DialogToast.dialogdismiss();
			}
		});
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
	}

	/**
	 * Fills every section from model and clears fields whose values are empty. It runs again after
	 * each reload, so the lists are cleared before they are filled. The map click handler is
	 * attached only when at least one position exists, and it always uses the first entry.
	 */
	private void bindData(final SignActivityDetail.Detail model) {

		if(!TextUtils.isEmpty(model.title)){
			tvName.setText(model.title);
		}else{
			tvName.setText("");
		}

		if (model.position != null && model.position.size() > 0){
			tvDistance.setText(model.position.get(0).convertDistance+"  |  "+model.position.get(0).address);
			findViewById(R.id.goto_map).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(SignActivityDetailActivity.this, LocationMapActivity.class);
					// earth_lat and earth_lng are strings here, and Double.valueOf converts them
					// for LocationMapActivity.
					mIntent.putExtra("lat", Double.valueOf(model.position.get(0).earth_lat));
					mIntent.putExtra("lng", Double.valueOf(model.position.get(0).earth_lng));
					mIntent.putExtra("address", model.position.get(0).address);
					mIntent.putExtra("address_detail", model.position.get(0).address);
					startActivity(mIntent);
				}
			});
		}else{
			tvDistance.setText("");
		}

		// The confirm badge shows only when deptIsConfirm is exactly "1".
		findViewById(R.id.confirm).setVisibility("1".equals(model.deptIsConfirm) ? View.VISIBLE : View.GONE);

		if(!TextUtils.isEmpty(model.category)){
			// Comma-separated categories are shown with spaces between them, e.g. "a,b" shows as
			// "a b".
			tvTag.setText(model.category.replace(",", " "));
		}else{
			tvTag.setText("");
		}
		if(!TextUtils.isEmpty(model.department_name)){
			tvDepartmentName.setText(model.department_name);
		}else{
			tvDepartmentName.setText("");
		}
		// Start and finish times are Unix seconds, so they are multiplied by 1000L to get
		// milliseconds. A time of zero or less on either side leaves the range blank.
		if(model.activity_start_time>0&&model.activity_finish_time>0){
			Date startTime = new Date(model.activity_start_time*1000L);
			Date endTime = new Date(model.activity_finish_time*1000L);
			Date currentTime = new Date();
			tvDateScope.setText(format2.format(startTime)+" - "+format2.format(endTime));
		}else{
			tvDateScope.setText("");
		}
		if(!TextUtils.isEmpty(model.content_full)){
			// Html.fromHtml calls imageGetter, which downloads each img source with
			// URL.openStream. Android forbids network access on the main thread, so parsing runs
			// on a worker thread and only setText returns to the UI thread.
			new Thread(){
				@Override
				public void run() {
					final Spanned spannable = Html.fromHtml(model.content_full,imageGetter,null);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							tvActivityDetail.setText(spannable);
							llActivityDetail.setVisibility(View.VISIBLE);
						}
					});
				}
			}.start();
		} else {
			tvActivityDetail.setText("");
		}

		// An empty total, or a total of zero or less, shows "0".
		if (!TextUtils.isEmpty(model.weibo_total) && Integer.parseInt(model.weibo_total) > 0){
			tvShowNum.setText(model.weibo_total);
		}else{
			tvShowNum.setText("0");
		}
		if(model.weibo_list != null && model.weibo_list.size() > 0){
			llShows.setVisibility(View.VISIBLE);
			llNoShows.setVisibility(View.GONE);
			addGongyiDataViews(model.weibo_list);
		}else{
			llShows.setVisibility(View.GONE);
			llNoShows.setVisibility(View.VISIBLE);
		}

		if (!TextUtils.isEmpty(model.click_total) && Integer.parseInt(model.click_total) > 0){
			tvZanNum.setText(model.click_total);
		}else{
			tvZanNum.setText("0");
		}
		llZans.removeAllViews();
		if(model.click_list != null && model.click_list.size() > 0){
			llNoZans.setVisibility(View.GONE);
			addDataViews(model.click_list);
		}else{
			llNoZans.setVisibility(View.VISIBLE);
		}
		// Only is_follow equal to 1 counts as followed. The icon and follow_type are set together
		// so that the next Follow call asks for the opposite state.
		if (model.is_follow==1){
			iv_collection.setImageResource(R.drawable.already_collected_icon);
			follow_type = "cancel_follow";
		}else {
			iv_collection.setImageResource(R.drawable.not_collected);
			follow_type = "follow";
		}
		if(!TextUtils.isEmpty(model.is_click)&&"1".equalsIgnoreCase(model.is_click)){
			ivComment.setImageResource(R.mipmap.support_yes);
		}else{
			ivComment.setImageResource(R.drawable.icon_approving_28);
		}
		// The show button is green only when is_card_show is "1", which is also the only case in
		// which onClick starts addShow.
		if (!TextUtils.isEmpty(model.is_card_show)&&"1".equalsIgnoreCase(model.is_card_show)){
			llAdd.setBackgroundResource(R.color.green);
		}else {
			llAdd.setBackgroundResource(R.color.light_gray);
		}
		// The bottom bar of like and show actions is made visible only after a successful bind.
		llCommmetBottomBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Called from the worker thread in bindData for each img tag. A URL that fails to parse or
	 * load, or a stream that cannot be decoded, returns null.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String s) {
			Drawable drawable = null;
			URL url;
			InputStream is = null;
			Log.i("RG","source---?>>>"+s);
			try {
				url = new URL(s);
				Log.i("RG","url---?>>>"+url);
				is = url.openStream();
				drawable = Drawable.createFromStream(is, "");
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ignored) {
					}
				}
			}
			// the stream could not be decoded as an image
			if (drawable == null) {
				return null;
			}
			int w = tvActivityDetail.getWidth();
			// before layout the view has no width yet, so the image keeps its own size
			if (w <= 0) {
				w = drawable.getIntrinsicWidth();
			}
			float scale = (float) w / drawable.getIntrinsicWidth();
			int h = (int)(drawable.getIntrinsicHeight()*scale);
			// The image is given the current width of the detail text view, so it spans the text
			// column.
			drawable.setBounds(0, 0, w, h);
			Log.i("RG","url---?>>>"+url);
			return drawable;
		}
	};

	/**
	 * Only the first show in the list is inflated and added, and llShows is emptied first so that
	 * reloads do not stack items.
	 */
	private void addGongyiDataViews(List<GongyiRequest.Data> gongyiShows) {
		llShows.removeAllViews();
		if(gongyiShows ==null
				|| gongyiShows.size() == 0){
			return;
		}
		int i = 0;
		final GongyiRequest.Data data = gongyiShows.get(0);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.gongyi_show_item, null);
		ImageView ivHead = (ImageView) view.findViewById(R.id.ivHead);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		TextView tvTime = (TextView) view.findViewById(R.id.tvTime);
		TextView tvType = (TextView) view.findViewById(R.id.tvType);
		TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
		NineGridView gridView = (NineGridView) view.findViewById(R.id.grid);
		//星级
		ShootingStarView ll_shooting_star = (ShootingStarView) view.findViewById(R.id.ll_shooting_star);
		ll_shooting_star.setStarNum(data.zyz_star);
		RelativeLayout llOperator = (RelativeLayout) view.findViewById(R.id.llOperator);
		llOperator.setVisibility(View.GONE);

		if (!TextUtils.isEmpty(data.zyz_avatar)){
			com.zentevex.october.util.GlideUtils.loadUrl(ivHead, data.zyz_avatar, R.mipmap.placehold_bg);
		}else{
			ivHead.setImageResource(R.mipmap.placehold_bg);
		}
		if(!TextUtils.isEmpty(data.zyz_name)){
			tvName.setText(data.zyz_name);
		}else{
			tvName.setText("");
		}
		// create_time is Unix seconds as a string. A time in the current calendar year omits the
		// year; for example, a time from an earlier year is formatted with format2 and shows
		// "yyyy年MM月dd日 HH:mm".
		if(!TextUtils.isEmpty(data.create_time)){
			Calendar toDay = Calendar.getInstance();
			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(Long.parseLong(data.create_time)*1000L);
			if(toDay.get(Calendar.YEAR) == start.get(Calendar.YEAR)){
				tvTime.setText(format.format(start.getTime()));
			}else{
				tvTime.setText(format2.format(start.getTime()));
			}
		}else{
			tvTime.setText("");
		}
		if(!TextUtils.isEmpty(data.card_name)){
			tvType.setText(data.card_name);
		}else{
			tvType.setText("");
		}
		if(!TextUtils.isEmpty(data.content)){
			tvContent.setText(data.content);
		}else{
			tvContent.setText("");
		}
		if(data.attach != null && data.attach.size() > 0){
			gridView.setVisibility(View.VISIBLE);
			ArrayList<ImageInfo> imageInfo = new ArrayList<>();
			List<String> tiny = data.small_attach;
			List<String> big = data.attach;
			// Thumbnails drive the loop, and each index also reads attach, so attach must hold at
			// least as many entries as small_attach. When small_attach is null, the grid is shown
			// with an empty list.
			if(tiny != null ){
				for(i = 0; i < tiny.size(); i++){
					ImageInfo info = new ImageInfo();
					info.setThumbnailUrl(tiny.get(i));
					info.setBigImageUrl(big.get(i));
					imageInfo.add(info);
				}
			}
			gridView.setAdapter(new NineGridViewClickAdapter(this, imageInfo));

		}else{
			gridView.setVisibility(View.GONE);
		}

		// Tapping the item opens the full show by its topic ID.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				GYShowDetailActivity.go(SignActivityDetailActivity.this,data.topicid);
			}
		});
		llShows.addView(view);
	}

	/**
	 * Loads grid thumbnails with Glide, caching to disk and showing the same default drawable
	 * while loading or on error. getCacheImage always returns null, so no cached bitmap is ever
	 * supplied to the grid.
	 */
	private class GlideImageLoader implements NineGridView.ImageLoader{
		@Override
		public void onDisplayImage(Context context, ImageView imageView, String url) {
			RequestOptions options = new RequestOptions()
					.placeholder(R.drawable.ic_default_color)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.ic_default_color);

			Glide.with(App.me).load(url).apply(options).into(imageView);
		}

		@Override
		public Bitmap getCacheImage(String url) {
			return null;
		}
	}

	/**
	 * Rebuilds the like avatars from scratch. Each person with a non-empty avatar gets one item
	 * with star level and photo, and people without an avatar are skipped.
	 */
	private void addDataViews(List<ZanRequest.Data> shows) {
		int dipSize = (int) UiCommon.INSTANCE.convertDip2Pixel(35);
		llZans.removeAllViews();
		for(final ZanRequest.Data person : shows){


			// When UiCommon.widthPixels equals 320, it is replaced with the real display width
			// from the window metrics.
			if(UiCommon.widthPixels == 320){
			DisplayMetrics	dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			UiCommon.widthPixels = dm.widthPixels;
		}
			int count = (int) (UiCommon.widthPixels / (dipSize + 25));
			if (!TextUtils.isEmpty(person.getZyz_avatar())) {

				LayoutInflater inflater = LayoutInflater.from(SignActivityDetailActivity.this);
				View view = inflater.inflate(R.layout.new_like_item, null);
				RelativeLayout like_item= (RelativeLayout) view.findViewById(R.id.like_item);
				RoundNetworkImageView ivAvatar = (RoundNetworkImageView) view.findViewById(R.id.img_head);

				//星级
				ShootingStarView ll_shooting_star = (ShootingStarView) view.findViewById(R.id.ll_shooting_star);
				// zyz_star is a string that is parsed to an int for the star view.
				ll_shooting_star.setStarNum(Integer.valueOf(person.zyz_star));

				ivAvatar.setImageUrl(person.getZyz_avatar(), SimpleImageLoader.getImageLoader());
				ivAvatar.setDefaultImageResId(R.mipmap.default_avatar);
				ivAvatar.setErrorImageResId(R.mipmap.default_avatar);

				int padding = (int) UiCommon.INSTANCE.convertDip2Pixel(15);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// A missing volunteer ID is sent as "0".
						MyNameCardActivity.go(SignActivityDetailActivity.this, TextUtils.isEmpty(person.getZyzid()) ? "0" : person.getZyzid());
					}
				});
				llZans.addView(view);
			}
		}
	}

	/**
	 * Chooses the operation from the current is_click: "0" sends a like and any other value
	 * cancels it. On success the whole detail is reloaded, so the count, list and icon come from
	 * the server instead of being changed locally.
	 */
	public void Zan() {
		if(mData.is_click.equalsIgnoreCase("0")){
			oper = "click";
		}else{
			oper = "cancel_click";
		}
		CommentUtil.dianzan(this, "card", activityId, oper, new CommentListener2() {

			@Override
			public void onSuccess() {
				loadData();
			}

			@Override
			public void onFail() {
			}

			@Override
			public void onOver() {

			}
		});
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.lin_collection:
				// Following needs a logged-in user; otherwise the login flow starts and no request
				// is sent.
				if (!App.me.loginCenter2.isLoggedin()) {
					App.me.loginCenter2.logIn(this);
				} else {
				Follow(activityId);
				}
				break;
			case R.id.llDepartment:
				if(mData != null && !TextUtils.isEmpty(mData.department_id)) {
					GroupDetailActivity.go(SignActivityDetailActivity.this, mData.department_id);
				}
				break;

			case R.id.llAdd:
				// Starts the show flow only when the loaded detail allows it, querying with the
				// current calendar year.
				if("1".equalsIgnoreCase(mData.is_card_show)){
					addShow(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
				}
				break;
			case R.id.llComment:
				Zan();
				break;
			case R.id.llGoDetail:
				if(mData != null && !TextUtils.isEmpty(mData.content_url)){
					WebActivity.go(this, "", mData.content_url);
				}
				break;
			case R.id.llGoShows:
				if(mData != null && mData.weibo_list != null
						&& mData.weibo_list.size() > 0){
					Intent intent = new Intent(this, ActivityGYShowActivity.class);
					intent.putExtra("type_id", activityId);
					// The list page gets the card name of the first show as its type name.
					intent.putExtra("typeName", mData.weibo_list.get(0).card_name);
					startActivity(intent);
				}
				break;
			case R.id.llGoZans:
				if(mData != null && mData.click_list != null
						&& mData.click_list.size() > 0){
					ActivitiesPeopleActivity.go(this, activityId,"点赞详情");
				}
				break;
		}

	}

	/**
	 * Asks for the volunteer's activities in the given year, limited to page 1 with 10 items, and
	 * opens AddGYShowActivity with the first result's ID and name. An error code other than "0000"
	 * shows the server message, and the loading dialog is dismissed on both success and error.
	 */
	private void addShow(String defaultDate) {
		DialogToast.showLoadingDialog(this);
		HashMap<String, String> map = new HashMap<>();
		map.put("activityId", activityId);
		map.put("volunteerId", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",null));
		map.put("year", defaultDate);
		map.put("page", "1");
		map.put("pageSize", "10");
		OkGo.post(App.VMS_URL.concat(App.me.getResources().getString(R.string.weibo_aclist)))
				.params(ZyhHttp.getPostRequest(map))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						if (s!=null) {
							BaseBean<ChooseActivityToMadeShowActivity.ResultList> baseBean = new Gson().fromJson(s, new TypeToken<BaseBean<ChooseActivityToMadeShowActivity.ResultList>>() {
							}.getType());
							if(baseBean.getErrCode().equals("0000") ){
								List<ChooseActivityToMadeShowActivity.ActivityBean> activities = baseBean.getData().getList();
								if (activities!=null&&activities.size()>0){
									AddGYShowActivity.go(SignActivityDetailActivity.this, activityId,activities.get(0).get_id(),activities.get(0).getActivityname());
								}else{
									// An empty list triggers one more query, for the year before.
									// searchAgain is set afterwards, so a second empty result does
									// nothing more.
									if (!searchAgain){
										addShow(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1));
										searchAgain = true;
									}
								}
							}else{
								DialogToast.showFailureToastShort(baseBean.getMessage());
							}
						}
						DialogToast.dialogdismiss();
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
					}

					@Override
					public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

					}
				});
	}

	/**
	 * Sends follow_type for this card activity. The volunteer ID goes as an empty string when the
	 * stored value is missing or is the literal text "null".
	 */
	private void Follow(String activityId){
		HashMap<String, String> map = new HashMap<>();
		if(!TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))&&
				!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")){
			map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		}else{
			map.put("zyzid", "");
		}
		map.put("follow_type", follow_type);
		map.put("type", "card_activity");
		map.put("type_id", activityId);
		OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_follow)))
				.params(ZyhHttp.getPostRequest(map))
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						Gson gson = new Gson();
						if (s!=null) {
							PublicXiaopangBean model = gson.fromJson(s, PublicXiaopangBean.class);
							// The icon and follow_type change only when the server reports
							// success. A failure or an unparsable response leaves the current
							// state unchanged.
							if (model != null && model.isStatus()) {
									if (follow_type.equals("cancel_follow")){
									follow_type = "follow";
									iv_collection.setImageResource(R.drawable.not_collected);
									}else {
										follow_type = "cancel_follow";
										iv_collection.setImageResource(R.drawable.already_collected_icon);
									}
							}
						}
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						DialogToast.dialogdismiss();
					}

					@Override
					public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

					}
				});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}



	/**
	 * 接收分享回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to UMShareAPI so share flows started through shareUtil get their
		// callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onScroll(int scrollY) {
	}




	/**
	 * Starts this page with the given ID under BUNDLE_KEY_ACTIVITY_ID. An empty ID makes initData
	 * show a toast and finish the page.
	 */
	public static void go(Context context, String activityId){
		Intent intent = new Intent(context, SignActivityDetailActivity.class);
		intent.putExtra(BUNDLE_KEY_ACTIVITY_ID, activityId);
		context.startActivity(intent);
	}





}
