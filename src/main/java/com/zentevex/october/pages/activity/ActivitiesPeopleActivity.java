/*
 * Shows a pull-to-refresh, paged list of people tied to one item id, where the title passed by the
 * caller decides both the list adapter and which server request fills it. go() packs the id and
 * title into the intent extras, and onCreate reads them, builds the views, then loads page 1.
 * Pulling down reloads page 1 and replaces the list, while dragging up asks for the next page and
 * appends it. Both loaders share curPage and the same adapter.
 */
package com.zentevex.october.pages.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.ActivitiesPeopleAdapter;
import com.zentevex.october.adapter.ListAdapter;
import com.zentevex.october.adapter.ZanPeopleAdapter;
import com.zentevex.october.request.ActivityUserRequest;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.JsonObjectPostRequest;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.lang.reflect.Type;

public class ActivitiesPeopleActivity extends ExActivity {
	/**
	 * TAG is the instance's own string form, so it differs per activity instance; it is attached
	 * to the sign-up request before queuing.
	 */
	private String TAG = this.toString();
	private int statusBarHeight;
	
	private ImageView btnLeft;
	private TextView tvTitle;
	private ImageView btnRight;
	private ListView listView;
	private RelativeLayout rl;
	private RefreshableListView refreshableListView;
	/**
	 * Chosen in setupView from the title; it stays null when the title matches neither known
	 * string, and in that case loadData sends no request either.
	 */
	private ListAdapter adapter;
	
	/**
	 * Item id from the extras, sent as id for the sign-up list and as type_id for the like list.
	 */
	private String id;
	
	/**
	 * Starts empty, but if the extras exist without a title, getString returns null, and null
	 * matches neither title check.
	 */
	private String title = "";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activities_people);
		// initData must run first because setupView picks the header text and adapter from title,
		// and loadData picks the request from it.
		initData();
		setupView();
		loadData(false,false);
	}

	private void initData(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null) {
			id = bundle.getString("id");
			title = bundle.getString("title");
		}
	}

	private void setupView() {
		rl = (RelativeLayout) findViewById(R.id.rl);
		statusBarHeight = App.me.customNavBarSize3(rl);
		btnLeft = (ImageView) findViewById(R.id.btnLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRight = (ImageView) findViewById(R.id.btnRight);
		tvTitle.setText(title);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
		listView = refreshableListView.getListView();
		listView.setDividerHeight(0);
		// The title string is the only switch between the sign-up adapter and the like adapter;
		// loadData repeats the same comparison to pick the matching request.
		if ("已报名志愿者".equalsIgnoreCase(title)){
			adapter = new ActivitiesPeopleAdapter(this);
		}else if ("点赞详情".equalsIgnoreCase(title)){
			adapter = new ZanPeopleAdapter(this);
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		refreshableListView.setOnRefreshListener(
				new RefreshableListView.PullToRefreshListener() {
					@Override
					public void onRefresh(RefreshableListView refreshableView) {					
						// Pull-down always restarts at page 1 and replaces the list, without the
						// loading dialog.
						loadData(false,false);
					}
				}, TAG);

		refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
			@Override
			public void load(RefreshableListView refreshableView) {						
				// Drag-up asks for the page after curPage and appends the results.
				loadData(false,true);
			}
		});

		refreshableListView.setEmptyMessage("暂时还没有报名的人");
	}
	
	/**
	 * Last page requested, shared by both loaders; it starts at 1 to match the first load.
	 */
	int curPage=1;
	private void loadData(boolean showDialog,final boolean isLoadMore){
		if ("已报名志愿者".equalsIgnoreCase(title)){
			loadActivitiesPepole(showDialog,isLoadMore);
		}else if ("点赞详情".equalsIgnoreCase(title)){
			loadZanData(isLoadMore);
		}

	}

	private void loadActivitiesPepole(boolean showDialog,final boolean isLoadMore){
		// Load-more pre-increments curPage so the request asks for the next page, while a fresh
		// load resets both to 1. For example, after pages 1 and 2 are loaded, curPage is 2 and the
		// next drag asks for page 3.
		final ActivityUserRequest.Params params = new ActivityUserRequest.Params();
		params.id = id;
		if(isLoadMore)
			params.page = ++curPage;
		else {
			params.page = 1;
			curPage = 1;
		}

		if (showDialog)
			DialogToast.showLoadingDialog(ActivitiesPeopleActivity.this);

		Type type = new TypeToken<ActivityUserRequest.ResponseModel>(){}.getType();
		JsonObjectPostRequest jsonObjectRequest = RequestFactory.instance().getPostRequest(
				ActivityUserRequest.getUrl(), 
				params,
				new ObjectResonseListener<ActivityUserRequest.ResponseModel>(type) {
					@Override
					public void onReceiveResponseModel(ActivityUserRequest.ResponseModel result) {
						String msg = "获取列表失败";
						if (result == null) {
							DialogToast.showToastShort(ActivitiesPeopleActivity.this, msg);
							
						} else {
							// A true status puts the data into the adapter, appending on load-more
							// and replacing on refresh.
							if (result.status) {
								if (isLoadMore) {
									adapter.addList(result.data);
								} else {
									adapter.setList(result.data);
								}
							} else {
								// A false status on a fresh load shows the server's message. On
								// load-more it is read as the end of the list, and curPage steps
								// back so the next drag asks for the same page again: a failed
								// request for page 3 leaves curPage at 2.
								if (!isLoadMore){
									msg = result != null ? result.message : msg;
									DialogToast.showToastShort(ActivitiesPeopleActivity.this, msg);
								}else {
									DialogToast.showToastShort(ActivitiesPeopleActivity.this, "没有更多了");
									curPage--;
								}
							} 
						}
					}
					
					@Override 
					public void onRequestFailed(VolleyError volleyError) {
						Toast.makeText(ActivitiesPeopleActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						if (isLoadMore)
							curPage--;
					}
					
					// One callback serves both gestures, so it stops the refresh and the load-more
					// indicators and dismisses the dialog.
					public void onRequestFinished() {
						super.onRequestFinished();
						refreshableListView.finishRefreshing();
						refreshableListView.finishLoading();
						DialogToast.dialogdismiss();
					}
				});
		jsonObjectRequest.setTag(TAG);
		App.me.mRequestQueue.add(jsonObjectRequest);
	}

	public void loadZanData(final boolean isLoadMore){
		final ZanRequest.Params params = new ZanRequest.Params();

		// The user key comes from shared preferences and is null when nothing is stored under that
		// key.
		params.zyzid=App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);


		params.type_id=id;
		params.type="card";
		// Same paging rule as the sign-up list, using the same curPage counter.
		if(isLoadMore)
			params.page = ++curPage;
		else {
			params.page = 1;
			curPage = 1;
		}

		Type type = new TypeToken<ZanRequest.ResponseModel>(){}.getType();
		JsonObjectPostRequest jsonObjectRequest = RequestFactory.instance().getPostRequest(
				ZanRequest.getUrl(),
				params,
				new ObjectResonseListener<ZanRequest.ResponseModel>(type) {
					@Override
					public void onReceiveResponseModel(ZanRequest.ResponseModel result) {
						String msg = "获取列表失败";

						if (result == null) {
							DialogToast.showToastShort(ActivitiesPeopleActivity.this, msg);

						} else {
							if (result.status) {
								if (isLoadMore) {
									adapter.addList(result.data);
								} else {
									adapter.setList(result.data);
								}
							} else {
								if (!isLoadMore){
									msg = result != null ? result.message : msg;
									DialogToast.showToastShort(ActivitiesPeopleActivity.this, msg);
								}else {
									DialogToast.showToastShort(ActivitiesPeopleActivity.this, "没有更多了");
									curPage--;
								}
							}
						}
					}

					@Override
					public void onRequestFailed(VolleyError volleyError) {
						Toast.makeText(ActivitiesPeopleActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
						if (isLoadMore)
							curPage--;
					}

					public void onRequestFinished() {
						super.onRequestFinished();
						refreshableListView.finishRefreshing();
						refreshableListView.finishLoading();
						DialogToast.dialogdismiss();
					}
				});

		App.me.mRequestQueue.add(jsonObjectRequest);
	}
	
	
	/**
	 * Entry point for other screens. The title must equal one of the two strings checked in
	 * setupView for the list to get an adapter and data.
	 */
	public static void go(Context context, String id,String title) {
		Intent intent = new Intent(context, ActivitiesPeopleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		bundle.putString("title", title);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
