/*
 * Shows a monthly personal ranking: the top three entries sit in a header above a pull-to-refresh
 * list, and the rest fill the list. initView inflates the layout once and calls init, which builds
 * the header and adapter, wires the pull listeners and requests the first page.
 * loadRankCategoryData posts the stored city, fixed category keys and a page number. On a fresh
 * load, its callback fills the header slots and gives entries from index 3 onward to RankAdapter;
 * on load-more it appends the whole page. Both paths share the page field, which records the page
 * last requested.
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
import com.zentevex.october.adapter.RankAdapter;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.bean.RankingBean;
import com.zentevex.october.pages.main.personal.MyNameCardActivity;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.GlideBlurformation;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PersonalMonthFragment extends BaseFragment {
    private int ordertype = 1;
    private static String TAG = PersonalMonthFragment.class.getName();
    private View view;
    private int curPage = 1;
    private RefreshableListView refreshableListView;
    private ListView listView;
    boolean hasMore = true;
    /**
     * Replaced on every request by the city parsed from shared preferences, so it always reflects
     * the most recent load.
     */
    private Area.City curCity;
    /**
     * Set from App.me.select_city in init; loadRankCategoryData declares a local with the same
     * name, so requests read the stored preference rather than this field.
     */
    Area.City city;
    Area.Sub sub;
    private RankAdapter adapter;
    /**
     * True when initView inflated a new view, false when it reused the cached one.
     */
    private Boolean FLAG = false;
    private ImageView avatar_bg;
    private RoundedImageView avatar_no1, avatar_no2, avatar_no3;
    private TextView name_no1, name_no2, name_no3, hours_no1, hours_no2, hours_no3;
    /**
     * Page number sent with the last request: a refresh resets it to 1, and each load-more
     * pre-increments it, so after a refresh two pull-ups send 2 and then 3.
     */
    private int page = 1;
    private LinearLayout lin_no1, lin_no2, lin_no3;
    List<GongYiShowBean.DataBean> list = new ArrayList<>();

    @Override
    public View initView() {
        // The inflated view is cached in the field, so a recreated fragment view reuses the same
        // hierarchy instead of inflating again.
        if (view == null) {
            view = View.inflate(mContext, R.layout.fragments_ranking, null);
            FLAG = true;
        } else {
            FLAG = false;
        }
        // A View can have only one parent; detaching the cached view from its old container keeps
        // the caller from getting an IllegalStateException when it attaches the view again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // init runs only for a newly inflated view, so listeners and the first data request are
        // set up once per view.
        if (FLAG) {
            init(view);
        }
        return view;
    }


    /**
     * Looks up the header's podium widgets, attaches the header and adapter to the inner ListView,
     * wires refresh and load listeners, then starts the first load.
     */
    private void init(View view) {
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();


        final View headerView = LayoutInflater.from(mContext).inflate(R.layout.organ_rank_header, listView, false);
        avatar_bg = (ImageView) headerView.findViewById(R.id.avatar_bg);
        avatar_no1 = (RoundedImageView) headerView.findViewById(R.id.avatar_no1);
        avatar_no2 = (RoundedImageView) headerView.findViewById(R.id.avatar_no2);
        avatar_no3 = (RoundedImageView) headerView.findViewById(R.id.avatar_no3);
        name_no1 = (TextView) headerView.findViewById(R.id.name_no1);
        name_no2 = (TextView) headerView.findViewById(R.id.name_no2);
        name_no3 = (TextView) headerView.findViewById(R.id.name_no3);
        hours_no1 = (TextView) headerView.findViewById(R.id.hours_no1);
        hours_no2 = (TextView) headerView.findViewById(R.id.hours_no2);
        hours_no3 = (TextView) headerView.findViewById(R.id.hours_no3);
        lin_no1 = (LinearLayout) headerView.findViewById(R.id.lin_no1);
        lin_no2 = (LinearLayout) headerView.findViewById(R.id.lin_no2);
        lin_no3 = (LinearLayout) headerView.findViewById(R.id.lin_no3);


        // A divider height of 0 removes the separator lines between rankings.
        listView.setDividerHeight(0);
        // The header is added before setAdapter, which older ListView versions require. It
        // occupies list position 0, so adapter rows start at position 1.
        listView.addHeaderView(headerView);
        adapter = new RankAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        city = App.me.select_city;
        // Pull-down reloads from page 1 and rebuilds the header.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshView) {
                loadRankCategoryData(false);
            }
        }, TAG);

        // Pull-up fetches the next page and appends it without touching the header.
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshView) {
                if (!hasMore) {
                    refreshableListView.finishLoading();
                    return;
                }
                loadRankCategoryData(true);

            }
        });

        // The initial load counts as a refresh, so it shows the loading dialog.
        loadRankCategoryData(false);
        // Text the list shows when it has no rows.
        refreshableListView.setEmptyMessage("暂未找到爱心排名");
    }


    /**
     * With loadMore false, shows a loading dialog, resets to page 1, and on success replaces the
     * header and the list. With loadMore true, requests page+1 without a dialog and appends the
     * results.
     */
    private void loadRankCategoryData(final boolean loadMore) {
        if (!loadMore) {
            DialogToast.showLoadingDialog(getActivity());
        }
        HashMap<String, String> hashMap = new HashMap<>();
        Gson gson = new Gson();
        // The city is read as JSON from the "location_city2" preference. The default "{}" makes
        // Gson return an Area.City with unset fields rather than null.
        String json = App.me.mSharedPreferences.getString("location_city2", "{}");
        Area.City city = gson.fromJson(json, Area.City.class);

        curCity = city;
        if (curCity != null) {
            hashMap.put("city", city.id);
            hashMap.put("app_city", curCity.id);
        }
        // These fixed category keys select the personal monthly ranking, ten entries per page.
        hashMap.put("category_one", "personal");
        hashMap.put("category_two", "personal_month");
        hashMap.put("pagesize", "10");
        if (loadMore) {
            hashMap.put("page", "" + (++page));
        } else {
            page = 1;
            hasMore = true;
            hashMap.put("page", "" + page);
        }
        // The endpoint is BASE_WEB_URL plus the ranking_click string resource;
        // ZyhHttp.getPostRequest turns the map into the request parameters.
        OkGo.post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.ranking_click))
                .params(ZyhHttp.getPostRequest(hashMap))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The dialog is dismissed on every successful response, including
                        // load-more calls that never showed one.
                        DialogToast.dialogdismiss();
                        final Gson gson = new Gson();
                        // An empty body finishes the indicators and returns before any adapter update.
                        if (body == null) {
                            if (loadMore) {
                                page--;
                            }
                            refreshableListView.finishRefreshing();
                            refreshableListView.finishLoading();
                            return;
                        }

                        RankingBean model = gson.fromJson(body, RankingBean.class);
                        // A status of false shows the server's message as a toast and leaves the
                        // list unchanged.
                        if (model == null || !model.isStatus()) {
                            if (model != null) {
                                Toast.makeText(App.me, model.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            if (loadMore) {
                                page--;
                            }
                        } else {

                            // Load-more adds all ten-or-fewer entries to the list, because the
                            // header only shows the first page's top three.
                            if (loadMore) {
                                adapter.addAllToDataList(model.getData());
                                hasMore = !model.getData().isEmpty();
                                if (!hasMore) {
                                    page--;
                                }
                            } else {
                                // With fewer than three entries, only the matching header slots
                                // are filled and the others are hidden. With zero entries all
                                // slots are hidden. The list gets no rows.
                                if (model.getData().size() < 3) {
                                    refreshableListView.enableEmptyView(model.getData().isEmpty());
                                    adapter.setDataList(new ArrayList<RankingBean.DataBean>());
                                    if (model.getData().size() == 1) {
                                        lin_no1.setVisibility(View.VISIBLE);
                                        lin_no2.setVisibility(View.GONE);
                                        lin_no3.setVisibility(View.GONE);
                                        // The placeholder shows while the avatar loads; the error
                                        // drawable replaces it if the load fails.
                                        RequestOptions requestOptions = new RequestOptions()
                                                .placeholder(R.drawable.asv)
                                                .error(R.drawable.default_error);
                                        Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_no1);
                                        name_no1.setText(model.getData().get(0).getTitle());
                                        hours_no1.setText(model.getData().get(0).getValue() + "时");

                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.asv);
                                        // The header background is the first-place avatar run
                                        // through GlideBlurformation, with the same error drawable
                                        // on failure.
                                        RequestOptions bitmapOptions = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())).error(R.drawable.default_error);
                                        Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(bitmapOptions).into(avatar_bg);

                                        // The click listener reads model from the enclosing
                                        // callback, so it opens the name card of the entry shown
                                        // at load time. Each fresh load replaces the listener.
                                        lin_no1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MyNameCardActivity.go(mContext, model.getData().get(0).getId());
                                            }
                                        });
                                    } else if (model.getData().size() == 2) {
                                        lin_no1.setVisibility(View.VISIBLE);
                                        lin_no2.setVisibility(View.VISIBLE);
                                        lin_no3.setVisibility(View.GONE);
                                        RequestOptions requestOptions = new RequestOptions()
                                                .placeholder(R.drawable.asv)
                                                .error(R.drawable.default_error);
                                        Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_no1);
                                        Glide.with(App.me).load(model.getData().get(1).getThumb()).apply(requestOptions).into(avatar_no2);
                                        name_no1.setText(model.getData().get(0).getTitle());
                                        name_no2.setText(model.getData().get(1).getTitle());
                                        hours_no1.setText(model.getData().get(0).getValue() + "时");
                                        hours_no2.setText(model.getData().get(1).getValue() + "时");

                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.asv);
                                        RequestOptions bitmapOptions = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())).error(R.drawable.default_error);
                                        Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(bitmapOptions).into(avatar_bg);
                                        lin_no1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MyNameCardActivity.go(mContext, model.getData().get(0).getId());
                                            }
                                        });
                                        lin_no2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                MyNameCardActivity.go(mContext, model.getData().get(1).getId());
                                            }
                                        });

                                    } else {
                                        lin_no1.setVisibility(View.GONE);
                                        lin_no2.setVisibility(View.GONE);
                                        lin_no3.setVisibility(View.GONE);
                                    }


                                } else {
                                    // With exactly three entries, all of them go to the header and
                                    // the list gets no rows. Turning off the empty view keeps the
                                    // empty message from covering a filled podium.
                                    if (model.getData().size()==3){
                                        refreshableListView.enableEmptyView(false);
                                    }

                                    // Three or more entries: all podium slots are shown and filled
                                    // from indices 0 to 2.
                                    lin_no1.setVisibility(View.VISIBLE);
                                    lin_no2.setVisibility(View.VISIBLE);
                                    lin_no3.setVisibility(View.VISIBLE);

                                    RequestOptions requestOptions = new RequestOptions()
                                            .placeholder(R.drawable.asv)
                                            .error(R.drawable.default_error);
                                    Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_no1);
                                    Glide.with(App.me).load(model.getData().get(1).getThumb()).apply(requestOptions).into(avatar_no2);
                                    Glide.with(App.me).load(model.getData().get(2).getThumb()).apply(requestOptions).into(avatar_no3);
                                    name_no1.setText(model.getData().get(0).getTitle());
                                    name_no2.setText(model.getData().get(1).getTitle());
                                    name_no3.setText(model.getData().get(2).getTitle());
                                    hours_no1.setText(model.getData().get(0).getValue() + "时");
                                    hours_no2.setText(model.getData().get(1).getValue() + "时");
                                    hours_no3.setText(model.getData().get(2).getValue() + "时");

                                    RequestOptions options = new RequestOptions()
                                            .placeholder(R.drawable.asv);
                                    RequestOptions bitmapOptions = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())).error(R.drawable.default_error);
                                    Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(bitmapOptions).into(avatar_bg);
                                    lin_no1.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MyNameCardActivity.go(mContext, model.getData().get(0).getId());
                                        }
                                    });
                                    lin_no2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MyNameCardActivity.go(mContext, model.getData().get(1).getId());
                                        }
                                    });
                                    lin_no3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            MyNameCardActivity.go(mContext, model.getData().get(2).getId());
                                        }
                                    });

                                    // the first three entries are shown in the header, the rest in the list
                                    List<RankingBean.DataBean> mData = new ArrayList<>();

                                    // Copies entries from index 3 onward, so a full page of 10
                                    // gives 7 list rows, taken from indices 3 to 9.
                                    for (int i = 3; i < model.getData().size(); i++) {
                                        mData.add(model.getData().get(i));
                                    }

                                    // Replaces, rather than appends to, the adapter's rows, so a
                                    // refresh drops previously loaded pages.
                                    adapter.setDataList(mData);
                                }
                            }
                            // The adapter is notified after either branch. Both indicators are
                            // finished on every response, whether a refresh or a load started it.
                            adapter.notifyDataSetChanged();
                        }
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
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
                    }

                });
    }

}
