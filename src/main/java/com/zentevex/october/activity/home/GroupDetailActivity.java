/*
 * Shows the detail page of one organization. It takes the group id from the launching intent,
 * posts it with the stored user id, and binds the returned GroupDetailBean into the header,
 * counters, activity lists, introduction, tags and the join/quit button. It then loads comments
 * one page at a time. Data flows loadData → bindData → loadMessage(false) → addDataViews, with
 * mData, follow_type, curPage, is_consult and appShare shared between the callbacks. The
 * join/quit/set-main requests go through RequestFactory with TAG so onDestroy can cancel them. The
 * text of tvAdd, written by bindData and updateSignBtnStatus, decides what a tap on the button
 * does.
 */
package com.zentevex.october.activity.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;
import com.umeng.socialize.UMShareAPI;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.MyReplyAdapter;
import com.zentevex.october.bean.BaseBeanWTF;
import com.zentevex.october.bean.GroupDetailBean;
import com.zentevex.october.bean.GroupDetailBean.DataBean;
import com.zentevex.october.bean.GroupDetailBean.DataBean.NavBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.pages.activity.event.CommentsEvent;
import com.zentevex.october.pages.activity.sign.SignActivityDetailActivity;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.NewCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.group.JoinInGroup;
import com.zentevex.october.request.group.QuitGroup;
import com.zentevex.october.request.group.SetMain;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.JsonObjectPostRequest;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CircleImageView;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class GroupDetailActivity extends ExActivity implements OnClickListener, PullableScrollView.OnScrollListener {
	/**
	 * Intent extra key written by go() and read back in initData to get the organization id.
	 */
	public static String	BUNDLE_KEY_GROUP_ID		= "BUNDLE_KEY_GROUP_ID";
	/**
	 * Built from this instance's toString(), so each open page gets its own tag; join, quit and
	 * set-main requests carry it and onDestroy cancels everything queued under it.
	 */
	private String			TAG						= (toString());
	private RelativeLayout	rl;										//标题栏
	
	private LinearLayout	llCardActivities;					//名片活动：
	private TextView		tvGroupDetail;						// 关于我们：
	private RelativeLayout	llGroupDetail;						//关于我们
	private LinearLayout	llCategory;								//标签
	private TextView		tvSetMain;							//主机构
	private TextView		tvCommentNum;						//评论号
	private LinearLayout	llComents;							//评论内容
	private LinearLayout	llAdd;								//状态按钮
	private ImageView		ivAdd;								//加号图标
	private TextView		tvAdd;									//状态按钮文字
	private LinearLayout	llCommmetBottomBar;
	private LinearLayout	llNoComments;						//无评论
	private LinearLayout	llGroupCategory;						//类别
	private LinearLayout	llActivitiesContent;					//相关活动
	private LinearLayout	llRecruits;						//创建的招聘组织：
	private LinearLayout	llRecruitActivities;					//招聘活动内容布局
	private LinearLayout	llCards;

	private int				statusBarHeight;					//状态栏高度
	
	private int				headerHeight;

	/**
	 * Replaced by the server's nav list only when that list has exactly four entries; otherwise it
	 * keeps the empty list it starts with.
	 */
	private List<NavBean>	customBeans				= new ArrayList<GroupDetailBean.DataBean.NavBean>();
	private DataBean		mData;
	private ImageLoader		imageLoader				= ImageLoader.getInstance();

	private String			groupId;
	/**
	 * Action sent by the next Follow() call: "follow" while not followed, "cancel_follow" while
	 * followed. bindData sets it from is_follow and each successful Follow response flips it.
	 */
	private String			follow_type				= "follow";
	/**
	 * Copied from the server in bindData and read again by updateSignBtnStatus after join or quit.
	 */
	private String			is_consult				= "";
	private String			consult_id				= "";			//咨询id
	private String			admin_name				= "";

	private ImageView		top_background_img;
	private LinearLayout	llChat;
	private TextView		orgType;
	private LinearLayout	rl2;
	private CircleImageView	imv_avatar;
	private TextView		tvName;
	private TextView		tvMotto;
	private LinearLayout	info_list;
	private TextView		ivPic1;
	private TextView		ivPic2;
	private TextView		ivPic3;
	private TextView		tvNum1;
	private TextView		tvNum2;
	private TextView		tvNum3;
	private TextView		tvAddress;
	/**
	 * Holds the last non-empty organization title bound by bindData; an empty title leaves the
	 * earlier value.
	 */
	private String			group_name				= "";
	/**
	 * Both formatters are only built in initData after a non-empty id was found.
	 */
	private SimpleDateFormat	format, format2;

	private ShareUtil		shareUtil;
	private ImageView btnLeft, btnRight;
	ImageView iv_collection;
	private TextView	tvTitle;
	/**
	 * Order matters: the permission checker must exist before setupView wires the share button,
	 * and initData must read groupId before loadData posts it. When initData finds no id it
	 * returns early, yet setupView and loadData still run.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_detail);
		permissionChecker = new PermissionChecker(this);
		permissionChecker.setTitle(getString(R.string.check_info_title));
		permissionChecker.setMessage(getString(R.string.check_info_message));
		initData();
		setupView();
		loadData();
	}
	private PullToRefreshLayout		refresh_view;
	private PermissionChecker		permissionChecker;
	/**
	 * Checked before opening the share panel; the share button asks for it first if it is missing.
	 */
	static final String[]			PERMISSIONS	= new String[]{
										                           Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Only request code 0 is handled. When every result is granted the share panel opens with the
	 * current appShare; otherwise the checker's explanation dialog is shown.
	 */
	public void onRequestPermissionsResult(
					                                      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 0 :
				if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
					shareUtil.open(appShare);
				} else {
					permissionChecker.showDialog();
				}
				break;
		}
	}
	/**
	 * Reads the organization id from the intent. On an empty id it shows a toast and returns
	 * before the formatters and shareUtil are created, so shareUtil stays null in that case.
	 */
	private void initData() {
		groupId = getIntent().getStringExtra(BUNDLE_KEY_GROUP_ID);
		if (TextUtils.isEmpty(groupId)) {
			Toast.makeText(this, "没有获取到组织ID", Toast.LENGTH_SHORT).show();
			DialogToast.dialogdismiss();
			return;
		}
		format = new SimpleDateFormat("MM月dd日 HH:mm");
		format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		shareUtil = new ShareUtil(this);
	}

	/**
	 * Looks up every view and attaches the listeners. It must finish before any loadData callback
	 * arrives, because bindData writes straight into these fields.
	 */
	private void setupView() {
		rl = findViewById(R.id.rl);
		rl2 = findViewById(R.id.rl2);

		top_background_img = findViewById(R.id.top_background_img);
		llChat = findViewById(R.id.llChat);
		orgType = findViewById(R.id.org_type);

		statusBarHeight = App.me.customNavBarSize3(rl);
		btnLeft = findViewById(R.id.btnLeft);
		tvTitle = findViewById(R.id.tvTitle);
		btnRight = findViewById(R.id.btnRight);
		btnLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Share flow: with the storage permission missing, the request goes to the system while
		// the "FirstRun" preference is true (its default) and to the checker's dialog after that.
		// With the permission present, the panel opens using the fields bindData copied into
		// appShare.
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appShare != null) {
					if (permissionChecker.isLackPermissions(PERMISSIONS)) {
						if (App.me.mSharedPreferences.getBoolean("FirstRun", true)) {
							permissionChecker.requestPermissions();
						} else {
							permissionChecker.showDialog();
						}
					} else {
						shareUtil.open(appShare);
					}
				}
			}
		});
		iv_collection = findViewById(R.id.iv_collection);
		imv_avatar = findViewById(R.id.imv_avatar);
		tvAddress = findViewById(R.id.tvAddress);
		tvName = findViewById(R.id.tvName);
		tvMotto = findViewById(R.id.tvMotto);
		info_list = findViewById(R.id.info_list);
		ivPic1 = findViewById(R.id.ivPic1);
		ivPic2 = findViewById(R.id.ivPic2);
		ivPic3 = findViewById(R.id.ivPic3);
		tvNum1 = findViewById(R.id.tvNum1);
		tvNum2 = findViewById(R.id.tvNum2);
		tvNum3 = findViewById(R.id.tvNum3);
		llActivitiesContent = findViewById(R.id.llActivitiesContent);
		llRecruits = findViewById(R.id.llRecruits);
		llRecruitActivities = findViewById(R.id.llRecruitActivities);
		llCards = findViewById(R.id.llCards);
		llCardActivities = findViewById(R.id.llCardActivities);
		tvGroupDetail = findViewById(R.id.tvGroupDetail);
		llGroupDetail = findViewById(R.id.llGroupDetail);
		llGroupCategory = findViewById(R.id.llGroupCategory);
		llCategory = findViewById(R.id.llCategory);
		tvSetMain = findViewById(R.id.tvSetMain);
		tvCommentNum = findViewById(R.id.tvCommentNum);
		llComents = findViewById(R.id.llComents);
		llAdd = findViewById(R.id.llAdd);
		ivAdd = findViewById(R.id.ivAdd);
		ivAdd.setImageResource(R.drawable.icon_add_28);
		tvAdd = findViewById(R.id.tvAdd);
		llCommmetBottomBar = findViewById(R.id.llCommmetBottomBar);
		llNoComments = findViewById(R.id.llNoComments);
		messageTotal = (TextView) findViewById(R.id.message_total);
		noDataView = findViewById(R.id.no_data_view);

		PullableScrollView pullableScrollView = findViewById(R.id.myScrollView);
		pullableScrollView.setOnScrollListener(this);
		refresh_view = findViewById(R.id.refresh_view);
		// Pull-down reloads the whole page through loadData, which also resets comments to page 1.
		// Pull-up asks for the next comment page.
		refresh_view.setOnRefreshListener(new OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				loadData();
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMessage(true);
			}
		});
		refresh_view.setCanPuLLUP(true);
		refresh_view.setCanRefresh(true);

		// These clicks go to this class's onClick(View) switch; llAdd and tvSetMain get their own
		// listeners in bindData.
		findViewById(R.id.llGoDetail).setOnClickListener(this);
		findViewById(R.id.llGoComents).setOnClickListener(this);
		findViewById(R.id.llComment).setOnClickListener(this);
		llChat.setOnClickListener(this);
		findViewById(R.id.lin_collection).setOnClickListener(this);

	}
	private TextView					messageTotal;
	private View						noDataView;

	/**
	 * Cancels every queued Volley request tagged with TAG so their callbacks do not reach views of
	 * a destroyed page.
	 */
	protected void onDestroy() {
		super.onDestroy();
		App.me.mRequestQueue.cancelAll(TAG);
	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		// The loading dialog is dismissed in both onSuccess and onError below.
		DialogToast.showLoadingDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", groupId);
		// The stored user id is sent as zyzid. A missing value or the literal text "null" becomes
		// an empty zyzid, so the detail can still load for a visitor.
		if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
			map.put("zyzid", "");
		} else {
			map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		}
		// URL is BASE_WEB_URL joined with the department_detail string resource;
		// ZyhHttp.getPostRequest builds the post parameters from the map.
		OkGo.<String> post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.department_detail))).params(ZyhHttp.getPostRequest(map))//
					                .execute(new StringCallback() {
						                public void onSuccess(String s, Call call, Response response) {
							                DialogToast.dialogdismiss();
							                refresh_view.refreshFinish(0);
							                Gson gson = new Gson();
							                // A null body returns right after dismissing the
							                // dialog, leaving the page as it was.
							                if (s == null) return;
							                GroupDetailBean bean;
							                bean = gson.fromJson(s, GroupDetailBean.class);
							                // A missing bean or a false status shows a toast and
							                // keeps the previous mData, so a failed refresh does
							                // not clear an already bound page.
							                if (bean == null || (!bean.isStatus())) {
								                Toast.makeText(GroupDetailActivity.this, "获取组织信息失败", Toast.LENGTH_SHORT).show();
								                return;
							                }
							                // mData must be set before bindData because
							                // updateSignBtnStatus reads the field, not the
							                // parameter passed to bindData.
							                mData = bean.getData();
							                bindData(mData);
							                // Each successful detail load restarts the comment
							                // list from page 1.
							                loadMessage(false);

						                };
						                public void onError(Call call, Response response, Exception e) {
							                super.onError(call, response, e);
							                DialogToast.dialogdismiss();
							                refresh_view.refreshFinish(1);
						                }
						                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {}
					                });
	}
	/**
	 * 填充view
	 * 
	 * @param data
	 */
	private void bindData(final DataBean data) {

		// Copies the share fields that the share button later hands to shareUtil; the server's
		// app_share object is expected to be present here.
		appShare.linkurl = data.getApp_share().getLinkurl();
		appShare.title = data.getApp_share().getTitle();
		appShare.thumb = data.getApp_share().getThumb();
		appShare.describe = data.getApp_share().getDescribe();

		// A non-empty avatar URL is loaded twice: as the top background and into the round avatar,
		// each with its own placeholder. With no URL only the avatar falls back to the default
		// image and the background is left unchanged.
		if (!TextUtils.isEmpty(data.getAvatar())) {
			RequestOptions options = new RequestOptions().placeholder(R.drawable.asv)//
				                                    .error(R.drawable.default_error);
			Glide.with(App.me).load(data.getAvatar()).apply(options).into(top_background_img);
			options = new RequestOptions().placeholder(R.drawable.loading_icon)//
				                  .error(R.drawable.default_error);
			Glide.with(App.me).load(data.getAvatar()).apply(options).into(imv_avatar);
		} else {
			imv_avatar.setImageResource(R.mipmap.default_avatar);
		}

		// message_total arrives as text and is parsed as an int; the badge shows only for a count
		// above 0, so "0" or an empty value hides it.
		if (!TextUtils.isEmpty(data.getMessage_total()) && Integer.parseInt(data.getMessage_total()) > 0) {
			messageTotal.setVisibility(View.VISIBLE);
			messageTotal.setText(data.getMessage_total());
		} else {
			messageTotal.setVisibility(View.GONE);
		}

		((ImageView) findViewById(R.id.confirm)).setVisibility("1".equals(data.getIsconfirm()) ? View.VISIBLE : View.GONE);
		// The organization type label is hidden when the server sends no type name.
		if (TextUtils.isEmpty(data.getDeptTypeName())) {
			orgType.setVisibility(View.GONE);
		} else {
			orgType.setVisibility(View.VISIBLE);
			orgType.setText(data.getDeptTypeName());
		}

		if (!TextUtils.isEmpty(data.getLocation())) {
			// Full-width commas in the location are turned into spaces before display.
			tvAddress.setText(data.getLocation().replaceAll("，", " "));
		} else {
			tvAddress.setText("");
		}

		if (!TextUtils.isEmpty(data.getTitle())) {
			tvName.setText(data.getTitle());
			group_name = data.getTitle();
		} else {
			tvName.setText("");
		}

		if (!TextUtils.isEmpty(data.getDescription())) {
			tvMotto.setText(data.getDescription());
		} else {
			tvMotto.setText("");
		}

		// Counters are bound only when nav has exactly four entries, and only the first three are
		// shown. A name is written only when that entry has an icon, and a value only when it is
		// non-empty. The follow state is also set only inside this block; with any other nav size,
		// follow_type and the icon keep their previous values ("follow" on first load).
		if (data.getNav() != null && data.getNav().size() == 4) {
			customBeans = data.getNav();
			if (!TextUtils.isEmpty(data.getNav().get(0).getIcon())) {
				ivPic1.setText(data.getNav().get(0).getName());
			}
			if (!TextUtils.isEmpty(data.getNav().get(0).getValue())) {
				tvNum1.setText(data.getNav().get(0).getValue());
			}
			if (!TextUtils.isEmpty(data.getNav().get(1).getIcon())) {
				ivPic2.setText(data.getNav().get(1).getName());
			}
			if (!TextUtils.isEmpty(data.getNav().get(1).getValue())) {
				tvNum2.setText(data.getNav().get(1).getValue());
			}
			if (!TextUtils.isEmpty(data.getNav().get(2).getIcon())) {
				ivPic3.setText(data.getNav().get(2).getName());
			}
			if (!TextUtils.isEmpty(data.getNav().get(2).getValue())) {
				tvNum3.setText(data.getNav().get(2).getValue());
			}
			// is_follow 1 means already followed, so the next Follow() call must send
			// "cancel_follow".
			if (data.getIs_follow() == 1) {
				iv_collection.setImageResource(R.drawable.already_collected_icon);
				follow_type = "cancel_follow";
			} else {
				iv_collection.setImageResource(R.drawable.not_collected);
				follow_type = "follow";
			}
		}

		// Recruitment activities: old rows are removed first so a refresh does not duplicate them.
		// Each title becomes a string_text_item3 row that opens ActivityDetailActivity with its
		// url_param id.
		if (data.getRecruit_activity_list() != null && data.getRecruit_activity_list().size() > 0) {
			llActivitiesContent.setVisibility(View.VISIBLE);
			llRecruits.setVisibility(View.VISIBLE);
			llRecruitActivities.removeAllViews();
			for (int i = 0; i < data.getRecruit_activity_list().size(); i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.string_text_item3, null);
				TextView tvText = view.findViewById(R.id.tvText);
				LinearLayout llBottom = view.findViewById(R.id.llBottom);

				if (!TextUtils.isEmpty(data.getRecruit_activity_list().get(i).getTitle())) {
					tvText.setText(data.getRecruit_activity_list().get(i).getTitle());
				} else {
					tvText.setText("");
				}
				// Hides the divider under the last row. Example: with 3 items, rows 0 and 1 keep
				// it and row 2 (size - 1) hides it.
				if (i == data.getRecruit_activity_list().size() - 1) {
					llBottom.setVisibility(View.GONE);
				} else {
					llBottom.setVisibility(View.VISIBLE);
				}
				// Copied into a final local so each row's click listener keeps its own id rather
				// than the loop's last one.
				final String id = data.getRecruit_activity_list().get(i).getUrl_param().getId();
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ActivityDetailActivity.go(GroupDetailActivity.this, id);
					}
				});
				llRecruitActivities.addView(view);
			}
		} else {
			llRecruits.setVisibility(View.GONE);
		}

		// Card activities follow the same row pattern, but a click opens
		// SignActivityDetailActivity with the row's card_activityid.
		if (data.getCard_activity_list() != null && data.getCard_activity_list().size() > 0) {
			llActivitiesContent.setVisibility(View.VISIBLE);
			llCards.setVisibility(View.VISIBLE);
			llCardActivities.removeAllViews();
			for (int i = 0; i < data.getCard_activity_list().size(); i++) {
				View view = LayoutInflater.from(this).inflate(R.layout.string_text_item3, null);
				TextView tvText = view.findViewById(R.id.tvText);
				LinearLayout llBottom = view.findViewById(R.id.llBottom);

				if (!TextUtils.isEmpty(data.getCard_activity_list().get(i).getTitle())) {
					tvText.setText(data.getCard_activity_list().get(i).getTitle());
				} else {
					tvText.setText("");
				}
				if (i == data.getCard_activity_list().size() - 1) {
					llBottom.setVisibility(View.GONE);
				} else {
					llBottom.setVisibility(View.VISIBLE);
				}

				final String card_activityid = data.getCard_activity_list().get(i).getUrl_param().getCard_activityid();
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SignActivityDetailActivity.go(GroupDetailActivity.this, card_activityid);
					}
				});
				llCardActivities.addView(view);
			}
		} else {
			llCards.setVisibility(View.GONE);
		}

		// An empty introduction, or the server's placeholder text "暂无组织介绍", shows the no-data
		// view. Any other text is rendered as HTML in tvGroupDetail.
		if (TextUtils.isEmpty(data.getContent_full()) || data.getContent_full().equals("暂无组织介绍")) {
			noDataView.setVisibility(View.VISIBLE);
			tvGroupDetail.setVisibility(View.GONE);
		} else {
			tvGroupDetail.setText(Html.fromHtml(data.getContent_full()));
			llGroupDetail.setVisibility(View.VISIBLE);
		}

		// The count header uses the str3 format string with the raw count text, or "暂无评论" when the
		// count is empty or not above 0.
		if (!TextUtils.isEmpty(data.getMessage_total()) && Integer.parseInt(data.getMessage_total()) > 0) {
			tvCommentNum.setText(getString(R.string.str3, data.getMessage_total()));
		} else {
			tvCommentNum.setText("暂无评论");
		}

		// Kept in a field for the later updateSignBtnStatus calls that follow join or quit.
		is_consult = data.getIs_consult();
		try {
			if (data.getIs_consult().equals("1") || data.getIs_consult().equals("2")) {
				llChat.setVisibility(View.GONE);
			} else {
				llChat.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		consult_id = data.getConsult_id();

		// Category is split on ASCII commas and every piece becomes its own yellow tag. Example:
		// "环保,助老" gives two tags, each with a 5dp right margin and 8dp by 1dp padding.
		if (!TextUtils.isEmpty(data.getCategory())) {
			llCategory.removeAllViews();
			String[] split = data.getCategory().split(",");
			for (String s : split) {
				TextView title = new TextView(this);
				title.setBackgroundResource(R.drawable.shape_line_yellow);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, (int) UiCommon.INSTANCE.convertDip2Pixel(5), 0);
				title.setLayoutParams(lp);
				int paddingX = (int) UiCommon.INSTANCE.convertDip2Pixel(8);
				int paddingY = (int) UiCommon.INSTANCE.convertDip2Pixel(1);
				title.setPadding(paddingX, paddingY, paddingX, paddingY);
				title.setTextAppearance(this, R.style.TextAppear_Theme_YELLO_10);
				title.setText(s);
				llCategory.addView(title);
			}
		}
		// is_signup above 0 means the user already has a sign-up record, so the button switches to
		// quit/cancel through updateSignBtnStatus(false). Without a record, a recruiting
		// organization gets the join button and a non-recruiting one gets the grey "未开放招募" state.
		if (data.getIs_recruit() == 1) {

			if (data.getIs_signup() > 0) {
				updateSignBtnStatus(false);
				llGroupCategory.setVisibility(View.INVISIBLE);
				// Only a confirmed member (is_signup 1) sees the set-main control. When not yet
				// main it calls setMain() on click; when already main its listener is removed.
				if (data.getIs_main() == 0 && data.getIs_signup() == 1) {
					tvSetMain.setVisibility(View.INVISIBLE);
					tvSetMain.setText("设为主机构");
					tvSetMain.setBackgroundResource(R.drawable.shape_line_green2);
					tvSetMain.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							setMain();
						}
					});
				} else if (data.getIs_main() == 1 && data.getIs_signup() == 1) {
					tvSetMain.setVisibility(View.INVISIBLE);
					tvSetMain.setText("主机构");
					tvSetMain.setBackgroundResource(R.drawable.shape_line_orange);
					tvSetMain.setOnClickListener(null);
				}
			} else {
				updateSignBtnStatus(true);
			}

		} else {
			if (data.getIs_signup() > 0) {
				updateSignBtnStatus(false);
				llGroupCategory.setVisibility(View.INVISIBLE);
				if (data.getIs_main() == 0 && data.getIs_signup() == 1) {
					tvSetMain.setVisibility(View.INVISIBLE);
					tvSetMain.setText("设为主机构");
					tvSetMain.setBackgroundResource(R.drawable.shape_line_green2);
					tvSetMain.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							setMain();
						}
					});
				} else if (data.getIs_main() == 1 && data.getIs_signup() == 1) {
					tvSetMain.setVisibility(View.INVISIBLE);
					tvSetMain.setText("主机构");
					tvSetMain.setBackgroundResource(R.drawable.shape_line_orange);
					tvSetMain.setOnClickListener(null);
				}
			} else {
				// Written directly instead of through updateSignBtnStatus. The text matches none
				// of the click cases below, so the button does nothing.
				tvAdd.setText("未开放招募");
				ivAdd.setVisibility(View.GONE);
				llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
			}
		}
		// The click decides what to do by comparing the button's current text. These literals must
		// stay identical to the ones set in updateSignBtnStatus and bindData, or the tap silently
		// does nothing.
		llAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both "取消报名" and "退出组织" end in cancelSignUP after confirmation; a logged-out user
				// is sent to login and no dialog is shown.
				if ("取消报名".equals(tvAdd.getText())) {
					if (!App.me.loginCenter2.isLoggedin()) {
						App.me.loginCenter2.logIn(GroupDetailActivity.this);
						return;
					}
					UiCommon.INSTANCE.showDialog3(GroupDetailActivity.this, "确认取消报名吗？", new DialogListener() {
						@Override
						public void onConfirm(Dialog dialog) {
							dialog.cancel();
							cancelSignUP();
						}
						@Override
						public void onCancl(Dialog dialog) {
							dialog.cancel();
						}
					}, R.string.cancl, R.string.confirm);
				} else if ("退出组织".equals(tvAdd.getText())) {
					if (!App.me.loginCenter2.isLoggedin()) {
						App.me.loginCenter2.logIn(GroupDetailActivity.this);
						return;
					}
					UiCommon.INSTANCE.showDialog3(GroupDetailActivity.this, "确认退出该组织吗？", new DialogListener() {
						@Override
						public void onConfirm(Dialog dialog) {
							dialog.cancel();
							cancelSignUP();
						}
						@Override
						public void onCancl(Dialog dialog) {
							dialog.cancel();
						}
					}, R.string.cancl, R.string.confirm);
				} else if ("加入组织".equals(tvAdd.getText())) {
					// Joining also needs a logged-in user; after the confirm dialog it calls
					// signUP.
					if (!App.me.loginCenter2.isLoggedin()) {
						App.me.loginCenter.logIn(GroupDetailActivity.this);
						return;
					}
					UiCommon.INSTANCE.showDialog3(GroupDetailActivity.this, "确认加入该组织吗？", new DialogListener() {
						@Override
						public void onConfirm(Dialog dialog) {
							dialog.cancel();
							signUP();
						}
						@Override
						public void onCancl(Dialog dialog) {
							dialog.cancel();
						}
					}, R.string.cancl, R.string.confirm);
				}
			}
		});
	}
	/**
	 * 加载消息
	 */
	public void loadMessage(boolean loadingMore) {
		// Comments are fetched for type "department" with this organization's id as type_id and
		// the stored user id.
		NewCommentRequest.Params params = new NewCommentRequest.Params();
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		params.type_id = groupId;
		params.type = "department";
		// Paging: a load-more call pre-increments curPage, while a fresh load resets it to 1.
		// Example: after a refresh curPage is 1, the first pull-up sends page 2 and the next sends
		// page 3.
		if (loadingMore) {
			params.page = ++ curPage;
		} else {
			params.page = 1;
			curPage = 1;
		}
		Log.i("okGo", NewCommentRequest.getUrl());
		TypeToken<NewCommentRequest.ResponseModel> token = new TypeToken<NewCommentRequest.ResponseModel>() {
		};
		// Volley request built by RequestFactory; the JSON is parsed into
		// NewCommentRequest.ResponseModel through the TypeToken's type.
		JsonObjectPostRequest req = RequestFactory.instance().getPostRequest(NewCommentRequest.getUrl(), params, new ObjectResonseListener<NewCommentRequest.ResponseModel>(token.getType()) {
			@Override
			public void onReceiveResponseModel(NewCommentRequest.ResponseModel response) {
				Log.i("ok", "" + response);
				// Ends the pull-up animation on every successful response, including page-1 loads.
				refresh_view.loadmoreFinish(0);
				if (loadingMore) {
					// An empty extra page shows a "no more" notice and keeps the rows already
					// shown; a non-empty page is appended.
					if (response.data == null || response.data.isEmpty()) {
						DialogToast.showNoMoreMsg(GroupDetailActivity.this);
					} else {
						addDataViews(response.data);
					}
				} else {
					// A non-empty first page clears the old rows before adding, so refreshes do
					// not stack duplicates.
					if (response.data != null && response.data.size() > 0) {
						llComents.removeAllViews();
						llNoComments.setVisibility(View.GONE);
						addDataViews(response.data);
					} else {
						llComents.removeAllViews();
						llNoComments.setVisibility(View.VISIBLE);
					}
				}
			}
			public void onRequestFailed(VolleyError failedInfo) {
				refresh_view.loadmoreFinish(0);
				if (loadingMore) {
					curPage--;
				}
				Toast.makeText(GroupDetailActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
			}
			public void onRequestFinished() {
				super.onRequestFinished();
			}
		});
		App.me.mRequestQueue.add(req);
	}
	/**
	 * Appends one comment_item row per comment to llComents; a null list adds nothing.
	 */
	private void addDataViews(List<NewCommentRequest.Data> datas) {
		if (datas == null) {
			return;
		}
		for (final NewCommentRequest.Data comment : datas) {
			View view = LayoutInflater.from(this).inflate(R.layout.comment_item, null);
			RoundNetworkImageView ivHead = view.findViewById(R.id.ivHead);
			TextView tvName = view.findViewById(R.id.tvName);
			TextView tvTime = view.findViewById(R.id.tvTime);
			TextView tvComment = view.findViewById(R.id.tvComment);
			LinearLayout llPComment = view.findViewById(R.id.llPComment);
			TextView tvPname = view.findViewById(R.id.tvPname);
			TextView tvPComment = view.findViewById(R.id.tvPComment);
			RecyclerView list = view.findViewById(R.id.rv_p);
			
			// Remote avatars load through SimpleImageLoader with the default avatar as both
			// placeholder and error image.
			if (!TextUtils.isEmpty(comment.zyz_avatar)) {
				ivHead.setImageUrl(comment.zyz_avatar, SimpleImageLoader.getImageLoader());
				ivHead.setDefaultImageResId(R.mipmap.default_avatar);
				ivHead.setErrorImageResId(R.mipmap.default_avatar);
			} else {
				ivHead.setImageResource(R.mipmap.default_avatar);
			}
			// Avatar tap: a "zyz" author opens their name card, a "department" author opens
			// another instance of this page through go(), and any other type does nothing.
			ivHead.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (comment.zyz_type.equals("zyz")) {
						MyNameCardActivity.go(GroupDetailActivity.this, comment.zyzid);
					} else if (comment.zyz_type.equals("department")) {
						GroupDetailActivity.go(GroupDetailActivity.this, comment.zyzid);
					}
				}
			});
			if (!TextUtils.isEmpty(comment.zyz_name)) {
				tvName.setText(comment.zyz_name);
			} else {
				tvName.setText("");
			}
			if (!TextUtils.isEmpty(comment.content)) {
				tvComment.setText(comment.content);
			} else {
				tvComment.setText("");
			}
			ShootingStarView ll_shooting_star = view.findViewById(R.id.ll_shooting_star);
			// zyz_star is parsed as an int star count; an empty value hides the star view.
			if (!TextUtils.isEmpty(comment.zyz_star)) {
				ll_shooting_star.setStarNum(Integer.parseInt(comment.zyz_star));
			} else {
				ll_shooting_star.setVisibility(View.GONE);
			}
			// Replies for this comment (comment.sub) are listed by MyReplyAdapter in a nested
			// RecyclerView.
			MyReplyAdapter myRelayAdapter = new MyReplyAdapter(comment.sub, this);
			myRelayAdapter.setComment(comment);
			list.setLayoutManager(new LinearLayoutManager(this));
			list.setAdapter(myRelayAdapter);
			// create_time is in seconds and is multiplied by 1000 for milliseconds. Example:
			// "1600000000" becomes 1600000000000 before RelativeDateFormat renders it.
			if (!TextUtils.isEmpty(comment.create_time)) {
				tvTime.setText(RelativeDateFormat.format(Long.parseLong(comment.create_time) * 1000));
			} else {
				tvTime.setText("");
			}
			// Replies use this comment's messageid as the parent id.
			final String pid = comment.messageid;

			// The user id is read once when the row is built and reused by the reply button below.
			final String myZyzId = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
			view.findViewById(R.id.tvReply).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String hint;
					// Replying to someone else prefills the hint "回复  " plus their name; replying
					// to one's own comment leaves the hint empty.
					if (comment.zyzid == null || !comment.zyzid.equals(myZyzId)) {
						hint = "回复  " + comment.zyz_name;
					} else {
						hint = "";
					}
					comment(pid, hint);
				}
			});
			view.findViewById(R.id.img_action).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action menu compares the stored user id, read at click time, with the
					// comment's author. Other people's comments offer reply and report; one's own
					// offer reply and delete.
					if (!App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", "").equals(comment.zyzid)) {
						UiCommon.showActionListInShowCommon(GroupDetailActivity.this, v, new String[]{"回复", "举报"}, new int[]{R.mipmap.reply_action, R.mipmap.report}, //
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									comment(pid, "回复  " + comment.zyz_name);
								}
							}, new OnClickListener() {
								@Override
								public void onClick(View v) {
									// goto report
									UIHelper.gotoReportActivity(GroupDetailActivity.this, "message", comment.messageid);
								}
							});
					} else {
						UiCommon.showActionListInShowCommon(GroupDetailActivity.this, v, new String[]{"回复", "删除"}, new int[]{R.mipmap.reply_action, R.mipmap.delete_action}, //
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									comment(pid, "");
								}
							}, new OnClickListener() {
								@Override
								public void onClick(View v) {
									// delete comment
									UiCommon.showDeleteConfirmDialog(GroupDetailActivity.this, "", "确定要删除这条回复吗?", //
														                new OnClickListener() {
														                	@Override
														                	public void onClick(View v) {
														                		// The author id is sent only for "zyz" comments,
														                		// otherwise an empty id; depid is always empty from
														                		// this call.
														                		String zyzid = comment.zyz_type.equals("zyz") ? comment.zyzid : "";
														                		doDeleteComment(zyzid, "", comment.messageid);
														                	}
														                }, null);
								}
							});
					}

				}
			});

			llComents.addView(view);
		}
	}
	
	/**
	 * Posts the deletion to the message_delete endpoint. Only errCode "0000" together with status
	 * "true" triggers a reload; any other errCode shows the server's message.
	 */
	public void doDeleteComment(String zyzid, String depid, String messageid) {
		//messagedelete
		DialogToast.showLoadingDialog(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("zyzid", zyzid);
		map.put("depid", depid);
		map.put("messageid", messageid);
		OkGo.<String> post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_delete))).params(ZyhHttp.getPostRequest(map)).execute(new StringCallback() {
			@Override
			public void onSuccess(String s, Call call, Response response) {
				if (s == null) {
					DialogToast.dialogdismiss();
					return;
				}
				BaseBeanWTF bean = new Gson().fromJson(s, BaseBeanWTF.class);
				if (bean.getErrCode().equals("0000")) {
					if (bean.getStatus().equals("true")) {
						// loadData's own success also calls loadMessage(false), so page 1 is
						// requested again from there.
						loadData();
						loadMessage(false);
					}
				} else {
					DialogToast.showFailureToastShort(bean.getMessage());
				}
				// Dismissed on every non-null response, whatever the result.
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
	 * Sets the join/quit button from mData, so mData must already be assigned. true gives the
	 * not-signed states ("未开放招募" when is_recruit is 0, else "加入组织"); false gives the signed
	 * states.
	 */
	private void updateSignBtnStatus(boolean beforeSigned) {
		if (beforeSigned) {
			if (mData.getIs_recruit() == 0) {
				tvAdd.setText("未开放招募");
				ivAdd.setVisibility(View.GONE);
				llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
			} else {
				tvAdd.setText("加入组织");
				ivAdd.setVisibility(View.VISIBLE);
				llAdd.setBackgroundResource(R.drawable.btn_conner);
			}
			llChat.setVisibility(View.GONE);
		} else {
			// With is_signup 2, a signup_status of "0" or "2", empty or "null" gives "取消报名"; any
			// other status gives "退出组织". Example: status "1" shows quit, status "0" shows cancel.
			// Every is_signup value other than 2 shows quit.
			if (mData.getIs_signup() == 2) {
				if (!TextUtils.isEmpty(mData.getSignup_status()) && !mData.getSignup_status().equals("null")) {
					if (!"0".equals(mData.getSignup_status()) && !"2".equals(mData.getSignup_status())) {
						tvAdd.setText("退出组织");
						ivAdd.setVisibility(View.GONE);
						llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
						try {
							if (is_consult.equals("1") || is_consult.equals("2")) {
								llChat.setVisibility(View.GONE);
							} else {
								llChat.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						tvAdd.setText("取消报名");
						ivAdd.setVisibility(View.GONE);
						llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
						llChat.setVisibility(View.GONE);
					}
				} else {
					tvAdd.setText("取消报名");
					ivAdd.setVisibility(View.GONE);
					llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
					llChat.setVisibility(View.GONE);
				}
			} else {
				tvAdd.setText("退出组织");
				ivAdd.setVisibility(View.GONE);
				llAdd.setBackgroundResource(R.drawable.btn_conner_gray);
				try {
					if (is_consult.equals("1") || is_consult.equals("2")) {
						llChat.setVisibility(View.GONE);
					} else {
						llChat.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Posts JoinInGroup with the user id and organization id. On success it marks mData as pending
	 * (is_signup 2, signup_status "0") before updateSignBtnStatus(false), so the button shows "取消报名".
	 */
	private void signUP() {
		JoinInGroup.Params params = new JoinInGroup.Params();
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		params.id = groupId;
		TypeToken<JoinInGroup.ResponseModel> type = new TypeToken<JoinInGroup.ResponseModel>() {
		};
		Request request = RequestFactory.instance().getPostRequest(//
					JoinInGroup.getUrl(), params, new ObjectResonseListener<JoinInGroup.ResponseModel>(type.getType()) {
						@Override
						public void onReceiveResponseModel(JoinInGroup.ResponseModel response) {
							if (response != null && response.status) {
								mData.setIs_signup(2);
								mData.setSignup_status("0");
								updateSignBtnStatus(false);
								UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "申请发送成功\n等待组织审核", 0);
							} else {
								UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, response != null ? response.message : "申请加入组织失败！", 1);
							}
						}
						public void onRequestFailed(VolleyError failedInfo) {
							UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "申请加入组织失败！", 1);
						}
					});
		// Tagged so onDestroy can drop the request if the page closes first.
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
	}
	/**
	 * One QuitGroup request serves both withdrawing an application and leaving. On success the
	 * button returns to the join state and mData is reset to is_signup 0.
	 */
	private void cancelSignUP() {
		QuitGroup.Params params = new QuitGroup.Params();
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		params.id = groupId;
		TypeToken<QuitGroup.ResponseModel> type = new TypeToken<QuitGroup.ResponseModel>() {
		};
		Request request = RequestFactory.instance().getPostRequest(QuitGroup.getUrl(), params, new ObjectResonseListener<QuitGroup.ResponseModel>(type.getType()) {
			@Override
			public void onReceiveResponseModel(QuitGroup.ResponseModel response) {
				if (response != null && response.status) {
					updateSignBtnStatus(true);
					mData.setIs_signup(0);
					mData.setSignup_status("0");
					UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "已退出该组织\n期待再次加入", 0);
				} else {
					UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, response != null ? response.message : "退出组织失败！", 1);
				}
			}
			public void onRequestFailed(VolleyError failedInfo) {
				UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "退出组织失败！", 1);
			}
		});
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
	}
	/**
	 * Posts SetMain for this organization. On success mData records is_main 1, the control is
	 * hidden, and the category row is hidden too when there are no tags.
	 */
	private void setMain() {
		SetMain.Params params = new SetMain.Params();
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		params.id = groupId;
		TypeToken<SetMain.ResponseModel> type = new TypeToken<SetMain.ResponseModel>() {
		};
		Request request = RequestFactory.instance().getPostRequest(SetMain.getUrl(), params, new ObjectResonseListener<SetMain.ResponseModel>(type.getType()) {
			@Override
			public void onReceiveResponseModel(SetMain.ResponseModel response) {
				if (response != null && response.status) {
					mData.setIs_main(1);
					tvSetMain.setVisibility(View.GONE);
					if (TextUtils.isEmpty(mData.getCategory())) llGroupCategory.setVisibility(View.GONE);
					UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "设置主机构成功", 0);
				} else {
					UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, response != null ? response.message : "设置主机构失败！", 1);
				}
			}
			public void onRequestFailed(VolleyError failedInfo) {
				UiCommon.INSTANCE.showTipDialog(GroupDetailActivity.this, "设置主机构失败！", 1);
			}
		});
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
	}
	/**
	 * 评论
	 * 
	 * @param pid
	 * @param hintDefaultText
	 */
	public void comment(final String pid, String hintDefaultText) {
		// Commenting requires login; a logged-out user only gets the login screen.
		if (!App.me.loginCenter2.isLoggedin()) {
			App.me.loginCenter2.logIn(this);
			return;
		}
		// On confirm, CommentUtil posts the text for type "department" and this organization's id,
		// with pid as the parent. A top-level comment passes groupId itself as pid.
		UiCommon.INSTANCE.showShowCommentDialog(this, hintDefaultText, new CommentListener() {
			@Override
			public void onCancl(Dialog dialog) {
				dialog.cancel();
			}
			@Override
			public void onConfirm(final Dialog dialog, String content) {
				CommentUtil.comment(GroupDetailActivity.this, "department", groupId, content, pid, new CommentListener2() {
					@Override
					public void onSuccess() {
						// Success closes the input dialog and reloads the whole page, which also
						// resets comments to page 1.
						dialog.cancel();
						loadData();
					}
					// A failed post leaves the dialog open so the typed text is not lost.
					public void onFail() {
					}
					@Override
					public void onOver() {

					}
				});
			}
		});
	}
	/**
	 * Bus event handler for a new comment. With an empty count or fewer than 5 the whole page
	 * reloads; otherwise only the count is raised. Example: "7" becomes "8" in the header with no
	 * reload.
	 */
	@Subscribe
	public void commentAdd(CommentsEvent commentsEvent) {
		if (TextUtils.isEmpty(mData.getMessage_total()) || Integer.parseInt(mData.getMessage_total()) < 5) {
			loadData();
		} else {
			mData.setMessage_total(String.valueOf(Integer.parseInt(mData.getMessage_total()) + 1));
			tvCommentNum.setText(getString(R.string.str3, mData.getMessage_total()));
		}
	}
	/**
	 * Page number of the last comment page requested; loadMessage resets or increments it.
	 */
	private int	curPage	= 1;
	public void onClick(View v) {
		switch (v.getId()) {
			// Follow needs a logged-in user; otherwise the login screen opens instead.
			case R.id.lin_collection :
				if (!App.me.loginCenter2.isLoggedin()) {
					App.me.loginCenter2.logIn(GroupDetailActivity.this);
				} else {
					Follow(groupId);
				}
				break;
			case R.id.llComment :
				// Top-level comment: the organization id is passed as the parent id with an empty
				// hint.
				comment(groupId, "");
				break;
			case R.id.llGoComents :
				if (mData != null && mData.getMessage_list() != null) {
					mData.getMessage_list().size();
				}
				break;
			// Opens the full introduction page only when both a content URL and share data are
			// present; any exception here is swallowed.
			case R.id.llGoDetail :
				try {
					if (mData != null) {
						if (!TextUtils.isEmpty(mData.getContent_url()) && mData.getApp_share() != null) {
							WebActivity.go(this, "", mData.getContent_url());
						}
					}
				} catch (Exception e) {
				}
				break;
			default :
				break;
		}
	}
	/**
	 * Posts follow_type for this department to the zyz_follow endpoint. Each success flips both
	 * the stored action and the icon. Example: "follow" succeeds → "cancel_follow" with the
	 * collected icon.
	 */
	private void Follow(String id) {
		DialogToast.showLoadingDialog(this);// 加载
		Map<String, String> map = new HashMap<String, String>();
		// Same zyzid rule as loadData: a missing value or the literal text "null" is sent as
		// empty.
		if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
			map.put("zyzid", "");
		} else {
			map.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
		}
		map.put("follow_type", follow_type);
		map.put("type", "department");
		map.put("type_id", id);
		
		OkGo.<String> post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.zyz_follow))).params(ZyhHttp.getPostRequest(map))//
					                .execute(new StringCallback() {
						                public void onSuccess(String s, Call call, Response response) {
							                DialogToast.dialogdismiss();// 加载
							                Gson gson = new Gson();
							                if (s == null) return;
							                PublicXiaopangBean bean = gson.fromJson(s, PublicXiaopangBean.class);
							                // A false status shows the server's message and leaves
							                // follow_type and the icon unchanged.
							                if (bean == null || (!bean.isStatus())) {
								                if (bean != null) DialogToast.showFailureToastShort(bean.getMessage());
								                return;
							                }
							                if (follow_type.equals("cancel_follow")) {
								                follow_type = "follow";
								                iv_collection.setImageResource(R.drawable.not_collected);
							                } else {
								                follow_type = "cancel_follow";
								                iv_collection.setImageResource(R.drawable.already_collected_icon);
							                }

						                };
						                public void onError(Call call, Response response, Exception e) {
							                super.onError(call, response, e);
							                DialogToast.dialogdismiss();
						                }
						                public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {}
					                });
	}
	
	/**
	 * Reads rl2's bottom once the window has focus, when layout has finished and the value is no
	 * longer 0.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			headerHeight = rl2.getBottom();
		}
	}
	
	/**
	 * Above 130dp of scroll the title bar turns solid green, shows "组织详情" and uses the plain
	 * icons, with 15dp padding on share. At or below that threshold it goes back to transparent
	 * with the overlay icons and 10dp padding.
	 */
	public void onScroll(int y) {
		if (y > UiCommon.INSTANCE.convertDip2Pixel(130)) {
			btnLeft.setImageResource(R.drawable.return_while_icon);
			btnLeft.setPadding(0, 0, 0, 0);
			tvTitle.setText("组织详情");
			btnRight.setImageResource(R.mipmap.share_icon);
			btnRight.setPadding(App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15), App.me.getScreen().dp2px(15));
			rl.setBackgroundColor(getResources().getColor(R.color.green));
		} else {
			btnLeft.setImageResource(R.mipmap.weball_return_icon);
			btnLeft.setPadding(App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10));
			tvTitle.setText("");
			btnRight.setImageResource(R.mipmap.weball_share_icon);
			btnRight.setPadding(App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10), App.me.getScreen().dp2px(10));
			rl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
	}
	/**
	 * Filled by bindData and handed to shareUtil.open by the share button and the permission
	 * callback.
	 */
	AppShare					appShare	= new AppShare();

	/**
	 * Hands activity results to UMShareAPI so the share flow started by shareUtil gets its result.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Starts this page with the id as an extra. One hard-coded id is skipped, so calling go() with
	 * it does nothing.
	 */
	public static void go(Context context, String id) {
		if (!"1474445511144f5d954255927464a899c50cb7ed45e7a".equals(id)) {
			Intent intent = new Intent(context, GroupDetailActivity.class);
			intent.putExtra(BUNDLE_KEY_GROUP_ID, id);
			context.startActivity(intent);
		}

	}

}
