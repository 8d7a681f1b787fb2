/*
 * Shows a paged goods list for one category, passed in the arguments as a RankCategoryRequest.Data
 * under the key data. onCreateView builds the pull-to-refresh list and starts the first load.
 * Pulling down reloads page 1 and dragging up appends the next page. Both go through loadData,
 * which shares curPage with its response handler. Tapping a row opens the goods detail for that
 * item.
 */
package com.zentevex.october.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.MallAdapter;
import com.zentevex.october.pages.market.GoodsDetailActivity;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RankCategoryRequest;
import com.zentevex.october.request.RankingRequest;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.mall.GoodsList;
import com.zentevex.october.util.DialogToast;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsFragment extends Fragment {
	/**
	 * Given both to the refresh listener and to every request, so this fragment's requests can be
	 * found by tag in the Volley queue.
	 */
	private static String TAG = "com.zentevex.october.fragments.GoodsFragment";	// 用于异步请求的TAG

    private RankCategoryRequest.Data data;
	private RefreshableListView refreshable_list;
	private ListView listView;
	private Activity activity;

	/**
	 * Page most recently requested. loadData advances it before a load-more, and the handler steps
	 * it back when a load-more fails.
	 */
	public int curPage = 1;
	private MallAdapter adapter;
	private String[] tabNames;
	private Map<String, List<RankingRequest.DataItem>> rankData = new HashMap<>();

	private Area.City curCity;
	private Map<String, Integer> pageIndexs = new HashMap<>();
	private String[] tabIds;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		if (arguments != null) {
            data = (RankCategoryRequest.Data) arguments.getSerializable("data");
		}
		View view = inflater.inflate(R.layout.fragment_goods, container, false);
		setupView(view);
		// Parses the stored city JSON; the default "{}" yields an empty City when nothing has been
		// saved.
		curCity = new Gson().fromJson(App.me.mSharedPreferences.getString("location_city2", "{}"), Area.City.class);
		// The first page loads after setupView, because the response handlers use adapter and
		// refreshable_list.
		loadData(false, false);
		return view;
	}

	private void setupView(View view) {
		try {
			adapter = new MallAdapter(activity);
			refreshable_list = (RefreshableListView) view.findViewById(R.id.refreshable_list1);
			refreshable_list.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
				@Override
				public void onRefresh(RefreshableListView view) {
					loadData(false, false);
				}
			}, TAG);
			refreshable_list.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
				@Override
				public void load(RefreshableListView view) {
					loadData(false, true);
				}
			});
			listView = refreshable_list.getListView();
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Rows are fetched through the adapter, and a null item opens nothing.
					final GoodsList.Item item = (GoodsList.Item) parent.getItemAtPosition(position);
					if (item != null)
						GoodsDetailActivity.go(activity, item.goodsid);
				}
			});
			refreshable_list.setEmptyMessage("暂时没有数据");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("EXCEPTION", e.getMessage());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * When shouldBlockUIUtilDone is true, a loading dialog appears, and onRequestFinished
	 * dismisses it. isLoadMore=true asks for curPage+1 (from 2 to 3, for example), while false
	 * resets to page 1.
	 */
	private void loadData(boolean shouldBlockUIUtilDone, final boolean isLoadMore) {
		GoodsList.Params postParams = new GoodsList.Params();
		postParams.categoryid = data.id;
		if (isLoadMore) {
			postParams.page = ++curPage;
		} else {
			postParams.page = 1;
			curPage = 1;
		}
		if (shouldBlockUIUtilDone)
			DialogToast.showLoadingDialog(activity);

		Request<?> request = RequestFactory.instance().getPostRequest(
				GoodsList.getUrl(), postParams,
				new ObjectResonseListener<GoodsList.ResponseModel>(GoodsList.ResponseModel.class) {
					@Override
					public void onReceiveResponseModel(GoodsList.ResponseModel t) {
						if (t == null) {
							if (isLoadMore)
								--curPage;
							DialogToast.showToastShort(activity, "获取列表失败");
							return;
						}
						// When status is false, a failed load-more steps curPage back, so the next
						// drag asks for the same page again: 3 goes back to 2.
						if (!t.status) {
							if (!isLoadMore) {
								if (t != null) {
									String msg = t.message;
									DialogToast.showToastShort(activity, msg != null ? msg : "获取列表失败");
								}
							} else {
								--curPage;
							}
							return;
						}
						// A load-more appends to the adapter's list; a refresh replaces it.
						if (isLoadMore)
							adapter.addList(t.data);
						else
							adapter.setList(t.data);
					}

					@Override
					public void onRequestFailed(VolleyError e) {
						if (isLoadMore)
							--curPage;
						DialogToast.showToastShort(activity, "网络请求失败");
					}

					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						// Stops both the load and refresh indicators and dismisses the dialog on
						// every outcome, success or failure.
						refreshable_list.finishLoading();
						refreshable_list.finishRefreshing();
						DialogToast.dialogdismiss();
					}
				});
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
	}
}
