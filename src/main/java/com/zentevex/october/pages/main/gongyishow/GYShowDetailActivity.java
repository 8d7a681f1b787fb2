/*
 * Shows one post identified by the "topicid" extra and lets the viewer like it, comment on it,
 * share it, report it, block it, or delete it when they are its author. onCreate wires the views,
 * reads the extra, starts the like-avatar request, opens the comment tab and fetches the post
 * through OkGo. The parsed post is stored in data, and bindData paints the header from it. Click
 * handlers and comment or like callbacks read data, change its counters in place, refresh the
 * badges, and post an UpdateGongyiEvent on BusProvider so that other screens can sync. Pull-down
 * reloads the likes and comments, and pull-up loads more into the fragment of the current tab.
 */
package com.zentevex.october.pages.main.gongyishow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExFragmentActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.ReportShowActivity;
import com.zentevex.october.activity.show.ActivityGYShowActivity;
import com.zentevex.october.activity.show.LocationMapActivity;
import com.zentevex.october.adapter.MyLikeGridAdapter;
import com.zentevex.october.bean.BaseBeanWTF;
import com.zentevex.october.bean.GYShowDetailBean;
import com.zentevex.october.fragments.CommentFragment;
import com.zentevex.october.fragments.ZanFragment;
import com.zentevex.october.listener.CommentListener;
import com.zentevex.october.listener.CommentListener2;
import com.zentevex.october.listener.DialogListener;
import com.zentevex.october.listener.LoadDataListener;
import com.zentevex.october.pages.main.gongyishow.event.UpdateGongyiEvent;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.DeleteCommentRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.util.CommentUtil;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.JsonObjectPostRequest;
import com.zentevex.october.util.RelativeDateFormat;
import com.zentevex.october.util.ShareUtil;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.SimpleImageLoader;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.RoundNetworkImageView;
import com.zentevex.october.view.ShootingStarView;
import com.zentevex.october.view.pullableview.PullToRefreshLayout;
import com.zentevex.october.view.pullableview.PullableScrollView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the click listener for every view registered with setOnClickListener(this), routing
 * them by id in onClick. It is also the SwipeRefreshLayout refresh listener.
 */
public class GYShowDetailActivity extends ExFragmentActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Built from toString(), so each instance gets its own tag value.
     */
    public final String TAG = this.toString();
    private RoundNetworkImageView ivHead;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvType;
    private TextView tvContent;
    private NineGridView grid;
    private TextView tvTabLeft;//评论
    private ImageView ivTabLeft;//评论
    private TextView tvTabRight;//赞
    private ImageView ivTabRight;//赞

    private ImageView ivZan;//点赞
    private ImageView locationInShow;//定位
    private ImageView imgLike;//点赞

    private LinearLayout llCommentBar;
    private PullableScrollView myScrollView;
    private LinearLayout llCommentBarContainer1;
    private LinearLayout llCommentBarContainer2;
    private LinearLayout llBottomSpace;
    private LinearLayout rlayout;
    private int searchLayoutTop;
    /**
     * Display height in pixels, captured in initData and used by setBottomSpaceHeight to size the
     * filler below the comment bar.
     */
    private int screen_height;

    private TextView tv_collection;

    private ImageView btnRight;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds "click" or "cancel_click", chosen in doShowLike before the request. The success
     * callback reads it back to decide which way to move the like state and count.
     */
    String oper;

    private PullToRefreshLayout refresh_view;

    private GridView likeGrid;
    private MyLikeGridAdapter myLikeGridAdapeter;
    View noPraiseView;

    /**
     * Taken from the launching intent and sent with the detail, like, comment and delete requests.
     * It stays null when the extra is absent.
     */
    private String topicid; // 文章id
    private SimpleDateFormat format;
    private SimpleDateFormat format2;
    /**
     * Stays null until loadData parses a response. bindData returns early while it is null, and
     * the click handlers dereference it.
     */
    private GYShowDetailBean.DataBean data;

    private int statusBarHeight;
    private RelativeLayout rl;
    private ShootingStarView shootingStarView;//明星
    private int headerHeight;

    /**
     * The order is fixed: the NineGridView loader is set before any grid adapter exists, initData
     * reads topicid before loadData sends it, and setupView finds the tab views that changeTab(0)
     * then colours.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gy_showdetail);
        // The NineGridView loader is set globally, so every image in the grid goes through
        // GlideImageLoader below.
        NineGridView.setImageLoader(new GlideImageLoader());
        findViewById(R.id.do_share).setOnClickListener(this);
        findViewById(R.id.do_show_other_function).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
        likeGrid = findViewById(R.id.like_grid);
        initData();
        setupView();
        // Opening on tab 0 creates and adds the CommentFragment and sets currentTab to 0 before
        // any pull-up can route to it.
        changeTab(0);
        loadData();
        noPraiseView = findViewById(R.id.ll_no_praise);
        myLikeGridAdapeter = new MyLikeGridAdapter();
        myLikeGridAdapeter.setContext(this);
        likeGrid.setAdapter(myLikeGridAdapeter);
        // The avatar grid only displays who liked the post; taps and long presses on it are
        // disabled.
        likeGrid.setClickable(false);
        likeGrid.setLongClickable(false);
    }

    /**
     * Does the same work as a pull-down on refresh_view: it re-requests the like avatars and
     * refreshes the comment list if that fragment exists.
     */
    @Override
    public void onRefresh() {
        initLikeData();
        //刷新评论列表
        if (commentFragment != null) {
            commentFragment.refreshData();
        }
    }

    /**
     * Reads topicid only when the bundle exists and contains the key; otherwise the previous value
     * is kept. It also builds a full date-time pattern and a shorter month-day pattern, records
     * the screen height, and ends by requesting the like list.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("topicid")) {
            topicid = bundle.getString("topicid");
        }
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format2 = new SimpleDateFormat("MM-dd HH:mm");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_height = dm.heightPixels;
        initLikeData();
    }

    /**
     * Requests the users who liked this post through Volley with type "card_show". type_id comes
     * from getUid, so before the detail arrives the intent's topicid is used. The zyzid is
     * whatever string is stored under KEY_LOGIN_INFO2, and it may be null.
     */
    private void initLikeData() {
        final ZanRequest.Params params = new ZanRequest.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);

        params.type_id = getUid();
        params.type = "card_show";
        Type type = new TypeToken<ZanRequest.ResponseModel>() {
        }.getType();

        JsonObjectPostRequest jsonObjectRequest = RequestFactory.instance().getPostRequest(ZanRequest.getUrl(),
                params, new ObjectResonseListener<ZanRequest.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(final ZanRequest.ResponseModel model) {

                        // The "no likes" placeholder shows when the list is null or empty and
                        // hides as soon as there is at least one entry.
                        noPraiseView.setVisibility(model.data != null && model.data.size() > 0 ? View.GONE : View.VISIBLE);
                        myLikeGridAdapeter.setDataList(model.data);
                        myLikeGridAdapeter.notifyDataSetChanged();
                        // refreshFinish(0) ends the pull-to-refresh state as a success, and the
                        // failure path below passes 1.
                        refresh_view.refreshFinish(0);
                    }

                    @Override
                    public void onRequestFailed(final VolleyError error) {
                        DialogToast.showFailureToastShort(error.toString());
                        refresh_view.refreshFinish(1);
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                    }
                }
        );
        App.me.mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Finds and wires every header, tab and footer view. btnRight always gets the delete icon
     * here, but bindData decides whether it is visible.
     */
    private void setupView() {
        rl = findViewById(R.id.rl);
        // customNavBarSize3 adjusts the title bar container rl and returns a height, which is kept
        // in statusBarHeight.
        statusBarHeight = App.me.customNavBarSize3(rl);
        ImageView btnLeft = findViewById(R.id.btnLeft);
        TextView tvTitle = findViewById(R.id.tvTitle);
        btnRight = findViewById(R.id.btnRight);
        tvTitle.setText("风采秀正文");
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnRight.setImageResource(R.drawable.btn_del_40);
        tv_collection = findViewById(R.id.tv_collection);
        tv_collection.setText("评论");
        ivHead = findViewById(R.id.ivHead);
        tvName = findViewById(R.id.tvName);
        tvTime = findViewById(R.id.tvTime);
        tvType = findViewById(R.id.tvType);
        tvContent = findViewById(R.id.tvContent);
        grid = findViewById(R.id.grid);
        grid.setVisibility(View.VISIBLE);

        tvTabLeft = (TextView) findViewById(R.id.tvTabLeft);
        ivTabLeft = (ImageView) findViewById(R.id.ivTabLeft);
        tvTabRight = (TextView) findViewById(R.id.tvTabRight);
        ivTabRight = (ImageView) findViewById(R.id.ivTabRight);

        ivZan = (ImageView) findViewById(R.id.ivZan);
        locationInShow = findViewById(R.id.location_in_show);
        llCommentBar = (LinearLayout) findViewById(R.id.llCommentBar);
        myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
        llCommentBarContainer1 = (LinearLayout) findViewById(R.id.llCommentBarContainer1);
        llCommentBarContainer2 = (LinearLayout) findViewById(R.id.llCommentBarContainer2);
        llBottomSpace = (LinearLayout) findViewById(R.id.llBottomSpace);

        rlayout = (LinearLayout) findViewById(R.id.rlayout);
        findViewById(R.id.do_show_like).setOnClickListener(this);
        imgLike = findViewById(R.id.do_show_like);
        findViewById(R.id.do_comment).setOnClickListener(this);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the avatar do nothing until the post has loaded and carries an author
                // id.
                if (data == null || data.getZyzid() == null) return;
                MyNameCardActivity.go(GYShowDetailActivity.this, data.getZyzid());
            }
        });
        refresh_view = findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                initLikeData();
                //刷新评论列表
                if (commentFragment != null) {
                    commentFragment.refreshData();
                }
            }

            // Pull-up loads the next page of whichever tab is showing: 0 for comments, 1 for
            // likes. The listener below ends the load-more state when a fragment reports
            // over(false).
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                if (currentTab == 0) {
                    commentFragment.loadData(true);
                } else if (currentTab == 1) {
                    zanFragment.loadData(true);
                }
            }
        });
        // Both pull-down refresh and pull-up load-more are enabled on the same layout.
        refresh_view.setCanPuLLUP(true);
        refresh_view.setCanRefresh(true);

        shootingStarView = findViewById(R.id.ll_shooting_star);
        findViewById(R.id.llLeft).setOnClickListener(this);
        findViewById(R.id.llRight).setOnClickListener(this);
        findViewById(R.id.llComment).setOnClickListener(this);
        findViewById(R.id.llZan).setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    /**
     * 获取文章
     */
    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null)) || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        }
        params.put("topicid", topicid);
        OkGo.
                <String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_detail)))
                .tag(this)
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String resultStr, Call call, Response response) {
                        if (resultStr != null) {
                            // A non-null body is parsed straight into GYShowDetailBean; its data
                            // section replaces the field and is painted at once.
                            GYShowDetailBean bean = new Gson().fromJson(resultStr, GYShowDetailBean.class);
                            data = bean.getData();
                            bindData();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                    }
                });
    }

    /**
     * Deletes the whole post by topicid, not a single comment. A loading dialog stays up until
     * onRequestFinished dismisses it on both the success and failure paths.
     */
    public void deleteShow() {
        DialogToast.showLoadingDialog(this, "正在删除风采秀..");
        final DeleteCommentRequest.Params params = new DeleteCommentRequest.Params();
        params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
        params.topicid = topicid;
        Type type = new TypeToken<DeleteCommentRequest.ResponseModel>() {
        }.getType();
        JsonObjectPostRequest jsonObjectRequest = RequestFactory.instance().getPostRequest(DeleteCommentRequest.getGongyiDeleteUrl(),
                params, new ObjectResonseListener<DeleteCommentRequest.ResponseModel>(type) {
                    @Override
                    public void onReceiveResponseModel(final DeleteCommentRequest.ResponseModel model) {
                        // Only a model whose status is true counts as deleted. The event carries
                        // type 1 and the current data so listeners can drop the post, and then the
                        // screen closes.
                        if (model != null && model.status) {
                            UpdateGongyiEvent event = new UpdateGongyiEvent();
                            event.data = data;
                            event.type = 1;
                            BusProvider.getInstance().post(event);
                            finish();
                        }
                    }

                    @Override
                    public void onRequestFailed(final VolleyError error) {
                        // A failure leaves the screen open and shows the Volley error message.
                        DialogToast.showToastShort(GYShowDetailActivity.this, error.getMessage());
                    }

                    @Override
                    public void onRequestFinished() {
                        super.onRequestFinished();
                        DialogToast.dialogdismiss();
                    }
                }
        );
        App.me.mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Paints the header from data. It is called once per successful detail load and does nothing
     * while data is null.
     */
    private void bindData() {
        if (data == null) return;
        // The delete button shows only when the post's author id matches the stored login id,
        // compared case-insensitively. It is INVISIBLE rather than GONE, so it keeps its space in
        // the title bar.
        if (data.getZyzid().equalsIgnoreCase(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))) {
            btnRight.setVisibility(View.VISIBLE);
        } else {
            btnRight.setVisibility(View.INVISIBLE);
        }
        // A grey location icon marks a post without an address.
        locationInShow.setImageResource(TextUtils.isEmpty(data.getAddress()) ? R.mipmap.location_in_show_gray : R.mipmap.location_in_show);
        if (!TextUtils.isEmpty(data.getZyz_star())) {
            int starNum = Integer.parseInt(data.getZyz_star());
            shootingStarView.setStarNum(starNum);
        }
        if (!TextUtils.isEmpty(data.getAddress_area())) {
            // address_area is split on a literal "|" and used only when it yields exactly three
            // parts. For example, "A|B|C" with address "X" shows "B·X", and without an address it
            // shows "A·B·C". Any other part count leaves the label unchanged, and an empty area
            // shows the current city name.
            String[] address_areas = data.getAddress_area().split("\\|");
            if (address_areas != null && address_areas.length == 3) {
                if (!TextUtils.isEmpty(data.getAddress())) {
                    ((TextView) findViewById(R.id.tv_location)).setText(address_areas[1] + "·" + data.getAddress());
                } else {
                    ((TextView) findViewById(R.id.tv_location)).setText(address_areas[0] + "·" + address_areas[1] + "·" + address_areas[2]);
                }
            }
        } else {
            ((TextView) findViewById(R.id.tv_location)).setText(App.me.Loc_City.getName());
        }

        // The comment badge is updated only when the count parses to a positive number; for zero
        // or an empty value it keeps whatever state it already had.
        if (!TextUtils.isEmpty(data.getComments()) && Integer.parseInt(data.getComments()) > 0) {
            if (!TextUtils.isEmpty(data.getComments()) && !data.getComments().equals("0")) {
                tvTabLeft.setVisibility(View.VISIBLE);
                tvTabLeft.setText(data.getComments());
            } else {
                tvTabLeft.setVisibility(View.GONE);
            }
        }
        // The like-count badge follows the same rule as the comment badge: it is shown with the
        // number only when the count is positive.
        if (!TextUtils.isEmpty(data.getClick_total()) && Integer.parseInt(data.getClick_total()) > 0) {
            if (!TextUtils.isEmpty(data.getClick_total()) && !data.getClick_total().equals("0")) {
                tvTabRight.setVisibility(View.VISIBLE);
                tvTabRight.setText(data.getClick_total());
            } else {
                tvTabRight.setVisibility(View.GONE);
            }
        }
        // is_click "1" means the current user has already liked the post, so both like icons take
        // their active state.
        if (!TextUtils.isEmpty(data.getIs_click()) && "1".equalsIgnoreCase(data.getIs_click())) {
            ivZan.setImageResource(R.drawable.already_thumbs_up_icon);
            imgLike.setImageResource(R.mipmap.show_like_red);
        } else {
            ivZan.setImageResource(R.drawable.thumbs_up_icon);
            imgLike.setImageResource(R.mipmap.show_likes);
        }

        if (!TextUtils.isEmpty(data.getZyz_avatar())) {
            ivHead.setImageUrl(data.getZyz_avatar(), SimpleImageLoader.getImageLoader());
            ivHead.setDefaultImageResId(R.mipmap.placehold_bg);
            ivHead.setErrorImageResId(R.mipmap.placehold_bg);
        } else {
            ivHead.setImageResource(R.mipmap.placehold_bg);
        }
        if (!TextUtils.isEmpty(data.getZyz_name())) {
            tvName.setText(data.getZyz_name());
        } else {
            tvName.setText("");
        }
        if (!TextUtils.isEmpty(data.getCreate_time())) {
            // create_time is in seconds and is multiplied by 1000 for RelativeDateFormat. For
            // example, "1500000000" becomes 1500000000000 milliseconds.
            tvTime.setText(RelativeDateFormat.format(Long.parseLong(data.getCreate_time()) * 1000));
        } else {
            tvTime.setText("");
        }
        if (!TextUtils.isEmpty(data.getCard_name())) {
            tvType.setText(data.getCard_name());
        } else {
            tvType.setText("");
        }
        // Tapping the type row opens the list of posts of that type, passing the type id and card
        // name from data.
        findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(GYShowDetailActivity.this, ActivityGYShowActivity.class);
                intent.putExtra("type_id", data.getType_id());
                intent.putExtra("typeName", data.getCard_name());
                startActivity(intent);
            }
        });

        if (!TextUtils.isEmpty(data.getContent())) {
            tvContent.setText(data.getContent());
        } else {
            tvContent.setText("");
        }
        // Thumbnails and full images are paired by index: entry i of small_attach becomes the
        // thumbnail and entry i of attach becomes the preview. The loop runs over small_attach, so
        // a null small_attach gives the adapter an empty list even though the grid is visible.
        if (data.getAttach() != null && data.getAttach().size() > 0) {
            grid.setVisibility(View.VISIBLE);
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            List<String> smallAttach = data.getSmall_attach();
            List<String> bigAttach = data.getAttach();
            if (smallAttach != null) {
                for (int i = 0; i < smallAttach.size(); ++i) {
                    ImageInfo item = new ImageInfo();
                    item.setThumbnailUrl(smallAttach.get(i));
                    item.setBigImageUrl(bigAttach.get(i));
                    imageInfo.add(item);
                }
            }
            NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(this, imageInfo);
            grid.setAdapter(nineGridViewClickAdapter);
        } else {
            grid.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the server's topic id once the detail has loaded and the intent's id before that, so
     * requests sent early still carry an id.
     */
    public String getUid() {
        if (data != null) {
            return data.getTopicid();
        } else {
            return topicid;
        }

    }

    private CommentFragment commentFragment;
    private ZanFragment zanFragment;

    /**
     * Zero animation resources make tab switches immediate.
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 设置切换动画
        transaction.setCustomAnimations(0, 0);
        return transaction;
    }

    /**
     * 0 means the comment tab and 1 means the like tab; onLoadMore reads it to choose the
     * fragment.
     */
    private int currentTab = 0;

    /**
     * Any value other than 0 is treated as the like tab. The indicator under the selected tab
     * turns green and the other turns grey.
     */
    private void changeTab(int newTab) {
        if (newTab == 0) {
            ivTabLeft.setImageResource(R.color.green);
            ivTabRight.setImageResource(R.color.darker_gray);
            setTabSelection(0);
        } else {
            ivTabLeft.setImageResource(R.color.darker_gray);
            ivTabRight.setImageResource(R.color.green);
            setTabSelection(1);
        }
        currentTab = newTab;
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页对应的下标。0表示评论页，1表示赞页。
     */
    private void setTabSelection(int index) {
        // Every known fragment is hidden first, so exactly one tab is visible after the commit.
        // Each fragment is created and added under its class name only the first time; later
        // selections just show the existing instance. Both fragments report through the same
        // listener.
        FragmentTransaction transaction = obtainFragmentTransaction(index);
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (commentFragment == null) {
                    commentFragment = new CommentFragment();
                    commentFragment.setListener(listener);
                    transaction.add(R.id.tab_content, commentFragment, CommentFragment.class.getName());
                } else {
                    transaction.show(commentFragment);
                }

                break;
            case 1:
                if (zanFragment == null) {
                    zanFragment = new ZanFragment();
                    zanFragment.setListener(listener);
                    transaction.add(R.id.tab_content, zanFragment, ZanFragment.class.getName());
                } else {
                    transaction.show(zanFragment);
                }

                break;

        }
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (commentFragment != null) {
            transaction.hide(commentFragment);
        }
        if (zanFragment != null) {
            transaction.hide(zanFragment);
        }
    }

    /**
     * Called by the tab fragments when a load ends. Only over(false), a load-more, finishes
     * refresh_view's load-more state, with code 0.
     */
    LoadDataListener listener = new LoadDataListener() {
        @Override
        public void over(final boolean reflash) {
            if (!reflash) {
                refresh_view.loadmoreFinish(0);
            }
        }

        @Override
        public void loadOver() {
        }

        @Override
        public void refreshOver() {
        }
    };

    /**
     * Requires a logged-in user; otherwise the login flow starts and no dialog appears. pid is the
     * parent comment id, and the footer buttons pass "" to post a top-level comment. str is handed
     * to the comment dialog.
     */
    public void comment(final String pid, final String str) {
        boolean isLoggedin = App.me.loginCenter2.isLoggedin();
        if (!isLoggedin) {
            App.me.loginCenter2.logIn(this);
            return;
        }

        UiCommon.INSTANCE.showShowCommentDialog(this, str, new CommentListener() {
            @Override
            public void onCancl(Dialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onConfirm(Dialog dialog, String message) {
                CommentUtil.comment(GYShowDetailActivity.this,
                        "card_show", topicid, message, pid, new CommentListener2() {
                            @Override
                            public void onSuccess() {
                                dialog.cancel();
                                // The count is updated locally instead of reloading the post, for
                                // example "4" becomes "5". The badge then shows the new number,
                                // the comment list reloads from its first page, and the updated
                                // data is broadcast.
                                data.setComments(String.valueOf(Integer.parseInt(data.getComments()) + 1));
                                if (!TextUtils.isEmpty(data.getComments()) && !data.getComments().equals("0")) {
                                    tvTabLeft.setVisibility(View.VISIBLE);
                                    tvTabLeft.setText(data.getComments());
                                } else {
                                    tvTabLeft.setVisibility(View.GONE);
                                }
                                if (commentFragment != null) {
                                    commentFragment.loadData(false);
                                }
                                UpdateGongyiEvent event = new UpdateGongyiEvent();
                                event.data = data;
                                BusProvider.getInstance().post(event);
                            }

                            @Override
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
     * Deletes one comment through OkGo. The loading dialog is dismissed after every success body
     * and after errors. The request has no tag.
     */
    public void deleteComment(String zyzid, String depid, String messageid) {
        DialogToast.showLoadingDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("zyzid", zyzid);
        params.put("depid", depid);
        params.put("messageid", messageid);
        OkGo.
                <String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.message_delete)))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String resultStr, Call call, Response response) {
                        if (resultStr != null) {
                            BaseBeanWTF baseBeanWTF = new Gson().fromJson(resultStr, BaseBeanWTF.class);
                            // errCode "0000" means the call was accepted, and the count only drops
                            // when status is also "true". Any other code shows the server message
                            // instead.
                            if (baseBeanWTF.getErrCode().equals("0000")) {
                                if (baseBeanWTF.getStatus().equals("true")) {
                                    // Decrements the local count, for example "1" becomes "0".
                                    // That hides the badge because the visibility check treats "0"
                                    // as nothing to show.
                                    data.setComments(String.valueOf(Integer.parseInt(data.getComments()) - 1));
                                    if (!TextUtils.isEmpty(data.getComments()) && !data.getComments().equals("0")) {
                                        tvTabLeft.setVisibility(View.VISIBLE);
                                        tvTabLeft.setText(data.getComments());
                                    } else {
                                        tvTabLeft.setVisibility(View.GONE);
                                    }
                                    if (commentFragment != null) {
                                        commentFragment.loadData(false);
                                    }
                                    UpdateGongyiEvent event = new UpdateGongyiEvent();
                                    event.data = data;
                                    BusProvider.getInstance().post(event);
                                }
                            } else {
                                DialogToast.showFailureToastShort(baseBeanWTF.getMessage());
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
                    public void upProgress(long currentSize, long totalSize, float progress, long
                            networkSpeed) {
                    }
                });
    }

    /**
     * Layout has completed once the window gains focus, so getBottom returns the real bottom edge
     * of rlayout here rather than 0.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            searchLayoutTop = rlayout.getBottom();
        }
    }

    /**
     * Sizes the filler under the comment bar so the content below the bar can reach the bottom of
     * the screen. The height is the screen height minus the bar's bottom, the caller's offset,
     * 45dp, and the status bar height before Lollipop (0 from Lollipop on). For example, 1920 −
     * 1200 − 300 − 135 (45dp at density 3) − 0 = 285. The result is clamped at 0, and the width
     * is MATCH_PARENT.
     */
    public void setBottomSpaceHeight(final int bottomOffset) {
        int statusBarHeight = !App.hasLollipop() ? App.me.getStatusBarHeight() : 0;
        int value = screen_height - llCommentBarContainer1.getBottom() - bottomOffset - (int) UiCommon.INSTANCE.convertDip2Pixel(45) - statusBarHeight;
        if (value < 0) {
            value = 0;
        }
        llBottomSpace.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, value));
    }

    @Override
    public void onClick(View v) {
        // The like row and the like icon share one toggle, and the comment row and comment button
        // share the top-level comment path.
        switch (v.getId()) {
            case R.id.llZan:
                doShowLike();
                break;
            case R.id.tv_location:
                // Without both coordinates the map is not opened. Otherwise they are parsed to
                // doubles and sent with the address fields.
                if (data == null || TextUtils.isEmpty(data.getEarth_lat()) || TextUtils.isEmpty(data.getEarth_lng())) {
                    return;
                }
                Intent intent = new Intent(GYShowDetailActivity.this, LocationMapActivity.class);
                intent.putExtra("lat", Double.parseDouble(data.getEarth_lat()));
                intent.putExtra("lng", Double.parseDouble(data.getEarth_lng()));
                intent.putExtra("address", data.getAddress());
                intent.putExtra("address_detail", data.getAddress_detail());
                intent.putExtra("address_area", data.getAddress_area());
                startActivity(intent);
                break;
            case R.id.do_show_other_function:
                // The labels, icons and listeners are parallel lists, so the report action must
                // stay first and the block action second.
                String[] others = {"举报", "屏蔽"};
                int[] resIds = {R.mipmap.report_black, R.mipmap.pingbi_black};
                List<View.OnClickListener> listeners = new ArrayList<>();
                listeners.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //举报
                        Intent intent = new Intent(GYShowDetailActivity.this, ReportShowActivity.class);
                        intent.putExtra("type", "card_show");
                        intent.putExtra("type_id", getUid());
                        startActivity(intent);
                    }
                });
                listeners.add(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //屏蔽
                        UiCommon.showDeleteConfirmDialog(GYShowDetailActivity.this,
                                "",
                                "确定要屏蔽该条风采秀吗？ 屏蔽后该条风采秀将不再显示。",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String pingbiListString = SharedPreferencesUtils.getShareData("pingbiListString");
                                        // Block stores the topic id in a comma-separated
                                        // preference string, appending it with a comma, for
                                        // example "a,b" plus "c" gives "a,b,c"; the first id is
                                        // stored without a comma. The screen then closes.
                                        SharedPreferencesUtils.putShareData("pingbiListString", (!TextUtils.isEmpty(pingbiListString) ? pingbiListString + "," + getUid() : getUid()));
                                        finish();
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                    }
                });
                UiCommon.showOtherFunctionDialog(GYShowDetailActivity.this, others, resIds, listeners);
                break;
            case R.id.do_share:
                // Passes the share title, link, thumbnail and description from the loaded post to
                // ShareUtil.
                if (data == null) {
                    break;
                }
                AppShare app_share = data.getApp_share();
                ShareUtil shareUtil = new ShareUtil(this);
                String title = app_share.title;
                String linkurl = app_share.linkurl;
                String thumb = app_share.thumb;
                String desc = app_share.describe;
                shareUtil.open(title, linkurl, thumb, desc);
                break;
            case R.id.do_show_like:
                doShowLike();
                break;
            case R.id.llLeft:
                changeTab(0);
                break;
            case R.id.llRight:
                changeTab(1);
                break;
            case R.id.llComment:
            case R.id.do_comment:
                comment("", "");
                break;
            case R.id.btnRight:
                // Deletion runs only after the confirmation dialog's confirm button; cancel just
                // closes the dialog.
                UiCommon.INSTANCE.showDialog3(this, "确认删除这条风采秀吗？", new DialogListener() {
                    @Override
                    public void onCancl(Dialog dialog) {
                        dialog.cancel();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.cancel();
                        deleteShow();
                    }
                }, R.string.cancl, R.string.confirm);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the current user's like. is_click "0" sends "click", and any other value, including
     * empty, sends "cancel_click". The choice is kept in oper so the callback applies the matching
     * change.
     */
    private void doShowLike() {
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.getIs_click()) && data.getIs_click().equalsIgnoreCase("0")) {
            oper = "click";
        } else {
            oper = "cancel_click";
        }
        CommentUtil.dianzan(GYShowDetailActivity.this,
                "card_show", topicid, oper, new CommentListener2() {
                    @Override
                    public void onSuccess() {
                        if ("click".equalsIgnoreCase(oper)) {
                            data.setIs_click("1");
                            // The count moves by one in the chosen direction, for example "2"
                            // becomes "3" after a like. The badge hides when the count reaches 0.
                            data.setClick_total(String.valueOf(Integer.parseInt(data.getClick_total()) + 1));
                            imgLike.setImageResource(R.mipmap.show_like_red);
                        } else {
                            data.setIs_click("0");
                            data.setClick_total(String.valueOf(Integer.parseInt(data.getClick_total()) - 1));
                            imgLike.setImageResource(R.mipmap.show_likes);
                        }
                        if (Integer.parseInt(data.getClick_total()) > 0) {
                            tvTabRight.setText(data.getClick_total());
                            tvTabRight.setVisibility(View.VISIBLE);
                        } else {
                            tvTabRight.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(data.getIs_click()) && "1".equalsIgnoreCase(data.getIs_click())) {
                            ivZan.setImageResource(R.mipmap.already_thumbs_up_icon);
                        } else {
                            ivZan.setImageResource(R.mipmap.not_thumbs_up_icon);
                        }
                        // After the local update, the like tab reloads from its first page and the
                        // new state is broadcast. initData then re-reads the intent and
                        // re-requests the avatar grid so it includes the change.
                        if (zanFragment != null) {
                            zanFragment.loadData(false);
                        }
                        UpdateGongyiEvent event = new UpdateGongyiEvent();
                        event.data = data;
                        BusProvider.getInstance().post(event);
                        initData();
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onOver() {

                    }
                });
    }

    /**
     * Loads NineGridView images with Glide through the application context, using one drawable as
     * both placeholder and error image and caching on disk. getCacheImage always returns null.
     */
    private class GlideImageLoader implements NineGridView.ImageLoader {

        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_color)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_default_color);
            Glide.with(App.me).load(url)
                    .apply(options).into(imageView);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    }

    /**
     * Starts the detail screen for the given id under the "topicid" key that initData reads.
     */
    public static void go(Context mContext, String id) {
        Intent intent = new Intent(mContext, GYShowDetailActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString("topicid", id);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
