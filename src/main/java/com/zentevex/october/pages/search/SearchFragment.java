/*
 * Fragment that shows search results for a keyword in a pull-to-refresh list backed by
 * HomeActivitiesListAdapter. The keyword travels through the fragment's arguments: newInstance
 * stores it under SEACH_KEY, and onCreate reads it back into mSearchKey. Because the framework
 * keeps a fragment's arguments, the keyword survives recreation. onCreateView inflates the layout,
 * binds the list to a new empty adapter and installs a refresh listener.
 */
package com.zentevex.october.pages.search;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zentevex.october.R;
import com.zentevex.october.adapter.HomeActivitiesListAdapter;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

public class SearchFragment extends Fragment {
    private static String TAG = SearchFragment.class.getName();


    private static final String ARG_PARAM1 = "param1";
    /**
     * Public alias of the argument key, so callers that build their own Bundle use the same string
     * as newInstance.
     */
    public final static String SEACH_KEY = ARG_PARAM1;

    private String mSearchKey;

    private TextView keyTextView;
    private ListView mListView;
    private HomeActivitiesListAdapter mAdapter;
    private RefreshableListView refreshableListView;
    /**
     * The framework recreates fragments through this no-argument constructor, so any input must go
     * through setArguments rather than constructor parameters.
     */
    public SearchFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance(String param1) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(SEACH_KEY, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was made with the bare constructor, and mSearchKey
        // then stays null.
        if (getArguments() != null) {
            mSearchKey = getArguments().getString(SEACH_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        keyTextView = (TextView)view.findViewById(R.id.text_view_keyword);
        refreshableListView = (RefreshableListView) view.findViewById(R.id.refreshable_view);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mAdapter = new HomeActivitiesListAdapter();
        mListView.setAdapter(mAdapter);
        // The refresh handler loads nothing. It waits 3000 ms on the thread that calls it and then
        // ends the refresh indicator.
        refreshableListView.setOnRefreshListener(new RefreshableListView.PullToRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView refreshableListView) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SearchFragment.this.refreshableListView.finishRefreshing();
            }
        }, TAG);
        Log.d(TAG, " onCreateView");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
