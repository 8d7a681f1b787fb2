/*
 * Shows volunteer rankings in two tabs (month and year), each for either individuals or groups, as
 * chosen by a segment control in the navigation bar. The month and year list views each swap
 * between a person adapter and a group adapter, so four adapters hold the four rankings
 * independently. Paged data comes from POST requests sent through the app's Volley queue; a
 * refresh or first load asks for page 1 and replaces the list, while load-more bumps a per-list
 * page counter and appends. Pending requests are tagged so detaching the controller cancels them.
 */
package com.zentevex.october.pages.main.loveRank;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.GroupRankAdapter;
import com.zentevex.october.adapter.PersonRankAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.group.GroupRanking;
import com.zentevex.october.request.volunteer.VolunteerRanking;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.SegmentSelectView;
import com.zentevex.october.view.ViewController;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;
import java.util.List;

public class LoveRankViewController2 extends ViewController implements CustomNavView.ICustomNavBar, TabHost.OnTabChangeListener, SegmentSelectView.OnSegmentChangeListener {

    /**
     * Every request is tagged with this value so onDetach can cancel all pending ones in a single
     * call.
     */
    private static String TAG = LoveRankViewController2.class.getName();

    /**
     * These two labels are also passed to setSegments, so segment index 0 is the person ranking
     * and index 1 the group ranking.
     */
    private final String PAGE_TYPE_PERSON = "个人";
    private final String PAGE_TYPE_GROUP = "组织";
    /**
     * The tab spec tags are also sent to the server as params.type; onTabChanged receives the spec
     * tag, so currentTab always holds one of these two strings.
     */
    private final String TAB_MONTH = "month";
    private final String TAB_YEAR = "year";

    private TabHost tabHost;
    private String curPageType = PAGE_TYPE_PERSON;
    private String currentTab = TAB_MONTH;

    /**
     * One adapter per type and period; swapping adapters on the two list views keeps the hidden
     * ranking's data for when it is shown again.
     */
    private PersonRankAdapter personMonthAdapter;
    private PersonRankAdapter personYearAdapter;
    private GroupRankAdapter groupMonthAdapter;
    private GroupRankAdapter groupYearAdapter;

    /**
     * Last page requested for each list. A refresh resets it to 1 and load-more pre-increments it
     * before the request goes out, e.g. 1 becomes 2 on the first load-more.
     */
    int curPersonMonthLoadingPage = 1;
    int curPersonYearLoadingPage = 1;
    int curGroupMonthLoadingPage = 1;
    int curGroupYearLoadingPage = 1;
    boolean isLoading = false;
    /**
     * Each of these is pointed at its adapter's list after every successful response.
     */
    private List<VolunteerRanking.DataItem> personMonthRankingData;
    private List<VolunteerRanking.DataItem> personYearRankingData;
    private List<GroupRanking.DataItem> groupMonthRankingData;
    private List<GroupRanking.DataItem> groupYearRankingData;
    private RefreshableListView monthRefreshableListView;
    private RefreshableListView yearRefreshableListView;
    private ListView monthListView;
    private ListView yearListView;


    /**
     * init needs getView(), so it can only run after the super constructor has set up the layout.
     */
    public LoveRankViewController2(Context context, ViewGroup containerView) {
        super(context, containerView, R.layout.fragment_love_rank2);
        init();
    }

    public LoveRankViewController2(ViewGroup containerView) {
        this(containerView.getContext(), containerView);
    }

    /**
     * Builds the two tabs, creates the adapters and wires both refreshable lists to the shared
     * pull and drag listeners.
     */
    private void init() {
        View view = getView();
        try {
            tabHost = (TabHost) view.findViewById(R.id.love_rank_tabhost);
            tabHost.setup();
            // The indicator is inflated against the tab widget but not attached; setIndicator
            // hands it to the TabHost, which adds it itself.
            TextView monthTabIndicator = (TextView) LayoutInflater.from(view.getContext()).inflate(R.layout.textview_bottom_line, tabHost.getTabWidget(), false);
            monthTabIndicator.setText("月榜");
            // The tab content is the refreshable view, so switching tabs shows one list and hides
            // the other.
            tabHost.addTab(tabHost.newTabSpec(TAB_MONTH).setContent(R.id.refreshable_view_month_rank)
                    .setIndicator(monthTabIndicator));

            TextView yearTabIndicator = (TextView) LayoutInflater.from(view.getContext()).inflate(R.layout.textview_bottom_line, tabHost.getTabWidget(), false);
            yearTabIndicator.setText("年榜");
            tabHost.addTab(tabHost.newTabSpec(TAB_YEAR).setContent(R.id.refreshable_view_year_rank)
                    .setIndicator(yearTabIndicator));

            personMonthAdapter = new PersonRankAdapter();
            personYearAdapter = new PersonRankAdapter();
            groupMonthAdapter = new GroupRankAdapter();
            groupYearAdapter = new GroupRankAdapter();

            monthRefreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view_month_rank);
            monthRefreshableListView.setOnRefreshListener(personRankRefresher, "monthRefreshableView");
            monthRefreshableListView.setOnLoadListener(personRankLoader);

            yearRefreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view_year_rank);
            yearRefreshableListView.setOnRefreshListener(personRankRefresher, "yearRankefreshableView");
            yearRefreshableListView.setOnLoadListener(personRankLoader);

            // Person adapters are bound first to match the default curPageType.
            monthListView = monthRefreshableListView.getListView();
            monthListView.setAdapter(personMonthAdapter);

            yearListView = yearRefreshableListView.getListView();
            yearListView.setAdapter(personYearAdapter);
            // The current tab is set before the listener is registered, so init fires no
            // onTabChanged and loads nothing; the first fetch comes from
            // onViewControllerBringtoFront.
            tabHost.setCurrentTab(0);
            tabHost.setOnTabChangedListener(this);
        } catch (Exception e) {
            // Any setup failure is only printed and logged; the constructor still completes.
            e.printStackTrace();
            Log.d("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Pull-to-refresh on either list reloads the selected segment's ranking for the current tab
     * from page 1, without a progress dialog.
     */
    RefreshableListView.PullToRefreshListener personRankRefresher = new RefreshableListView.PullToRefreshListener() {
        @Override
        public void onRefresh(RefreshableListView refreshableView) {
            loadData(false);
        }
    };

    /**
     * Drag-to-load asks for the next page of whichever segment is selected, for the current tab.
     */
    RefreshableListView.Drag2LoadListener personRankLoader = new RefreshableListView.Drag2LoadListener() {
        @Override
        public void load(RefreshableListView refreshableView) {
            if (PAGE_TYPE_PERSON.equals(curPageType))
                loadPersonRankingData(false, true);
            else
                loadGroupRankingData(false, true);
        }
    };

    @Override
    public void onSelectedChanged(int newSelected, int oldSelected) {
        // Index 0 is the person segment; any other index selects the group segment.
        if (newSelected == 0)
            curPageType = PAGE_TYPE_PERSON;
        else
            curPageType = PAGE_TYPE_GROUP;
        // Rebinding after the switch also fetches page 1 if the newly shown list has no data.
        ajustAdapter();
    }

    @Override
    public void onTabChanged(String tabId) {
        currentTab = tabId;
        ajustAdapter();
    }

    /**
     * Picks the adapter for the current segment and tab and binds it to that tab's list view. It
     * fetches page 1 with a dialog only when that adapter's list is null or empty. For example,
     * opening group and then year for the first time loads page 1; returning later only rebinds
     * the cached list.
     */
    private void ajustAdapter() {
        if (curPageType.equals(PAGE_TYPE_PERSON)) {
            if (currentTab.equals(TAB_MONTH)) {
                monthListView.setAdapter(personMonthAdapter);
                if (personMonthAdapter.getDataList() == null || personMonthAdapter.getDataList().isEmpty())
                    loadPersonRankingData(true, false);
            } else {
                yearListView.setAdapter(personYearAdapter);
                if (personYearAdapter.getDataList() == null || personYearAdapter.getDataList().isEmpty())
                    loadPersonRankingData(true, false);
            }
        } else {
            if (currentTab.equals(TAB_MONTH)) {
                monthListView.setAdapter(groupMonthAdapter);
                if (groupMonthAdapter.getDataList() == null || groupMonthAdapter.getDataList().isEmpty())
                    loadGroupRankingData(true, false);
            } else {
                yearListView.setAdapter(groupYearAdapter);
                if (groupYearAdapter.getDataList() == null || groupYearAdapter.getDataList().isEmpty())
                    loadGroupRankingData(true, false);
            }
        }
    }

    /**
     * Reloads page 1 of the current segment and tab, replacing that list.
     */
    private void loadData(boolean showProgressDialog) {
        if (curPageType.equals(PAGE_TYPE_PERSON))
            loadPersonRankingData(showProgressDialog, false);
        else if (curPageType.equals(PAGE_TYPE_GROUP))
            loadGroupRankingData(showProgressDialog, false);
    }

    /**
     * Builds params from the current tab, posts them, and on success either replaces the list
     * (refresh) or appends to it (load-more). A response with status false shows the server
     * message; a null model shows nothing.
     */
    private void loadPersonRankingData(boolean showProgressDialog, final boolean isLoadingMore) {
        final VolunteerRanking.Params params = new VolunteerRanking.Params();
        // The callback reads params.type, not currentTab, so a response that arrives after a tab
        // switch still goes to the adapter it was requested for.
        params.type = currentTab;
        if (isLoadingMore) {
            if (params.type.equals(TAB_MONTH))
                params.page = ++curPersonMonthLoadingPage;
            else
                params.page = ++curPersonYearLoadingPage;
        } else {
            if (params.type.equals(TAB_MONTH))
                params.page = curPersonMonthLoadingPage = 1;
            else
                params.page = curPersonYearLoadingPage = 1;
        }
        final int requestedPage = params.type.equals(TAB_MONTH) ? curPersonMonthLoadingPage : curPersonYearLoadingPage;

        // The anonymous TypeToken subclass keeps the generic response type so the listener can
        // parse the JSON into VolunteerRanking.ResponseModel.
        Type responseModelType = new TypeToken<VolunteerRanking.ResponseModel>() {
        }.getType();

        if (showProgressDialog) {
            DialogToast.showLoadingDialog(mContext);
        }

        Request request = RequestFactory.instance().getPostRequest(VolunteerRanking.getUrl(), params, new ObjectResonseListener<VolunteerRanking.ResponseModel>(responseModelType) {
            @Override
            public void onReceiveResponseModel(VolunteerRanking.ResponseModel responseModel) {
                if (isLoadingMore && (responseModel == null || !responseModel.status || responseModel.data == null || responseModel.data.isEmpty()))
                    rollBackPersonPage(params.type, requestedPage);
                // status true marks a successful response whose data can be shown.
                if (responseModel != null && responseModel.status) {
                    if (params.type.equals(TAB_MONTH)) {
                        if (!isLoadingMore) {
                            personMonthAdapter.setDataList(responseModel.data);
                        } else {
                            personMonthAdapter.addAllToDataList(responseModel.data);
                        }
                        personMonthRankingData = personMonthAdapter.getDataList();
                        // After the list is replaced or extended, the adapter must be told to
                        // redraw.
                        personMonthAdapter.notifyDataSetChanged();
                    } else {
                        if (!isLoadingMore) {
                            personYearAdapter.setDataList(responseModel.data);
                        } else {
                            personYearAdapter.addAllToDataList(responseModel.data);
                        }
                        personYearRankingData = personYearAdapter.getDataList();
                        personYearAdapter.notifyDataSetChanged();
                    }
                } else if (responseModel != null) {
                    Toast.makeText(getView().getContext(), responseModel.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                if (isLoadingMore)
                    rollBackPersonPage(params.type, requestedPage);
                error.printStackTrace();
                Toast.makeText(getView().getContext(), "网络请求失败，请检查网络是否正常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                monthRefreshableListView.finishRefreshing();
                monthRefreshableListView.finishLoading();
                yearRefreshableListView.finishRefreshing();
                yearRefreshableListView.finishLoading();
                isLoading = false;
                DialogToast.dialogdismiss();
            }
        });
        // The tag ties the request to TAG so onDetach cancels it.
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }

    private void rollBackPersonPage(String type, int page) {
        if (type.equals(TAB_MONTH)) {
            if (curPersonMonthLoadingPage == page)
                curPersonMonthLoadingPage = page - 1;
        } else if (curPersonYearLoadingPage == page) {
            curPersonYearLoadingPage = page - 1;
        }
    }

    /**
     * Same flow as loadPersonRankingData, but for groups. A load-more page that comes back null or
     * empty shows a no-more message instead of appending.
     */
    private void loadGroupRankingData(boolean showProgressDialog, final boolean isLoadingMore) {
        final GroupRanking.Params params = new GroupRanking.Params();
        params.type = currentTab;
        if (isLoadingMore) {
            if (params.type.equals(TAB_MONTH))
                params.page = ++curGroupMonthLoadingPage;
            else
                params.page = ++curGroupYearLoadingPage;
        } else {
            if (params.type.equals(TAB_MONTH))
                params.page = curGroupMonthLoadingPage = 1;
            else
                params.page = curGroupYearLoadingPage = 1;
        }

        if (showProgressDialog) {
            DialogToast.showLoadingDialog(mContext);
        }
        Type responseModelType = new TypeToken<GroupRanking.ResponseModel>() {
        }.getType();
        Request request = RequestFactory.instance().getPostRequest(GroupRanking.getUrl(), params, new ObjectResonseListener<GroupRanking.ResponseModel>(responseModelType) {
            @Override
            public void onReceiveResponseModel(GroupRanking.ResponseModel responseModel) {
                if (responseModel != null && responseModel.status) {
                    if (params.type.equals(TAB_MONTH)) {
                        if (!isLoadingMore) {
                            groupMonthAdapter.setDataList(responseModel.data);
                        } else if (responseModel.data != null && !responseModel.data.isEmpty()) {
                            groupMonthAdapter.addAllToDataList(responseModel.data);
                        } else {
                            DialogToast.showNoMoreMsg(mContext);
                        }
                        // The adapter is notified even when nothing was appended, which is
                        // harmless.
                        groupMonthRankingData = groupMonthAdapter.getDataList();
                        groupMonthAdapter.notifyDataSetChanged();
                    } else {
                        if (!isLoadingMore) {
                            groupYearAdapter.setDataList(responseModel.data);
                        } else if (responseModel.data != null && !responseModel.data.isEmpty()) {
                            groupYearAdapter.addAllToDataList(responseModel.data);
                        } else {
                            DialogToast.showNoMoreMsg(mContext);
                        }
                        groupYearRankingData = groupYearAdapter.getDataList();
                        groupYearAdapter.notifyDataSetChanged();
                    }
                } else if (responseModel != null) {
                    Toast.makeText(getView().getContext(), responseModel.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(getView().getContext(), "网络请求失败，请检查网络是否正常", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRequestFinished() {
                super.onRequestFinished();
                // Both lists' indicators are ended, as in the person request.
                monthRefreshableListView.finishRefreshing();
                monthRefreshableListView.finishLoading();
                yearRefreshableListView.finishRefreshing();
                yearRefreshableListView.finishLoading();
                DialogToast.dialogdismiss();
            }
        });
        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }


    /**
     * Clears and rebuilds the navigation bar's middle area with a two-segment control labelled
     * person and group. The control reports changes back to onSelectedChanged and starts on index
     * 0.
     */
    @Override
    public void customNavBar(CustomNavView navView) {
        navView.reset();
        navView.getMidContainer().removeAllViews();
        navView.setBackgroundColor(mContext.getResources().getColor(R.color.green));
        App.me.customNavBarSize(navView);
        SegmentSelectView segmentSelectView = new SegmentSelectView(navView.getContext());
        segmentSelectView.setSegments(PAGE_TYPE_PERSON, PAGE_TYPE_GROUP);
        FrameLayout.LayoutParams llparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The margins are in pixels: 20 at the top and 20 at the bottom, none at the sides.
        llparams.setMargins(0, 20, 0, 20);
        segmentSelectView.setLayoutParams(llparams);
        segmentSelectView.addSelectionChangedListener(this);
        segmentSelectView.setCurrent(0);
        navView.getMidContainer().addView(segmentSelectView, llparams);
    }

    @Override
    public void onDetach(View parentView) {
        super.onDetach(parentView);
        // Cancelling by tag means callbacks for pending requests are not delivered, so they do not
        // update lists or show toasts once the controller is detached.
        App.me.mRequestQueue.cancelAll(TAG);
    }

    @Override
    public void onAttach(View parentView) {
        // Only delegates to the base class; no data is loaded here.
        super.onAttach(parentView);
    }

    @Override
    public void onViewControllerBringtoFront() {
        super.onViewControllerBringtoFront();
        // Each time the controller comes to the front, page 1 of the current segment and tab is
        // refetched with a dialog, replacing that list and resetting its page counter.
        loadData(true);
    }

}
