/*
 * Lists the organisations the logged-in user has joined, paged, with pull-to-refresh and
 * drag-to-load. It shares the hours screen layout, moving the layout's header into the list and
 * titling it as an organisation total. loadData sends GroupList params to a URL made from the
 * app's base web address plus a string resource, through the app-wide request queue. The page
 * number lives in curPage, and the response callbacks decide from the status and the gesture
 * whether to show a message, empty the list or step the page back.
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
import com.zentevex.october.adapter.personal.JoinedGroupListAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.group.GroupList;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

public class JoinedGroupListActivity extends Activity {
	private final static String TAG = JoinedGroupListActivity.class.getSimpleName();
	
	JoinedGroupListAdapter adapter;
	RefreshableListView refreshableListView;
	
	/**
	 * Page of the latest request, counted from 1; refresh resets it, load-more raises it first,
	 * and a status-false load-more lowers it again.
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
		
		// A view can have only one parent, so the header is detached from the layout and given
		// AbsListView.LayoutParams with its old size before joining the list.
		View header = findViewById(R.id.header);
		ViewGroup parent = (ViewGroup) header.getParent();
		parent.removeView(header);
		header.setLayoutParams(new AbsListView.LayoutParams(header.getLayoutParams()));
		refreshableListView.getListView().addHeaderView(header);
		
		TextView t = (TextView) header.findViewById(R.id.total_number);
		((TextView) header.findViewById(R.id.total_title)).setText("组织总数");
		
		refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener(){

			@Override
			public void onRefresh(
					RefreshableListView refreshableListView) {
				// Refresh restarts from page 1 with no dialog, since the list shows its own
				// indicator.
				loadData(false, false);
			}
			
		}, TAG);
		
		refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener(){
			@Override
			public void load(RefreshableListView refreshableListView) {
				// Drag-to-load requests the page after curPage.
				loadData(false, true);
			}
		});
		
		adapter = new JoinedGroupListAdapter();
		refreshableListView.getListView().setAdapter(adapter);
		
		loadData(true, false);
	}
	
	private void loadData(boolean showLoading, final boolean loadMore){
		GroupList.Params params = new GroupList.Params();
		// User id from preferences, null when missing; go() opens this screen only for a logged-in
		// user.
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		// Example: curPage 1, one drag sends page 2; if page 2 answers with status false, curPage
		// returns to 1 so the next drag asks for page 2 again.
		if (loadMore) {
			params.page = ++curPage;
		} else {
			params.page = 1;
			curPage = 1;
		}
		
		if (showLoading) {
			DialogToast.showLoadingDialog(this);
		}

		// The endpoint is the app's base web URL followed by the department_mylist string
		// resource.
		Request request = RequestFactory.instance().getPostRequest(
				(App.BASE_WEB_URL + getResources().getString(R.string.department_mylist)), 
				params, new ObjectResonseListener<GroupList.ResponseModel>(GroupList.ResponseModel.class) {

					@Override
					public void onReceiveResponseModel(GroupList.ResponseModel t) {
						
						final String msg_get_list_faild = "获取列表失败";
						// A missing model shows the generic failure text; the list is left as it
						// is.
						if (t == null) {
							DialogToast.showToastShort(JoinedGroupListActivity.this, msg_get_list_faild);
							if (loadMore) {
								curPage --;
							}
							return;
						} 
						
						// A false status on a first load or refresh shows the server's message and
						// empties the list; on load-more it is taken as the end of the data.
						if (!t.status) {
							if (!loadMore) {
								String message = msg_get_list_faild;
								if (t != null) {
									message = t.message;
								} 
								
								DialogToast.showToastShort(JoinedGroupListActivity.this, message);
								adapter.clear();
							} else {
								DialogToast.showToastShort(JoinedGroupListActivity.this, "没有更多了");
								curPage --;
							}
						}
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						DialogToast.showToastShort(JoinedGroupListActivity.this, "网络请求失败");
						if (loadMore) {
							curPage --;
						}
					}
					
					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						
						// Both indicators and the dialog are closed for every request, so the same
						// callback serves both gestures and the first load.
						refreshableListView.finishLoading();
						refreshableListView.finishRefreshing();
						
						DialogToast.dialogdismiss();
					}

				});
		
		// The tag lets the shared queue cancel this screen's requests by tag.
		request.setTag(TAG);
		App.me.mRequestQueue.add(request);
	}
	
	@Override
	protected void onDestroy() {
		App.me.mRequestQueue.cancelAll(TAG);
		super.onDestroy();
	}
	
	/**
	 * Clears the nav bar, then sets a back arrow that finishes the activity and sets the title.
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
		
		navbar.getTitleView().setText("加入组织");
	}
	
	/**
	 * A guest only gets the login flow and this screen is not opened; go must be called again once
	 * the user is logged in.
	 */
	public static void go(Context context) {
		Intent intent = new Intent(context, JoinedGroupListActivity.class);
		if (!App.me.loginCenter2.isLoggedin()) {
			App.me.loginCenter2.logIn(context);
			return;
		}
		context.startActivity(intent);
	}

}
