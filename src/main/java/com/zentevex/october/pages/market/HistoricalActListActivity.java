/*
 * Shows the logged-in user's paged list of past activities, with pull-to-refresh and drag-to-load.
 * It uses the same layout and the same Hours request as the hours list, but fills a
 * HistoricalActAdapter and labels the header as an activity count. onCreate builds the nav bar,
 * attaches the adapter and header, connects both list gestures to loadData and starts the first
 * load behind a loading dialog. loadData keeps the page number in curPage and decides from the
 * response whether to replace the data, append it or roll the page number back.
 */
package com.zentevex.october.pages.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.personal.HistoricalActAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.Hours;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

public class HistoricalActListActivity extends Activity {
	private final static String TAG = HistoricalActListActivity.class.getSimpleName();
	
	HistoricalActAdapter adapter;
	RefreshableListView refreshableListView;
	
	/**
	 * Last page asked for, counted from 1; reset by refresh, raised by load-more and lowered again
	 * when load-more reports no data.
	 */
	int curPage = 1;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_act_hours);
		
		CustomNavView navbar = (CustomNavView) findViewById(R.id.navigation_bar);
		App.me.customNavBarSize(navbar);
		customNavBar(navbar);
		
		refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
		
		adapter = new HistoricalActAdapter();
		refreshableListView.getListView().setAdapter(adapter);
		
		// The header is taken out of the layout because a view can have only one parent; its size
		// is copied into AbsListView.LayoutParams, the params type list rows need.
		View header = findViewById(R.id.header);
		ViewGroup parent = (ViewGroup) header.getParent();
		parent.removeView(header);
		header.setLayoutParams(new AbsListView.LayoutParams(header.getLayoutParams()));
		refreshableListView.getListView().addHeaderView(header);
		
		TextView t = (TextView) header.findViewById(R.id.total_number);
		((TextView) header.findViewById(R.id.total_title)).setText("活动次数");
		
		refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener(){

			@Override
			public void onRefresh(
					RefreshableListView refreshableListView) {
				// Refresh reloads from page 1 without a dialog, since the list shows its own
				// refresh indicator.
				loadData(false, false);
			}
			
		}, TAG);
		
		refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener(){
			@Override
			public void load(RefreshableListView refreshableListView) {
				// Drag-to-load asks for the next page and adds it after the current rows.
				loadData(false, true);
			}
		});
		
		loadData(true, false);
	}
	
	private void loadData(boolean showLoading, final boolean loadMore) {
		Hours.Params params = new Hours.Params();
		// User id from preferences, null when the key is missing; go() lets only logged-in users
		// in.
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		// Example: curPage 2 and a drag send page 3; a status-false reply sets curPage back to 2,
		// so the same page is tried on the next drag.
		if (loadMore) {
			params.page = ++curPage;
		} else {
			params.page = 1;
			curPage = 1;
		}
		
		if (showLoading) {
			DialogToast.showLoadingDialog(this);
		}

		Request request = RequestFactory.instance().getPostRequest(Hours.getUrl(), 
				params, new ObjectResonseListener<Hours.ResponseModel>(Hours.ResponseModel.class) {

					@Override
					public void onReceiveResponseModel(Hours.ResponseModel t) {
						
						final String msg_get_list_faild = "获取列表失败";
						// An unparsed response keeps the current rows; onRequestFinished still
						// closes the indicators.
						if (t == null) {
							DialogToast.showToastShort(HistoricalActListActivity.this, msg_get_list_faild);
							if (loadMore) {
								curPage --;
							}
							return;
						} 
						
						if (t.status) {  //获取成功
							if (loadMore) {
								adapter.addDataList(t.data);
							} else {
								adapter.setDataList(t.data);
							}
						} else {
							// A false status on a first load or refresh shows the server message
							// and clears the list; during load-more it means there are no further
							// pages.
							if (!loadMore) {
								String message = msg_get_list_faild;
								if (t != null) {
									message = t.message;
								} 
								
								DialogToast.showToastShort(HistoricalActListActivity.this, message);
								adapter.clear();
							} else {
								DialogToast.showToastShort(HistoricalActListActivity.this, "没有更多了");
								curPage --;
							}
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						if (loadMore) {
							curPage --;
						}
						DialogToast.showToastShort(HistoricalActListActivity.this, "网络请求失败");
					}
					
					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						
						// Closing both indicators and the dialog here means every request,
						// whatever started it, leaves the list idle.
						refreshableListView.finishLoading();
						refreshableListView.finishRefreshing();
						
						DialogToast.dialogdismiss();
					}

				});
		
		// Tags the request with this screen's name so that it can be cancelled by tag in the
		// shared queue.
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
	}
	
	/**
	 * Resets the nav bar and adds a back arrow that closes the screen.
	 */
	private void customNavBar(CustomNavView navbar) {
		navbar.reset();
		
		navbar.getLeftItemImageView().setImageResource(R.drawable.return_icon);
		navbar.getLeftItem().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		navbar.getTitleView().setText("历史活动");
	}
	
	/**
	 * A guest is sent to log in and the list is not opened; go must be called again once logged
	 * in.
	 */
	public static void go(Context context) {
		Intent intent = new Intent(context, HistoricalActListActivity.class);
		if (!App.me.loginCenter2.isLoggedin()) {
			App.me.loginCenter2.logIn(context);
			return;
		}
		context.startActivity(intent);
	}

}
