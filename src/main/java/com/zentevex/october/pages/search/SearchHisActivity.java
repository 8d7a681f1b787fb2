/*
 * Search entry screen that lists stored search history, filters it as the user types, and hands
 * the chosen keyword and content type to SearchActivity. The keyword lives in name, which the text
 * watcher, the clear button and history taps update. type starts from the launching intent and is
 * changed by FilterOrderTypeEvent from the type dialog. Every search path records the keyword in
 * the database; doSearch then hides the keyboard, refreshes the list and replaces this screen with
 * SearchActivity.
 */
package com.zentevex.october.pages.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.squareup.otto.Subscribe;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.activity.home.SearchActivity;
import com.zentevex.october.adapter.SearchHistoryAdapter;
import com.zentevex.october.db.Database;
import com.zentevex.october.db.DatabaseImpl;
import com.zentevex.october.pages.activity.FilterDialog;
import com.zentevex.october.pages.activity.FilterOrderTypeEvent;
import com.zentevex.october.request.FilterBean;
import com.zentevex.october.request.History;
import com.zentevex.october.view.MyTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class SearchHisActivity extends ExActivity implements OnClickListener {

    /**
     * Content type sent with a search. The values 0, 1 and 2 get the three labels set in
     * setupView, and any other value leaves the label text as the layout has it.
     */
    private int type;
    private ListView myList;
    private ListView myPeopleList;
    private Database db;
    private List<History> histories = new ArrayList<History>();
    private ImageView ivBack;
    private static final int MSG_REFERSH = 0x1230;
    private InputMethodManager imm;
    private EditText etSearch;
    private ImageView ivDel;
    private ImageView iv_type;
    private LinearLayout ll_type;
    private TextView my_type;
    private String name = "";
    private SearchHistoryAdapter adapter;
    private TextView tvClearAll;
    /**
     * Options shown by the type dialog, built once in onCreate. Each value is the string that
     * onReceiveOrderTypeEvent later parses back into type.
     */
    private List<FilterBean> typeFilters = new ArrayList<>();
    private FilterDialog typeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_his);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        iv_type = (ImageView) findViewById(R.id.iv_type);
        my_type = (TextView) findViewById(R.id.my_type);
        ll_type.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and then reused, and each tap toggles it
                // open or closed.
                if (typeDialog == null)
                    typeDialog = new FilterDialog(SearchHisActivity.this, ll_type, 4, typeFilters, my_type, iv_type);
                if (!typeDialog.isShowing()) {
                    typeDialog.show();
                } else {
                    typeDialog.close();
                }
            }
        });
        typeFilters.clear();
        FilterBean bean0 = new FilterBean();
        bean0.setName("活动");
        bean0.setValue("0");
        FilterBean bean1 = new FilterBean();
        bean1.setName("文章");
        bean1.setValue("1");
        FilterBean bean2 = new FilterBean();
        bean2.setName("组织");
        bean2.setValue("2");
        typeFilters.add(bean0);
        typeFilters.add(bean2);
        type = getIntent().getIntExtra("type", 0);

        // Order matters: setupView reads type for the label and creates db and the adapter, and
        // both initListener's watcher and checkDB rely on them.
        setupView();
        initListener();
        checkDB("");
    }

    /**
     * Otto delivers the type picked in the filter dialog. orderType must be a numeric string, or
     * parseInt throws NumberFormatException.
     */
    @Subscribe
    public void onReceiveOrderTypeEvent(FilterOrderTypeEvent event) {
        type = Integer.parseInt(event.orderType);
        my_type.setText(event.name);
    }

    /**
     * 初始化VIew
     */
    public void setupView() {
        ivBack = (ImageView) findViewById(R.id.btnLeft);
        ivBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        etSearch = (EditText) findViewById(R.id.search_edit_text);
        if (type == 0) {
            my_type.setText("活动");
        } else if (type == 1) {
            my_type.setText("文章");
        } else if (type == 2) {
            my_type.setText("组织");
        }
        findViewById(R.id.btnRight).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // name holds the latest text reported by the watcher rather than a fresh read of
                // etSearch.
                db.addSearchHistory(name, 0);
                doSearch(name, type);
            }
        });
        ivDel = (ImageView) findViewById(R.id.ivDel);
        ivDel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                etSearch.setText("");
                name = "";
            }
        });
        myList = (ListView) findViewById(R.id.myList);

        // The clear-all row is added as a list footer, so it scrolls with the history and is
        // hidden on its own when the history is empty.
        View view = LayoutInflater.from(this).inflate(R.layout.textview_clearall, null);
        tvClearAll = (TextView) view.findViewById(R.id.tvClearAll);
        myList.addFooterView(view);

        adapter = new SearchHistoryAdapter(this);
        myList.setAdapter(adapter);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        db = new DatabaseImpl(this);

        myList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If his is null, getSearchname throws and the catch makes the keyword empty, so
                // setSelection still gets a valid length of 0.
                History his = (History) parent.getItemAtPosition(position);
                try {
                    name = his.getSearchname();
                } catch (Exception e) {
                    name = "";
                }
                etSearch.setText(name);
                etSearch.setSelection(name.length());
                db.addSearchHistory(name, 0);
                doSearch(name, type);
            }
        });
        tvClearAll.setOnClickListener(this);
        findViewById(R.id.search_box).setOnClickListener(this);
    }

    /**
     * Reloads the history that matches keyword (an empty string in onCreate) and toggles the empty
     * tip and the clear-all footer. Example: a prefix with two stored matches shows two rows,
     * hides the tip and shows the footer, and a prefix with no matches shows the tip and hides the
     * footer.
     */
    private void checkDB(String keyword) {
        histories = db.getAllHistory(keyword, 0);
        adapter.setList(histories);
        findViewById(R.id.tips_view).setVisibility(histories != null && histories.size() > 0 ? View.GONE : View.VISIBLE);
        if (histories.size() != 0)
            tvClearAll.setVisibility(View.VISIBLE);
        else
            tvClearAll.setVisibility(View.GONE);
    }

    private void doSearch(String search, int type) {
        View view;
        if (getCurrentFocus() != null)
            view = getCurrentFocus();
        else
            view = getWindow().getDecorView();
        // hideSoftInputFromWindow needs a window token, so it takes one from the focused view, or
        // from the decor view when nothing has focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        checkDB(search);
        Bundle bundleVal = null;
        // When a SearchActivity instance is held in the static field, it is finished first so the
        // new one, opened with this keyword and type, takes its place. Both branches then close
        // this screen.
        if (SearchActivity.mSearchActivity != null) {
            SearchActivity.mSearchActivity.finish();
            bundleVal = new Bundle();
            bundleVal.putString("search", search);
            bundleVal.putInt("type", type);
            Intent searchIntent = new Intent(this, SearchActivity.class);
            searchIntent.putExtras(bundleVal);
            startActivity(searchIntent);
            finish();
        } else {
            bundleVal = new Bundle();
            bundleVal.putString("search", search);
            bundleVal.putInt("type", type);
            Intent searchIntent = new Intent(this, SearchActivity.class);
            searchIntent.putExtras(bundleVal);
            startActivity(searchIntent);
            finish();
        }
    }

    private void initListener() {
        // The watcher is built with etSearch and 20, and its afterChanged callback drives both
        // name and the live history filter.
        MyTextWatcher wather = new MyTextWatcher(etSearch, 20);
        wather.setListener(listener);
        etSearch.addTextChangedListener(wather);
        etSearch.setOnEditorActionListener(onEditorActionListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is consumed and starts a search. Returning false
            // for other actions lets the editor handle them normally.
            switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    db.addSearchHistory(name, 0);
                    doSearch(name, type);
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    private MyTextWatcher.WatchListener listener = new MyTextWatcher.WatchListener() {
        @Override
        public void onChanged() {
        }

        @Override
        public void afterChanged(Editable s) {
            // Each edit updates name and shows the clear icon only for non-empty text. It then
            // re-filters the history with the current text, so an empty field brings back the full
            // history.
            name = s.toString();
            if (!TextUtils.isEmpty(name)) {
                ivDel.setVisibility(View.VISIBLE);
            } else {
                ivDel.setVisibility(View.INVISIBLE);
            }
            checkDB(name);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_box:
                // Tapping the search box toggles the soft keyboard.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tvClearAll://删除数据库
                // Deletes the stored history for category 0, the category every add and query on
                // this screen uses. It then clears the local list, hides the footer and asks the
                // adapter to redraw.
                db.deleteAllHistory(0);
                histories.clear();
                tvClearAll.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

}
