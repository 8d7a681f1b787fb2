/*
 * The like tab of GYShowDetailActivity: who liked the show, a page at a time. loadData posts a
 * ZanRequest for the host's show id (type card_show); a first-page load replaces the rows, a
 * load-more appends them. The end of every request is told to the listener through over(isFirst),
 * like CommentFragment does.
 */
package com.zentevex.october.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.adapter.ZanPeopleAdapter;
import com.zentevex.october.listener.LoadDataListener;
import com.zentevex.october.pages.main.gongyishow.GYShowDetailActivity;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.ZanRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the like list and keeps the page cursor; the host hears when loads end through the
 * listener set with setListener.
 */
public class ZanFragment extends Fragment {
	/**
	 * Last page asked for: reset to 1 by a first-page load, advanced by a load-more, and rolled
	 * back when that load-more fails.
	 */
	private int curPage = 1;
	public LoadDataListener listener;
	/**
	 * True until the first finished request has been told to a listener, then false for good.
	 */
	private boolean isFirst = true;
	private ZanPeopleAdapter adapter;
	/**
	 * The rows shown; a first-page load replaces this reference with the response's list, and a
	 * load-more appends to it.
	 */
	private List<ZanRequest.Data> list = new ArrayList<>();
	private View tvNoZan;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_zan, container, false);
		tvNoZan = view.findViewById(R.id.tvNoZan);
		MyListView zanList = (MyListView) view.findViewById(R.id.zan_list);
		adapter = new ZanPeopleAdapter(getActivity());
		zanList.setAdapter(adapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load waits until the host activity exists, since loadData reads the show id
		// from it.
		loadData(false);
	}

	public void setListener(LoadDataListener listener) {
		this.listener = listener;
	}

	/**
	 * more=false asks for page 1 again; more=true asks for the page after the last one.
	 */
	public void loadData(final boolean more) {
		// Does nothing when the fragment is not attached to GYShowDetailActivity, which includes
		// getActivity() being null.
		if (!(getActivity() instanceof GYShowDetailActivity)) return;
		ZanRequest.Params params = new ZanRequest.Params();
		// User id stored under KEY_LOGIN_INFO2, null when nothing is stored.
		params.zyzid = App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null);
		params.type_id = ((GYShowDetailActivity) getActivity()).getUid();
		params.type = "card_show";
		if (more) {
			// Pre-increment: with curPage 2 this asks for page 3, and curPage is already 3 before
			// the answer arrives.
			params.page = ++curPage;
		} else {
			params.page = 1;
			curPage = 1;
		}
		App.me.mRequestQueue.add(RequestFactory.instance().getPostRequest(ZanRequest.getUrl(), params,
				new ObjectResonseListener<ZanRequest.ResponseModel>(new TypeToken<ZanRequest.ResponseModel>() {}.getType()) {
					@Override
					public void onReceiveResponseModel(ZanRequest.ResponseModel t) {
						if (more) {
							// An empty or missing page on load-more shows the no-more message and
							// keeps the rows as they are; curPage stays advanced.
							if (t.data == null || t.data.isEmpty()) {
								DialogToast.showNoMoreMsg(getActivity());
							} else {
								list.addAll(t.data);
							}
						} else {
							list = t.data == null ? new ArrayList<ZanRequest.Data>() : t.data;
							// The empty-list view is updated only on first-page loads.
							tvNoZan.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
						}
						adapter.setList(list);
					}

					@Override
					public void onRequestFailed(VolleyError error) {
						Toast.makeText(App.me, "请求数据失败", Toast.LENGTH_SHORT).show();
						if (more) {
							// Undoes the advance made when the request was sent: a failed page 3
							// returns curPage to 2, so the next load-more asks for 3 again.
							curPage--;
						}
					}

					@Override
					public void onRequestFinished() {
						super.onRequestFinished();
						// With no listener set, isFirst stays true, so the first end told to a
						// later listener is still over(true).
						if (listener != null) {
							listener.over(isFirst);
							isFirst = false;
						}
					}
				}));
	}
}
