/*
 * Lets the user type part of a city name and pick a matching city from province and city data
 * loaded from the local area.json file. Text edits are debounced through mHandler: each change
 * reschedules a TEXT_CHANGED message one second ahead, and when it fires searchLocation refills
 * the shared data list that the RecyclerView adapter shows. Tapping a result stores the city on
 * App.me, posts a city or area event on the bus, notifies the home screens' handlers and closes
 * this screen together with AreaFilterActivity.
 */
package com.zentevex.october.activity.location;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.fragment.HomeViewController1;
import com.zentevex.october.pages.areafilter.AreaFilterActivity;
import com.zentevex.october.pages.areafilter.OnAreaSelectedEvent;
import com.zentevex.october.pages.areafilter.OnCitySelectedEvent;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.view.PublicHeader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchLocationActivity extends ExActivity {


    /**
     * Provinces with their cities, parsed once in initData and scanned on every search.
     */
    Area.ResponseModel proinceData;
    /**
     * The adapter is built around this same list instance, so clearing and filling it changes what
     * the adapter shows, and item clicks index into it.
     */
    private List<Result> data;
    private EditText etSearch;
    private RecyclerView rvResult;
    private MySearchResultAdapter adapter;
    /**
     * Read from the intent extra "type" with a default of 0; 0 makes a tap post
     * OnCitySelectedEvent, and any other value posts OnAreaSelectedEvent.
     */
    private int type;

    /**
     * The delayed message carries no text; the handler reads this field when it fires, so only the
     * newest input is searched.
     */
    private String searchTextString;
    private long changedTime = 0;
    private long lastChangedTime = 0;
    private static final int TEXT_CHANGED = 1;
    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity, the
     * main thread, and searches and adapter updates run there.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case TEXT_CHANGED:
                    searchLocation(searchTextString);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        // Created before initView so the adapter wraps this exact list; initSearch runs last
        // because it needs etSearch, which initView assigns.
        data = new ArrayList<>();
        type = getIntent().getIntExtra("type",0);
        initTitle();
        initView();
        initData();
        initSearch();
    }



    private void initData() {
        //json是json字符串
        String json = FileUtils.readFileData(this, "area.json");
        // A missing or empty file becomes an empty JSON object so Gson still receives parseable
        // input.
        if (TextUtils.isEmpty(json)) {
            json = "{}";
        }
        Gson gson = new Gson();
        proinceData = gson.fromJson(json, Area.ResponseModel.class);
        int pos = 0;
        // Keeps the index of the last province named 其他 (indexOf returns the first equal element);
        // a pos of 0 is read as no match, so nothing is removed.
        for (Area.Province province :proinceData.area){
            if (!TextUtils.isEmpty(province.name) && province.name.equals("其他")){
                pos = proinceData.area.indexOf(province);
            }
        }
        if (pos != 0){
            proinceData.area.remove(pos);
        }
    }


    /**
     * Substring match on city names across all provinces: typing 州 lists every city whose name
     * contains 州, each paired with its province name. A fresh empty view is set on every call and
     * shows while the list stays empty.
     */
    private void searchLocation(String searchTextString) {
        data.clear();
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_city, null);
        adapter.setEmptyView(emptyView);
        if(!TextUtils.isEmpty(searchTextString)){
            if (proinceData.area != null && proinceData.area.size()>0){
                for (Area.Province province : proinceData.area){
                    if (province.city != null && province.city.size()>0){
                        for (Area.City city : province.city){
                            if(city.name.contains(searchTextString)){
                                Result result = new Result();
                                result.setCity(city);
                                result.setProinceName(province.name);
                                data.add(result);
                            }
                        }
                    }
                }
            }
        }
        // setNewData is handed the list the adapter already wraps; notifyDataSetChanged then
        // redraws every row, and an empty search text leaves none.
        adapter.setNewData(data);
        adapter.notifyDataSetChanged();
    }

    private void initSearch() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchTextString = String.valueOf(s);
                findViewById(R.id.clear_text).setVisibility(TextUtils.isEmpty(searchTextString) ? View.GONE : View.VISIBLE);

                // An edit under 1000 ms after the previous one drops the queued search, and every
                // edit queues a new one 1000 ms ahead. With edits at 0, 400 and 900 ms, the search
                // runs once at about 1900 ms on the final text.
                changedTime = new Date().getTime();
                if (changedTime - lastChangedTime < 1000) {
                    mHandler.removeMessages(TEXT_CHANGED);
                }
                mHandler.sendEmptyMessageDelayed(TEXT_CHANGED, 1000);
                lastChangedTime = changedTime;
            }
        });
    }


    /**
     * Pairs a matched city with the province name it was found under, for display in the result
     * row.
     */
    class Result{
        Area.City city;
        String proinceName;

        public String getProinceName() {
            return proinceName;
        }

        public void setProinceName(String proinceName) {
            this.proinceName = proinceName;
        }

        public Area.City getCity() {
            return city;
        }

        public void setCity(Area.City city) {
            this.city = city;
        }
    }


    class MySearchResultAdapter extends BaseQuickAdapter<Result, BaseViewHolder> {
        public MySearchResultAdapter(int layoutResId, List<Result> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Result item) {
            helper.setText(R.id.city, item.getCity().getName());
            helper.setText(R.id.province_name, item.getProinceName());
        }
    }

    private void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.requestFocus();
        findViewById(R.id.cancel_search).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        findViewById(R.id.clear_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text still triggers afterTextChanged, which hides this button and queues a
                // search with the empty string.
                etSearch.setText("");
            }
        });

        rvResult = (RecyclerView) findViewById(R.id.rv_location_search_result);
        rvResult.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MySearchResultAdapter(R.layout.item_city_search_result,data);
        rvResult.setAdapter(adapter);
        rvResult.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position matches the adapter's rows because the adapter and this handler share
                // the data list.
                Area.City city = data.get(position).getCity();
                // Both branches store the city on App.me.select_city and post on the bus; only the
                // event class differs.
                if (type == 0) {
                    OnCitySelectedEvent event = new OnCitySelectedEvent();
                    event.city = city;
                    App.me.select_city = city;
                    BusProvider.getInstance().post(event);
                } else{
                    OnAreaSelectedEvent event = new OnAreaSelectedEvent();
                    event.city = city;
                    App.me.select_city = city;
                    BusProvider.getInstance().post(event);
                }
                // Each home handler is notified only if it is set: HomeViewController1 gets a
                // message with what 0 and an empty Bundle, HomeViewController gets what 1.
                if (HomeViewController1.mHandler != null) {
                    Message msg = HomeViewController1.mHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    msg.setData(bundle);
                    HomeViewController1.mHandler.sendMessage(msg);
                }

                if (HomeViewController.cityHandler != null) {
                    HomeViewController.cityHandler.sendEmptyMessage(1);
                }

                // Closes the area filter screen as well, so the whole selection flow ends
                // together.
                AreaFilterActivity.finishActivity();
                finish();
            }
        });
    }


    /**
     * The back button here, like a selection, also closes AreaFilterActivity, while the cancel
     * button closes only this screen.
     */
    private void initTitle() {
        PublicHeader headView = (PublicHeader) findViewById(R.id.public_header);
        headView.getBtn_return().setImageResource(R.drawable.return_icon);
        headView.getTitleView().setText("地区选择");
        headView.getTitleView().setTextColor(Color.parseColor("#333333"));
        headView.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaFilterActivity.finishActivity();
                finish();
            }
        });
    }


}
