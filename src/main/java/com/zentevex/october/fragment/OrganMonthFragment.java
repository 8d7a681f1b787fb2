/*
 * Shows a monthly ranking of organisations: it fetches ranked entries from the server and splits
 * them between a three-slot podium header and a paged list below it. initView builds or reuses the
 * layout, and init wires the header, adapter and pull listeners before making the first request.
 * loadRankCategoryData is the single path for both pull-to-refresh (isAppend false) and
 * drag-to-load (isAppend true), sharing the page counter between them. A refresh replaces the
 * podium and list rows, while a load appends every entry of the next page straight to the adapter.
 * Tapping a podium slot opens GroupDetailActivity with that entry's id.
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class OrganMonthFragment extends BaseFragment{
    private  static  String TAG="com.zentevex.october.fragment.OrganMonthFragment";
    private View view;
    private RefreshableListView refreshableListView;
    private ListView listView;
    private RankOrgAdapter adapter;
    private int ordertype=1;
    private int curPage=1;
    boolean hasMore=true;
    /**
     * Set to true when initView inflates a fresh layout and false when it reuses the cached one.
     */
    private Boolean  FLAG=false;

    /**
     * Podium views from the organ_rank_header layout: the blurred backdrop plus avatar, name,
     * hours and clickable container for ranks one to three.
     */
    private ImageView avatar_bg;
    private RoundedImageView avatar_no1,avatar_no2,avatar_no3;
    private TextView name_no1,name_no2,name_no3,hours_no1,hours_no2,hours_no3;
    private LinearLayout lin_no1,lin_no2,lin_no3;

    @Override
    public View initView() {
        // The inflated layout is kept in a field, so later calls to initView return the same view
        // tree instead of inflating again.
        if(view==null){
            view = View.inflate(mContext, R.layout.fragments_ranking, null);
            FLAG=true;
        }else {
            FLAG=false;
        }
        // A View can have only one parent, so the cached view is detached from any container it
        // was left in before being returned to be attached again.
        ViewGroup vp = (ViewGroup) view.getParent();
        if (vp != null) {
            vp.removeView(view);
        }
        // init runs only when a fresh layout was inflated, so a reused view keeps its header,
        // listeners and data.
        if (FLAG) {
            init(view);
        }
        return view;
    }
    /**
     * Last page loaded from the server; a refresh resets it to 1 and each successful load-more
     * request increases it by one.
     */
    private int page=1;
    Area.City city;
    Area.Sub sub;
    private Area.City curCity;
    private void init(View convertView){
        refreshableListView=(RefreshableListView)convertView.findViewById(R.id.refreshable_view);
        listView=refreshableListView.getListView();
        // Inflated with the list as parent but not attached, so the header gets layout params
        // suited to the ListView before being added as a header.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.organ_rank_header, listView, false);
        avatar_bg = (ImageView) inflate.findViewById(R.id.avatar_bg);
        avatar_no1 = (RoundedImageView) inflate.findViewById(R.id.avatar_no1);
        avatar_no2 = (RoundedImageView) inflate.findViewById(R.id.avatar_no2);
        avatar_no3 = (RoundedImageView) inflate.findViewById(R.id.avatar_no3);
        name_no1 = (TextView) inflate.findViewById(R.id.name_no1);
        name_no2= (TextView) inflate.findViewById(R.id.name_no2);
        name_no3= (TextView) inflate.findViewById(R.id.name_no3);
        hours_no1 = (TextView) inflate.findViewById(R.id.hours_no1);
        hours_no2 = (TextView) inflate.findViewById(R.id.hours_no2);
        hours_no3 = (TextView) inflate.findViewById(R.id.hours_no3);
        lin_no1=(LinearLayout)inflate.findViewById(R.id.lin_no1);
        lin_no2=(LinearLayout)inflate.findViewById(R.id.lin_no2);
        lin_no3=(LinearLayout)inflate.findViewById(R.id.lin_no3);
        listView.setDividerHeight(0);
        // The header is added before setAdapter because older ListView versions only accept header
        // views added before an adapter is set.
        listView.addHeaderView(inflate);
        adapter=new RankOrgAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        city = App.me.select_city;
        // A pull from the top reloads page 1 and rebuilds the podium; TAG is passed to the refresh
        // component alongside the listener.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableView) {
                loadRankCategoryData(false);
            }
        }, TAG);
        // Dragging past the end requests the next page in append mode, which skips the loading
        // dialog and the podium.
        refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
            @Override
            public void load(RefreshableListView refreshableView) {
                loadRankCategoryData(true);
            }
        });
        // The first fetch runs as a refresh, so page 1 fills the podium before any load-more can
        // run.
        loadRankCategoryData(false);
        refreshableListView.setEmptyMessage("暂未找到爱心排名");
    }
    /**
     * 加载爱心排行
     */
    private void loadRankCategoryData(final boolean isAppend) {
        // Only full refreshes show the blocking loading dialog; appends rely on the list's own
        // load indicator.
        if (!isAppend) {
            //不是加载更多的时候，显示加载中的
            DialogToast.showLoadingDialog(getActivity());
        }

        Map<String, String> maps = new HashMap<>();
        //城市
        Gson gson = new Gson();
        // The request city is read from the JSON stored under "location_city2"; when nothing is
        // stored, the default "{}" parses to an Area.City with no fields set.
        curCity = gson.fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
        if (curCity != null) {
            maps.put("city", curCity.id);
            //app城市
            maps.put("app_city", curCity.id);
        }
        //类型
        maps.put("category_one", "department");
        maps.put("category_two", "department_month");
        //每页数量
        maps.put("pagesize", "10");
        // Example: after the first page (page 1), one load-more sends page 2 and the next sends
        // page 3; a refresh at any point sends page 1 again.
        if (isAppend) {
            maps.put("page", (page + 1) + "");
        } else {
            page = 1;
            maps.put("page",page+"");
        }
        // The request URL is BASE_WEB_URL followed by the ranking_click string resource, and the
        // collected map is passed through ZyhHttp.getPostRequest to build the form parameters.
        OkGo.post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.ranking_click)))
                .params(ZyhHttp.getPostRequest(maps))
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        DialogToast.dialogdismiss();
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The loading dialog is dismissed first, on every success callback,
                        // including appends where it was never shown.
                        DialogToast.dialogdismiss();

                        Gson gson = new Gson();
                        if (s != null) {
                            // The body is parsed into RankingBean; the list is only updated when
                            // parsing gives a model whose status flag is true.
                            final RankingBean model = gson.fromJson(s, RankingBean.class);
                            if (model != null && model.isStatus()) {
                                // Appended pages go straight into the adapter with no podium
                                // split, so later pages keep every entry as a list row.
                                if (isAppend) {
                                    page = page + 1;
                                    adapter.addAllToDataList(model.getData());

                                } else {
                                    // With three or more entries the first three fill the podium
                                    // and the rest become list rows; for example, a page of 10
                                    // gives 3 podium slots and 7 rows.
                                    if(model.getData().size()>=3){
                                        // With exactly three entries every one sits in the header
                                        // and the adapter list is empty, so the empty view is
                                        // turned off to keep the empty message from showing under
                                        // a full podium.
                                        if (model.getData().size()==3){
                                            refreshableListView.enableEmptyView(false);
                                        }
                                        lin_no1.setVisibility(View.VISIBLE);
                                        lin_no2.setVisibility(View.VISIBLE);
                                        lin_no3.setVisibility(View.VISIBLE);
                                        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
                                        Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_no1);
                                        Glide.with(App.me).load(model.getData().get(1).getThumb()).apply(requestOptions).into(avatar_no2);
                                        Glide.with(App.me).load(model.getData().get(2).getThumb()).apply(requestOptions).into(avatar_no3);
                                        name_no1.setText(model.getData().get(0).getTitle());
                                        name_no2.setText(model.getData().get(1).getTitle());
                                        name_no3.setText(model.getData().get(2).getTitle());
                                        // Each entry's value is shown with "时" appended as its
                                        // hours label.
                                        hours_no1.setText(model.getData().get(0).getValue()+"时");
                                        hours_no2.setText(model.getData().get(1).getValue()+"时");
                                        hours_no3.setText(model.getData().get(2).getValue()+"时");
                                        RequestOptions requestOptions2 = new RequestOptions().placeholder(R.drawable.asv);
                                        // The backdrop shows the first-ranked thumbnail passed
                                        // through GlideBlurformation as a bitmap transform,
                                        // falling back to default_error when loading fails.
                                        RequestOptions requestOptions1 = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())).error(R.drawable.default_error);
                                        Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions1).into(avatar_bg);
                                        // Each listener captures this response's model, so after a
                                        // refresh the podium taps resolve ids from the newest
                                        // data.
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
                                        // Entries from index 3 onward make up the list rows;
                                        // setDataList replaces whatever rows an earlier refresh or
                                        // load left in the adapter.
                                        List<RankingBean.DataBean> list=new ArrayList<>();
                                        for (int i=3;i<model.getData().size();i++){
                                            list.add(model.getData().get(i));
                                        }
                                        adapter.setDataList(list);
                                    }else {
                                        refreshableListView.enableEmptyView(model.getData().isEmpty());
                                        adapter.setDataList(new ArrayList<RankingBean.DataBean>());
                                        // Fewer than three entries: one or two entries fill that
                                        // many slots and hide the rest; zero entries hide all
                                        // three.
                                        if(model.getData().size()==1){
                                            lin_no1.setVisibility(View.VISIBLE);
                                            // Slots two and three are set to GONE rather than
                                            // INVISIBLE so the single remaining slot takes up the
                                            // header's width.
                                            lin_no2.setVisibility(View.GONE);
                                            lin_no3.setVisibility(View.GONE);
                                            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
                                            Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_no1);
                                            name_no1.setText(model.getData().get(0).getTitle());
                                            hours_no1.setText(model.getData().get(0).getValue()+"时");
                                            RequestOptions requestOptions2 = new RequestOptions().placeholder(R.drawable.asv);
                                            RequestOptions  requestOptions1 = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())).error(R.drawable.default_error);
                                            Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions1).into(avatar_bg);
                                            lin_no1.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    GroupDetailActivity.go(mContext,model.getData().get(0).getId());
                                                }
                                            });
                                        }else if(model.getData().size()==2){
                                            lin_no1.setVisibility(View.VISIBLE);
                                            lin_no2.setVisibility(View.VISIBLE);
                                            // Only slot three is hidden here; its old click
                                            // listener is left in place but cannot be tapped while
                                            // the slot is gone.
                                            lin_no3.setVisibility(View.GONE);
                                            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
                                            Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions).into(avatar_no1);
                                            Glide.with(App.me).load(model.getData().get(1).getThumb()).apply(requestOptions).into(avatar_no2);
                                            name_no1.setText(model.getData().get(0).getTitle());
                                            name_no2.setText(model.getData().get(1).getTitle());
                                            hours_no1.setText(model.getData().get(0).getValue()+"时");
                                            hours_no2.setText(model.getData().get(1).getValue()+"时");
                                            RequestOptions requestOptions2 = new RequestOptions().placeholder(R.drawable.asv);
                                            RequestOptions requestOptions1 = RequestOptions.bitmapTransform(new GlideBlurformation(getActivity())).error(R.drawable.default_error);
                                            Glide.with(App.me).load(model.getData().get(0).getThumb()).apply(requestOptions1).into(avatar_bg);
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
                                        }else {
                                            lin_no1.setVisibility(View.GONE);
                                            lin_no2.setVisibility(View.GONE);
                                            lin_no3.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // A single notify covers every branch above, so the list redraws
                                // after either an append or a rebuilt page of rows.
                                adapter.notifyDataSetChanged();

                                // Both indicators are ended because the same callback serves
                                // refresh and load, and finishing the one that is not running
                                // leaves the list as it is.
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            } else {
                                // A response with status false shows the server's message as a
                                // short toast.
                                if (model != null) {
                                    Toast.makeText(App.me, model.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                                refreshableListView.finishRefreshing();
                                refreshableListView.finishLoading();
                            }
                        }
                    }
                });
    }

    List<GongYiShowBean.DataBean> list=new ArrayList<>();
}
