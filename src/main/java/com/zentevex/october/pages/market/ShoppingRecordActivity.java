/*
 * Lists the user's goods-redemption records with pull-to-refresh and drag-to-load paging. onCreate
 * sets up the header and the list, then makes the first load with the blocking loading dialog.
 * Each request carries the volunteer id, the year field as a filter and the page number in
 * curPage. curPage is reset on refresh, advanced for load-more and rolled back when a load-more
 * returns status false. A nested ArrayAdapter renders year strings as centered text.
 */
package com.zentevex.october.pages.market;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.adapter.ShoppingRecordAdapter;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.personal.GoodsOrder;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.DialogPublicHeader;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 兑换记录界面
 */
public class ShoppingRecordActivity extends ExActivity {
	private static final String TAG = ShoppingRecordActivity.class.getSimpleName();

	RefreshableListView refreshableListView;
	ShoppingRecordAdapter adapter;
	/**
	 * Backing list for the year choices that getData fills.
	 */
	private List mArrayList = new ArrayList();
	private String year;
	int curPage = 1;
	private TextView tvTitle2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_record);
		setupView();
		loadData(true, false);

	}

	/**
	 * Appends one string per year, from 2014 through the current calendar year inclusive, to the
	 * shared mArrayList and returns that same list, so every call adds the whole range again.
	 */
	private List getData() {
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		for (int i = 2014; i <= currentYear; i++) {
			mArrayList.add("" + i);
		}
		return mArrayList;
	}

	private void setupView() {
		initTitle();

		refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
		refreshableListView.getListView().setDividerHeight(0);
		adapter = new ShoppingRecordAdapter(ShoppingRecordActivity.this);
		refreshableListView.getListView().setAdapter(adapter);
		refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
			@Override
			public void onRefresh(RefreshableListView refreshView) {
				loadData(false, false);
			}

		}, TAG);

		refreshableListView.setOnLoadListener(new RefreshableListView.Drag2LoadListener() {
			@Override
			public void load(RefreshableListView refreshView) {
				loadData(false, true);
			}
		});
		refreshableListView.setEmptyMessage("暂无兑换记录");
	}

	private void initTitle() {
		DialogPublicHeader publicHeader = (DialogPublicHeader) findViewById(R.id.public_header);
		publicHeader.getBtn_return().setImageResource(R.drawable.return_icon);
		publicHeader.getTitleView().setText("兑换记录1");
		publicHeader.getBtn_return().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * showLoading shows the loading dialog; isLoadMore chooses the page and whether the data is
	 * appended or replaces the list.
	 */
	private void loadData(boolean showLoading, final boolean isLoadMore) {
		GoodsOrder.Params params = new GoodsOrder.Params();
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		params.year = year;
		// After pages 1 and 2 are shown, a drag asks for page 3; a status false reply to it rolls
		// curPage back to 2.
		if (isLoadMore) {
			params.page = ++curPage;
		} else {
			params.page = 1;
			curPage = 1;
		}
		if (showLoading) {
			DialogToast.showLoadingDialog(ShoppingRecordActivity.this);
		}
		Request postRequest = RequestFactory.instance().getPostRequest(GoodsOrder.getUrl(),
				params, new ObjectResonseListener<GoodsOrder.ResponseModel>(GoodsOrder.ResponseModel.class) {
					@Override
					public void onReceiveResponseModel(GoodsOrder.ResponseModel m) {
						// A null reply shows a toast and leaves the list as it is; a load-more
						// also rolls curPage back.
						if (null == m) {
							DialogToast.showToastShort(ShoppingRecordActivity.this, "获取列表失败");
							if (isLoadMore) {
								--curPage;
							}
							return;
						}
						if (!m.status) {

							// Unlike the points screen, a failed refresh clears the list without
							// showing the server's message.
							if (!isLoadMore) {
								adapter.clearList();
							} else {
								DialogToast.showToastShort(ShoppingRecordActivity.this, "没有更多了");
								--curPage;
							}
							return;
						}

						if (isLoadMore) {
							adapter.addList(m.data);
						} else {
							adapter.setList(m.data);
						}
						// tvTitle2 is never bound to a view
						if (tvTitle2 != null) {
							tvTitle2.setText("" + m.totoalcount);
						}
					}

					@Override
					public void onRequestFailed(VolleyError e) {
						DialogToast.showToastShort(ShoppingRecordActivity.this, "网络请求失败");
						if (isLoadMore) {
							--curPage;
						}
					}

					@Override
					public void onRequestFinished() {
						// Runs the same cleanup for refresh and load-more: both list indicators
						// stop and any loading dialog is dismissed.
						super.onRequestFinished();
						refreshableListView.finishLoading();
						refreshableListView.finishRefreshing();
						DialogToast.dialogdismiss();
					}
				});
		// The tag matches the one given to the refresh listener, so this screen's requests can be
		// cancelled together through the queue.
		postRequest.setTag(TAG);
		App.me.mRequestQueue.add(postRequest);
	}

	/**
	 * Opens the screen only for a logged-in user; otherwise it starts the login flow instead.
	 */
	public static void go(Context context) {
		Intent intent = new Intent(context, ShoppingRecordActivity.class);
		if (!App.me.loginCenter2.isLoggedin()) {
			App.me.loginCenter2.logIn(context);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Renders year strings: the closed view draws white text and the dropdown rows draw black
	 * text, both centered. Recycled convertViews are reused, and only their text and style are
	 * reset.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String> {
		Context context;
		List<String> items = new ArrayList<String>();

		public SpinnerAdapter(final Context context, final int textViewResourceId,
				final List<String> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			this.context = context;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}

			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(items.get(position));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(dip2px(ShoppingRecordActivity.this, 15));

			return convertView;
		}

		/**
		 * Converts dp to pixels, rounding to the nearest whole pixel; 15 dp at density 2.0 gives
		 * 15 * 2.0 + 0.5 = 30.5, which the cast turns into 30.
		 */
		public int dip2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);

				convertView = inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
			}

			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(items.get(position));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.WHITE);

			tv.setTextSize(dip2px(ShoppingRecordActivity.this, 15));

			return convertView;
		}
	}
}
