/*
 * Shows a yearly personal ranking: the first page from the ranking endpoint fills a three-slot
 * header with avatar, name and hours for the top entries, and entries from the fourth on go into a
 * RankAdapter list below it. initView inflates the layout once and reuses it, then init wires the
 * header, adapter and the pull-to-refresh and drag-to-load listeners and starts the first load.
 * loadRankCategoryData is the single request path for both gestures, with the page field as the
 * shared cursor. Tapping a header slot opens the name card for that entry's id.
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

// 个人年度排名页面
public class PersonalYearFragment extends BaseFragment{
    /**
     * Root view kept across initView calls, so the fragment reuses one inflated layout instead of
     * inflating it again.
     */
    private View view;
    private int ordertype = 1;
    private int curPage = 1;
    boolean hasMore = true;

    private RefreshableListView refreshableListView;
    private ListView listView;
    /**
     * True when initView had to inflate a new layout, false when it returned the cached one.
     */
    private Boolean FLAG = false;
    /**
     * Passed as the tag argument when the refresh listener is registered in init.
     */
    private static String TAG = "com.zentevex.october.fragment.PersonalYearFragment";
    /**
     * Page cursor for the ranking request. A refresh sets it back to 1 and each load-more
     * increments it before sending, so the first drag after a refresh asks for page 2.
     */
    private int page = 1;
    List<GongYiShowBean.DataBean> list = new ArrayList<>();
    /**
     * Holds the rows shown below the header: entries from index 3 on after a refresh, and whole
     * pages on load-more.
     */
    private RankAdapter adapter;

    /**
     * Header background, filled with a blurred copy of the first entry's thumbnail.
     */
    private ImageView avatar_bg;
    private RoundedImageView avatar_no1;
    private RoundedImageView avatar_no2;
    private RoundedImageView avatar_no3;
    private TextView name_no1;
    private TextView name_no2;
    private TextView name_no3;
    private TextView hours_no1;
    private TextView hours_no2;
    private TextView hours_no3;
    /**
     * Clickable containers for the three header slots; their visibility follows how many entries
     * the first page returned.
     */
    private LinearLayout lin_no1;
    private LinearLayout lin_no2;
    private LinearLayout lin_no3;

    /**
     * Set from App.me.select_city in init; the request itself takes its city from curCity instead.
     */
    Area.City city;
    /**
     * Parsed again from the location_city2 preference on every request; its id is sent as the city
     * parameters.
     */
    private Area.City curCity;
    Area.Sub sub;

    @Override
    public View initView() {
        // Inflate only on the first call; later calls return the same view with the state it
        // already holds.
        if(view==null){
            view=View.inflate(mContext, R.layout.fragments_ranking,null);


            FLAG=true;
        }else {
            FLAG=false;
        }
        //缓存的view需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        // A cached view can still be attached to the container from an earlier call, and adding it
        // again would throw, so it is detached first.
        if (parent != null) {
            parent.removeView(view);
        }
        // init runs only for a newly inflated view, so the adapter and listeners are set and a
        // first-page load starts once per view.
        if (FLAG) {
            init(view);
        }
        return view;

    }



    /**
     * Binds the list and header views, attaches the adapter and both gesture listeners, then
     * starts the first refresh.
     */
    private void init(View view) {
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        listView = refreshableListView.getListView();

        // Inflated with the list as parent but not attached, so its layout params suit a list row;
        // addHeaderView below does the attaching.
        View header = LayoutInflater.from(mContext).inflate(R.layout.organ_rank_header, listView, false);
        avatar_bg= (ImageView) header.findViewById(R.id.avatar_bg);
        avatar_no1= (RoundedImageView) header.findViewById(R.id.avatar_no1);
        avatar_no2= (RoundedImageView) header.findViewById(R.id.avatar_no2);
        avatar_no3= (RoundedImageView) header.findViewById(R.id.avatar_no3);

        name_no1= (TextView) header.findViewById(R.id.name_no1);
        name_no2= (TextView) header.findViewById(R.id.name_no2);
        name_no3= (TextView) header.findViewById(R.id.name_no3);

        hours_no1= (TextView) header.findViewById(R.id.hours_no1);
        hours_no2= (TextView) header.findViewById(R.id.hours_no2);
        hours_no3= (TextView) header.findViewById(R.id.hours_no3);

        lin_no1= (LinearLayout) header.findViewById(R.id.lin_no1);
        lin_no2= (LinearLayout) header.findViewById(R.id.lin_no2);
        lin_no3= (LinearLayout) header.findViewById(R.id.lin_no3);

        listView.setDividerHeight(0);
        // Added before setAdapter, which older Android versions require. The header takes list
        // position 0, so positions in item click callbacks are offset by one.
        listView.addHeaderView(header);

        adapter = new RankAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });
        city = App.me.select_city;
        // Pull-down reloads page 1 and rebuilds the header; drag-up appends the next page.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView rV) {
                loadRankCategoryData(false);
            }
        }, TAG);
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView rV) {
                if (!hasMore) {
                    refreshableListView.finishLoading();
                    return;
                }
                loadRankCategoryData(true);
            }
        });

        // Initial load, with the loading dialog because loadMore is false.
        loadRankCategoryData(false);

        refreshableListView.setEmptyMessage("暂未找到爱心排名");
    }

    /**
     * Posts one page request of size 10 and, on a true status, either appends the page to the list
     * or rebuilds the header and list from it. With loadMore false it shows a blocking dialog and
     * resets page to 1; with true it increments page first, so requests go 1, 2, 3 as the user
     * keeps dragging.
     */
    private void loadRankCategoryData(final boolean loadMore) {
        if(!loadMore){
        DialogToast.showLoadingDialog(getActivity());}
        HashMap<String, String> params = new HashMap<String, String>();
        Gson gson=new Gson();
        // The default "{}" makes Gson build a City with unset fields when the preference has never
        // been written.
        String location_city2=App.me.mSharedPreferences.getString("location_city2", "{}");
        curCity= gson.fromJson(location_city2,Area.City.class);
        if(curCity!=null) {
            params.put("city", curCity.id);
            params.put("app_city", curCity.id);
        }
        // Fixed category pair sent with every request from this fragment.
        params.put("category_one", "personal");

        params.put("category_two", "personal_year");

        params.put("pagesize","10");
        if (loadMore) {
            // Pre-increment, so a cursor of 1 is sent as page 2 and stays at 2 for the next drag.
            params.put("page",""+(++page));
        } else {
            page=1;
            hasMore = true;
            params.put("page",""+page);
        }
        // Endpoint is the base URL plus the ranking_click string resource; the parameter map is
        // wrapped by ZyhHttp.getPostRequest before posting.
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R.string.ranking_click))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Dismissed for both kinds of load, although only a refresh showed the
                        // dialog.
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();

                        if(s != null){
                            RankingBean model = gson.fromJson(s, RankingBean.class);
                            // With a false status and a parsed model, only the server message is
                            // shown; the list and header stay as they were and a load-more's page
                            // is taken back.
                            if (model != null && model.isStatus()) {
                                if(loadMore) {
                                    // Load-more pages are appended whole; only the first page
                                    // gives up its top three entries to the header.
                                    adapter.addAllToDataList(model.getData());
                                    hasMore = !model.getData().isEmpty();
                                    if (!hasMore) {
                                        page--;
                                    }
                                }else {
                                    // The header layout is chosen by the first page's size: 1
                                    // shows one slot, 2 shows two, 3 or more shows all three. An
                                    // empty page hides all slots. Below three the list gets no rows.
                                    if(model.getData().size()<3){
                                        refreshableListView.enableEmptyView(model.getData().isEmpty());
                                        adapter.setDataList(new ArrayList<RankingBean.DataBean>());
                                        if(model.getData().size()==1){
                                            lin_no1.setVisibility(View.VISIBLE);
                                            lin_no2.setVisibility(View.GONE);
                                            lin_no3.setVisibility(View.GONE);
                                            RequestOptions options = new RequestOptions()
                                                    .placeholder(R.drawable.asv)//加载成功之前占位图
                                                    .error(R.drawable.default_error);//加载错误之后的错误图

                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(options)
                                                    .into(avatar_no1);
                                            name_no1.setText(model.getData().get(0).getTitle());
                                            // The value is shown with the hour suffix, e.g. a
                                            // value of 12 is shown as 12时.
                                            hours_no1.setText(model.getData().get(0).getValue()+"时");
                                            RequestOptions myOptions = new RequestOptions()
                                                    .placeholder(R.drawable.asv);//加载成功之前占位图
                                            // The blur transform is applied through Glide, with
                                            // default_error shown if the image fails to load.
                                            RequestOptions myOptions2 = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())).error(R.drawable.default_error);
                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(myOptions2)
                                                    .into(avatar_bg);


                                            lin_no1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // model is read when the slot is tapped, so the slot
                                                    // opens the card of the entry set by the latest
                                                    // refresh.
                                                    MyNameCardActivity.go(mContext, model.getData().get(0).getId());
                                                }
                                            });

                                        }else if(model.getData().size()==2){
                                            lin_no1.setVisibility(View.VISIBLE);
                                            lin_no2.setVisibility(View.VISIBLE);
                                            lin_no3.setVisibility(View.GONE);
                                            RequestOptions options = new RequestOptions()
                                                    .placeholder(R.drawable.asv)//加载成功之前占位图
                                                    .error(R.drawable.default_error);//加载错误之后的错误图

                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(options)
                                                    .into(avatar_no1);
                                            Glide.with(App.me)
                                                    .load(model.getData().get(1).getThumb())
                                                    .apply(options)
                                                    .into(avatar_no2);
                                            name_no1.setText(model.getData().get(0).getTitle());
                                            name_no2.setText(model.getData().get(1).getTitle());

                                            hours_no1.setText(model.getData().get(0).getValue()+"时");
                                            hours_no2.setText(model.getData().get(1).getValue()+"时");

                                            RequestOptions myOptions = new RequestOptions()
                                                    .placeholder(R.drawable.asv);//加载成功之前占位图
                                            RequestOptions myOptions2 = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())).error(R.drawable.default_error);
                                            Glide.with(App.me)
                                                    .load(model.getData().get(0).getThumb())
                                                    .apply(myOptions2)
                                                    .into(avatar_bg);


                                            lin_no1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Same per-slot pattern as the single-entry case,
                                                    // extended to the second slot with index 1.
                                                    MyNameCardActivity.go(mContext, model.getData().get(0).getId());
                                                }
                                            });
                                            lin_no2.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    MyNameCardActivity.go(mContext, model.getData().get(1).getId());
                                                }
                                            });
                                        }else {
                                            lin_no1.setVisibility(View.GONE);
                                            lin_no2.setVisibility(View.GONE);
                                            lin_no3.setVisibility(View.GONE);
                                        }
                                    }else {
                                        // Exactly three entries leave nothing for the list, so its
                                        // empty view is turned off rather than showing the empty
                                        // message under a full header.
                                        if(model.getData().size()==3){
                                            refreshableListView.enableEmptyView(false);
                                        }
                                        lin_no1.setVisibility(View.VISIBLE);
                                        lin_no2.setVisibility(View.VISIBLE);
                                        lin_no3.setVisibility(View.VISIBLE);
                                        RequestOptions options = new RequestOptions()
                                                .placeholder(R.drawable.asv)//加载成功之前占位图
                                                .error(R.drawable.default_error);//加载错误之后的错误图

                                        // One shared options object serves all three avatars: asv
                                        // while loading, default_error on failure.
                                        Glide.with(App.me)
                                                .load(model.getData().get(0).getThumb())
                                                .apply(options)
                                                .into(avatar_no1);
                                        Glide.with(App.me)
                                                .load(model.getData().get(1).getThumb())
                                                .apply(options)
                                                .into(avatar_no2);
                                        Glide.with(App.me)
                                                .load(model.getData().get(2).getThumb())
                                                .apply(options)
                                                .into(avatar_no3);
                                        name_no1.setText(model.getData().get(0).getTitle());
                                        name_no2.setText(model.getData().get(1).getTitle());
                                        name_no3.setText(model.getData().get(2).getTitle());

                                        hours_no1.setText(model.getData().get(0).getValue()+"时");
                                        hours_no2.setText(model.getData().get(1).getValue()+"时");
                                        hours_no3.setText(model.getData().get(2).getValue()+"时");

                                        RequestOptions myOptions = new RequestOptions()
                                                .placeholder(R.drawable.asv);//加载成功之前占位图
                                        RequestOptions myOptions2 = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())).error(R.drawable.default_error);
                                        Glide.with(App.me)
                                                .load(model.getData().get(0).getThumb())
                                                .apply(myOptions2)
                                                .into(avatar_bg);


                                        // Each slot keeps its own fixed index into this response,
                                        // so slot 3 always opens entry 2.
                                        lin_no1.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                MyNameCardActivity.go(mContext, model.getData().get(0).getId());
                                            }
                                        });
                                        lin_no2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                MyNameCardActivity.go(mContext, model.getData().get(1).getId());
                                            }
                                        });
                                        lin_no3.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                MyNameCardActivity.go(mContext, model.getData().get(2).getId());
                                            }
                                        });
                                        // 前三名显示在头部，其余进入列表
                                        List<RankingBean.DataBean> listRows = new ArrayList<>();
                                        // Starts at index 3 to skip the three header entries; e.g.
                                        // a page of 10 puts indices 3 to 9, seven rows, into the
                                        // list.
                                        for(int i=3;i<model.getData().size();i++){
                                            listRows.add(model.getData().get(i));
                                        }
                                        // Replaces rather than appends, so a refresh drops rows
                                        // added by earlier drags.
                                        adapter.setDataList(listRows);
                                    }
                                }
                                // Redraws the list on a true status, after either branch.
                                adapter.notifyDataSetChanged();
                            } else {
                                // Shows the server's message text unchanged, using the
                                // application context.
                                if (model != null) {
                                    Toast.makeText(App.me, model.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                if (loadMore) {
                                    page--;
                                }
                            }
                        } else if (loadMore) {
                            page--;
                        }
                        // Both indicators are stopped on every response.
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
