/*
 * Shows a yearly ranking of organizations in a pull-to-refresh list. The top three entries go into
 * a header with avatars, names, hours and a blurred background, and the remaining entries become
 * list rows. `initView` builds or reuses the root view, then `init` wires the header, adapter and
 * refresh and load callbacks, and starts the first load. Every fetch goes through
 * `loadRankCategoryData`. It posts the current city and paging fields, and then either appends the
 * response to the adapter (load more) or rebuilds the header and first-page rows (refresh). The
 * `page` field carries the paging position between these calls.
 */
package com.zentevex.october.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.adapter.RankOrgAdapter;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.bean.RankingBean;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideBlurformation;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Package com.zentevex.october.fragment
 * @Decsription 机构年排名单fragment
 */
public class OrganYearFragment extends BaseFragment {

    private static String TAG = OrganYearFragment.class.getName();

    /**
     * Cached root view. It is inflated once and reused, so a recreated fragment view hands back
     * the same hierarchy instead of inflating again.
     */
    private View view = null;

    private ListView listView;
    private RankOrgAdapter adapter;
    private RefreshableListView refreshableListView;
    private ImageView avatar_bg;
    private RoundedImageView avatar_no1,avatar_no2,avatar_no3;
    private TextView name_no1,name_no2,name_no3,hours_no1,hours_no2,hours_no3;
    private LinearLayout lin_no1,lin_no2,lin_no3;

    Area.City city;
    private Area.City curCity;
    Area.Sub sub;

    /**
     * `ordertype`, `curPage`, `hasMore` and `list` are not read anywhere in this class; only
     * `page` drives paging. `FLAG` tells initView whether it inflated a new view.
     */
    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;
    private Boolean FLAG = false;
    /**
     * Last page number requested. A refresh resets it to 1 and each load-more pre-increments it
     * before sending.
     */
    private int page = 1;
    List<GongYiShowBean.DataBean> list = new ArrayList<>();

    @Override
    public View initView() {
        // The first call inflates the layout; later calls reuse the cached `view`.
        if (view == null) {
            view = View.inflate(mContext, R.layout.fragments_ranking, null);
            FLAG = true;
        } else {
            FLAG = false;
        }
        // A view can have only one parent, so the reused view is detached from its previous
        // container before it is returned for attachment again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        if (FLAG) {
            init(view);
        }
        return view;
    }

    private void init(View view) {
        refreshableListView = view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The header is inflated against `listView` with attach set to false, so it gets list
        // layout params without being added twice.
        View mHeadView = mInflater.inflate(R.layout.organ_rank_header, listView, false);
        avatar_bg = mHeadView.findViewById(R.id.avatar_bg);
        avatar_no1 = mHeadView.findViewById(R.id.avatar_no1);
        avatar_no2 = mHeadView.findViewById(R.id.avatar_no2);
        avatar_no3 = mHeadView.findViewById(R.id.avatar_no3);
        name_no1 = mHeadView.findViewById(R.id.name_no1);
        name_no2 = mHeadView.findViewById(R.id.name_no2);
        name_no3 = mHeadView.findViewById(R.id.name_no3);
        hours_no1 = mHeadView.findViewById(R.id.hours_no1);
        hours_no2 = mHeadView.findViewById(R.id.hours_no2);
        hours_no3 = mHeadView.findViewById(R.id.hours_no3);
        lin_no1 = mHeadView.findViewById(R.id.lin_no1);
        lin_no2 = mHeadView.findViewById(R.id.lin_no2);
        lin_no3 = mHeadView.findViewById(R.id.lin_no3);

        listView.setDividerHeight(0);
        // The header is added before `setAdapter`, which older platform versions require for
        // header views. It occupies list position 0, so adapter rows start at position 1.
        listView.addHeaderView(mHeadView);

        adapter = new RankOrgAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Takes the city selected app-wide, but each request reads its city from shared
        // preferences instead of from this field.
        city = App.me.select_city;

        //设置刷新回调的类
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView view) {
                // Pull-down refresh reloads from page 1 and rebuilds the header.
                loadRankCategoryData(false);
            }
        }, TAG);
        //设置上拉加载的回调
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView view) {
                // Drag-up load asks for the next page and appends it to the adapter.
                loadRankCategoryData(true);
            }
        });
        // Initial load when the view is set up, with a blocking loading dialog.
        loadRankCategoryData(false);
        refreshableListView.setEmptyMessage("暂未找到爱心排名");
    }

    private void loadRankCategoryData(final boolean loadMore) {
        if(!loadMore){
            // Only refreshes show the loading dialog; load-more relies on the list's own footer
            // indicator.
            DialogToast.showLoadingDialog(getActivity());
        }
        final HashMap<String, String> stringStringHashMap = new HashMap<>();
        //当前城市
        Gson gson = new Gson();
        // The city is stored as JSON under "location_city2". A missing key falls back to "{}",
        // which Gson turns into a `City` object with unset fields rather than null.
        String location_city2 = App.me.mSharedPreferences.getString("location_city2", "{}");
        curCity = gson.fromJson(location_city2, Area.City.class);
        if (curCity != null) {
            stringStringHashMap.put("city", curCity.id);
            stringStringHashMap.put("app_city",curCity.id);
        }
        stringStringHashMap.put("category_one", "department");
        stringStringHashMap.put("category_two", "department_year");
        stringStringHashMap.put("pagesize","10");
        if (loadMore) {
            // Pre-increment: if `page` is 1, the request carries "2" and `page` becomes 2. The
            // next load-more then asks for "3".
            stringStringHashMap.put("page",""+ ++page);
        } else {
            page = 1;
            stringStringHashMap.put("page",""+ page);
        }
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.ranking_click)))
                .params(ZyhHttp.getPostRequest(stringStringHashMap)).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Dismisses the dialog on every successful response, including load-more calls
                // that never showed it.
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                if (s != null) {
                    final RankingBean model = gson.fromJson(s, RankingBean.class);
                    if (model != null && model.isStatus()) {
                        if (loadMore) {
                            // Load-more pages are appended whole; only the first page feeds the
                            // header, so nothing is skipped here.
                            adapter.addAllToDataList(model.getData());

                        } else {
                            // With fewer than three results only the header is filled. An empty
                            // result hides all three slots.
                            if (model.getData().size() < 3) {
                                adapter.setDataList(new ArrayList<RankingBean.DataBean>());
                                refreshableListView.enableEmptyView(model.getData().isEmpty());
                                if (model.getData().size() == 1) {
                                    lin_no1.setVisibility(View.VISIBLE);
                                    lin_no2.setVisibility(View.GONE);
                                    lin_no3.setVisibility(View.GONE);

                                    RequestOptions options = new RequestOptions()
                                            .placeholder(R.drawable.asv)
                                            .error(R.drawable.default_error);

                                    Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(options).into(avatar_no1);
                                    name_no1.setText(model.getData().get(0).getTitle());
                                    // The ranking value is shown with the "时" (hours) suffix.
                                    hours_no1.setText(model.getData().get(0).getValue() + "时");
                                    RequestOptions bgopt = new RequestOptions()
                                            .placeholder(R.drawable.asv);
                                    RequestOptions option = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity()))
                                            .error(R.drawable.default_error);

                                    // The header background is the first-ranked thumbnail, blurred
                                    // through `GlideBlurformation`.
                                    Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(option).into(avatar_bg);
                                    lin_no1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // `model` is final, so each listener captures this
                                            // response and opens the detail screen with that
                                            // entry's id.
                                            GroupDetailActivity.go(mContext,model.getData().get(0).getId());
                                        }
                                    });
                                }else if(model.getData().size() == 2){
                                    lin_no1.setVisibility(View.VISIBLE);
                                    lin_no2.setVisibility(View.VISIBLE);
                                    lin_no3.setVisibility(View.GONE);

                                    RequestOptions options = new RequestOptions()
                                            .placeholder(R.drawable.asv)
                                            .error(R.drawable.default_error);

                                    Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(options).into(avatar_no1);
                                    Glide.with(App.me).load(model.getData().get(1).getThumb()).apply(options).into(avatar_no2);
                                    name_no1.setText(model.getData().get(0).getTitle());
                                    name_no2.setText(model.getData().get(1).getTitle());

                                    hours_no1.setText(model.getData().get(0).getValue() + "时");
                                    hours_no2.setText(model.getData().get(1).getValue() + "时");
                                    RequestOptions bgopt = new RequestOptions()
                                            .placeholder(R.drawable.asv);
                                    // The two-entry case blurs with `BlurTransformation` at radius
                                    // 40 and sampling 1, unlike the one- and three-entry cases.
                                    RequestOptions option = RequestOptions.bitmapTransform(new BlurTransformation(40,1))
                                            .error(R.drawable.default_error);

                                    Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(option).into(avatar_bg);
                                    lin_no1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GroupDetailActivity.go(mContext,model.getData().get(0).getId());
                                        }
                                    });
                                    lin_no2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            GroupDetailActivity.go(mContext,model.getData().get(1).getId());
                                        }
                                    });
                                } else {
                                    lin_no1.setVisibility(View.GONE);
                                    lin_no2.setVisibility(View.GONE);
                                    lin_no3.setVisibility(View.GONE);
                                }
                            } else {
                                // With exactly three results everything sits in the header and the
                                // list part stays empty, so the empty-state view is turned off.
                                if (model.getData().size()==3){
                                    refreshableListView.enableEmptyView(false);
                                }

                                lin_no1.setVisibility(View.VISIBLE);
                                lin_no2.setVisibility(View.VISIBLE);
                                lin_no3.setVisibility(View.VISIBLE);

                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.asv)
                                        .error(R.drawable.default_error);

                                Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(options).into(avatar_no1);
                                Glide.with(App.me).load(model.getData().get(1).getThumb()).apply(options).into(avatar_no2);
                                Glide.with(App.me).load(model.getData().get(2).getThumb()).apply(options).into(avatar_no3);
                                name_no1.setText(model.getData().get(0).getTitle());
                                name_no2.setText(model.getData().get(1).getTitle());
                                name_no3.setText(model.getData().get(2).getTitle());
                                hours_no1.setText(model.getData().get(0).getValue() + "时");
                                hours_no2.setText(model.getData().get(1).getValue() + "时");
                                hours_no3.setText(model.getData().get(2).getValue() + "时");
                                RequestOptions bgopt = new RequestOptions()
                                        .placeholder(R.drawable.asv);
                                RequestOptions option = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity()))
                                        .error(R.drawable.default_error);

                                Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(option).into(avatar_bg);

                                lin_no1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GroupDetailActivity.go(mContext,model.getData().get(0).getId());
                                    }
                                });
                                lin_no2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GroupDetailActivity.go(mContext,model.getData().get(1).getId());
                                    }
                                });
                                lin_no3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GroupDetailActivity.go(mContext,model.getData().get(2).getId());
                                    }
                                });
                                // the top three are shown in the header, the rest go to the list
                                List<RankingBean.DataBean>  dataBeansTem = new ArrayList<>();
                                for (int index = 3;index<model.getData().size();index++){
                                    dataBeansTem.add(model.getData().get(index));
                                }
                                // Replaces, rather than appends to, the adapter's rows, so a
                                // refresh drops rows from earlier pages.
                                adapter.setDataList(dataBeansTem);
                            }
                        }
                        // Both finish calls run whichever mode triggered the load, so the active
                        // pull or drag indicator always stops after a successful status.
                        adapter.notifyDataSetChanged();
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    } else {
                        if (loadMore) {
                            page--;
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        // A response with a false status shows the server's message as a toast.
                        if (model != null) {
                            Toast.makeText(App.me, model.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                if (loadMore) {
                    page--;
                }
                refreshableListView.finishRefreshing();
                refreshableListView.finishLoading();
                Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
