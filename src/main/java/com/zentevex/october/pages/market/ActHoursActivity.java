/*
 * Shows a paged, pull-to-refresh list for the logged-in user, under a header row whose number
 * comes from the app's person info center. onCreate sets up the nav bar, moves the layout's header
 * into the list, connects pull-to-refresh and drag-to-load to loadData, and starts the first load
 * with a loading dialog. Every request goes through loadData, which keeps the page number in
 * curPage, posts Hours params through the app-wide request queue, and replaces or appends adapter
 * data depending on which gesture started it. All the listeners share curPage, the adapter and the
 * list view of this one activity instance.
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
import com.zentevex.october.adapter.personal.ActHoursListAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.Hours;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

public class ActHoursActivity extends Activity {
	private final static String TAG = ActHoursActivity.class.getSimpleName();
	
	ActHoursListAdapter adapter;
	RefreshableListView refreshableListView;
	
	/**
	 * Page number of the latest request, counted from 1: refresh resets it to 1, load-more raises
	 * it before sending, and a status-false load-more response lowers it again.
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
		
		// The header is declared in the layout, and a view can have only one parent, so it is
		// detached before the list takes it; its width and height are copied into
		// AbsListView.LayoutParams because list rows need that params type.
		View header = findViewById(R.id.header);
		ViewGroup parent = (ViewGroup) header.getParent();
		parent.removeView(header);
		header.setLayoutParams(new AbsListView.LayoutParams(header.getLayoutParams()));
		// The header is added before setAdapter below; older ListView versions require that order.
		refreshableListView.getListView().addHeaderView(header);
		
		TextView t = (TextView) header.findViewById(R.id.total_number);
		// The total is read once here and is not reloaded by refresh.
		t.setText(String.valueOf(App.me.mPersonInfoCenter.getHours_system()));
		((TextView) header.findViewById(R.id.total_title)).setText("总时数");
		
		refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener(){

			@Override
			public void onRefresh(
					RefreshableListView refreshableListView) {
				// Refresh starts again from page 1 without the dialog, since the list shows its
				// own refresh indicator.
				loadData(false, false);
			}
			
		}, TAG);
		
		refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener(){
			@Override
			public void load(RefreshableListView refreshableListView) {
				// Dragging past the end requests the next page and appends it.
				loadData(false, true);
			}
		});
		
		adapter = new ActHoursListAdapter();
		refreshableListView.getListView().setAdapter(adapter);
		
		loadData(true, false);
	}
	
	private void loadData(boolean showLoading, final boolean loadMore) {
		Hours.Params params = new Hours.Params();
		// The user id is read from preferences and is null if the key is absent; go() opens this
		// screen only for a logged-in user.
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		// Example: from curPage 1, two drags request pages 2 and 3; if page 3 returns status
		// false, curPage drops back to 2, so the next drag asks for page 3 again.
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
						// With no parsed model the list stays as it is; closing the indicators and
						// the dialog is left to onRequestFinished.
						if (t == null) {
							DialogToast.showToastShort(ActHoursActivity.this, msg_get_list_faild);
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
							// On a first load or refresh, a false status shows the server's
							// message and empties the list; on load-more it is read as the end of
							// the data.
							if (!loadMore) {
								String message = msg_get_list_faild;
								if (t != null) {
									message = t.message;
								} 
								
								DialogToast.showToastShort(ActHoursActivity.this, message);
								adapter.clear();
							} else {
								DialogToast.showToastShort(ActHoursActivity.this, "没有更多了");
								curPage --;
							}
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						if (loadMore) {
							curPage --;
						}
						DialogToast.showToastShort(ActHoursActivity.this, "网络请求失败");
					}
					
					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						
						// Both indicators are closed whichever gesture started the request, so one
						// callback serves refresh and load-more; the dialog dismiss is also
						// unconditional although only the first load shows it.
						refreshableListView.finishLoading();
						refreshableListView.finishRefreshing();
						
						DialogToast.dialogdismiss();
					}

				});
		
		// The tag marks this screen's requests in the shared queue so they can be cancelled by
		// tag.
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
	}
	
	/**
	 * Clears the nav bar, then sets a back arrow that closes the screen and sets the title text.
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
		
		navbar.getTitleView().setText("公益时数");
	}
	
	/**
	 * When the user is not logged in, the login flow starts and this screen is not opened; the
	 * caller has to call go again after login.
	 */
	public static void go(Context context) {
		Intent intent = new Intent(context, ActHoursActivity.class);
		if (!App.me.loginCenter2.isLoggedin()) {
			App.me.loginCenter2.logIn(context);
			return;
		}
		context.startActivity(intent);
	}

}
