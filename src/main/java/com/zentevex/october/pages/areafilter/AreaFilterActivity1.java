/*
 * Lets the user pick a city from two columns: provinces on the left, headed by a "热门城市" entry, and
 * the chosen province's cities on the right. onCreate reads type from the intent, builds the nav
 * bar and the two placeholder rows, then loads the hot-city list and the full area list. Each load
 * first draws what is cached in a local JSON file, then posts a request carrying the cached
 * version; a successful response overwrites the file and redraws. currentProvince is shared: row
 * clicks set it, and the network callbacks read it to decide whether to redraw the city column and
 * which province to highlight.
 */
package com.zentevex.october.pages.areafilter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.area.HotCity;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.view.CustomNavView;

import java.util.List;

public class AreaFilterActivity1 extends ExActivity {

    /**
     * Every request this screen queues is tagged with this name.
     */
    public static final String TAG = AreaFilterActivity1.class.getName();

    private CustomNavView navView;

    /**
     * Opens the picker; with type 0 a city tap posts OnCitySelectedEvent, with any other value it
     * posts OnAreaSelectedEvent.
     */
    public static void go(Context context, int type) {
        Intent intent = new Intent(context, AreaFilterActivity1.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Both stay null until a non-empty list arrives from the cache or the network; the hot-entry
     * click handler checks hotModel for null before using it.
     */
    private HotCity.RespnseModel hotModel;
    private Area.ResponseModel areaModel;

    /**
     * Starts as the hot-cities label so that the first hot-city load fills the city column;
     * initView copies it into remen's name.
     */
    private String currentProvince = "热门城市";
    /**
     * Placeholder province that is always the first row of the left column; it has no city list of
     * its own, and tapping it shows hotModel's cities instead.
     */
    private Area.Province remen = new Area.Province();
    /**
     * Pseudo-city for the device location; addCity recognises it by its name prefix and appends
     * App.me.Loc_City's name to its row.
     */
    private Area.City loccity = new Area.City();
    private LinearLayout llProvince, llCity;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_filter);
        // Missing extra defaults to 0, the OnCitySelectedEvent mode.
        type = getIntent().getIntExtra("type", 0);
        // setupView must run first because it finds llProvince and llCity and names loccity, which
        // initView then uses to add the first rows.
        setupView();
        initView();
        // Both loaders draw cached data synchronously, then queue a network refresh.
        getHotData();
        getAreaData();
    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        customNavBar(navView);
        llProvince = (LinearLayout) findViewById(R.id.llProvince);
        llCity = (LinearLayout) findViewById(R.id.llCity);
        // addCity compares a city name against this exact prefix, so the two strings must stay
        // identical.
        loccity.name = "当前定位：";
    }


    // ====================== 获取热门城市信息
    public void getHotData() {
        HotCity.RespnseModel responseModel = new HotCity.RespnseModel();
        String hotCityJson = FileUtils.readFileData(this, "hot_city.json");
        // An empty or missing file becomes "{}" so Gson returns a model object with null fields,
        // not null, and model.area can be tested.
        hotCityJson = TextUtils.isEmpty(hotCityJson) ? "{}" : hotCityJson;

        Gson gson = new Gson();
        HotCity.RespnseModel model = gson.fromJson(hotCityJson, HotCity.RespnseModel.class);

        // Only a non-empty cached list is drawn and its version sent upstream; otherwise the
        // request goes out with version 0.
        if (model.area != null && model.area.size() > 0) {
            hotModel = model;
            // Redraws only while the hot entry is the selected province, so a province the user
            // already opened keeps its cities.
            if ("热门城市".equalsIgnoreCase(currentProvince)) {
                // Clears the column and puts the location row first, then the hot cities; for
                // three cities, items 0 and 1 keep the divider and item 2 hides it.
                llCity.removeAllViews();
                addCity(loccity, true);
                for (int i = 0; i < model.area.size(); i++) {
                    if (i == model.area.size() - 1) {
                        addCity(model.area.get(i), true);//最后一个不显示 底部分割线
                    } else {
                        addCity(model.area.get(i), false);
                    }
                }
            }

            // The cached version is a string; a non-numeric value throws NumberFormatException and
            // lands in the catch.
            try {
                getOnLineHotData(Integer.valueOf(model.version));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                getOnLineHotData(0); //失败了，再次获取一次
            }
        } else {
            getOnLineHotData(0); // 如果版本号没有，则直接拉去最新数据
        }
    }

    // 拉取最新的热门城市信息
    public void getOnLineHotData(final int version) {
        HotCity.Params params = new HotCity.Params();
        params.version = version;

        Request request = RequestFactory.instance().getPostRequest(HotCity.getUrl(), params,
                new ObjectResonseListener<HotCity.RespnseModel>(HotCity.RespnseModel.class) {


                    @Override
                    public void onReceiveResponseModel(HotCity.RespnseModel respnseModel) {
                        // Only a response with status true is kept; the whole model, version
                        // included, is serialized back into hot_city.json, which getHotData reads
                        // next time.
                        if (respnseModel != null && respnseModel.status) {
                            Gson gson = new Gson();
                            String hotCityJson = gson.toJson(respnseModel);
                            FileUtils.writeFileData(AreaFilterActivity1.this, "hot_city.json", hotCityJson);
                            // A successful response with an empty list still overwrites the cache
                            // but leaves the current display and hotModel unchanged.
                            if (respnseModel.area != null && respnseModel.area.size() > 0) {
                                hotModel = respnseModel;
                             if ("热门城市".equalsIgnoreCase(currentProvince)) {
                                    llCity.removeAllViews();
                                    addCity(loccity, false);
                                    for (int i = 0; i < hotModel.area.size(); i++) {
                                        if (i == hotModel.area.size() - 1) {
                                            addCity(hotModel.area.get(i), true);//最后一个不显示 底部分割线
                                        } else {
                                            addCity(hotModel.area.get(i), false);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Failures are ignored; whatever was drawn from the cache stays on screen.
                    @Override
                    public void onRequestFailed(VolleyError volleyError) {
                    }
                });

        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }


    // 获取全部的地区信息
    public void getAreaData() {
        // Same cache-then-refresh flow as getHotData, but for the province column backed by
        // area.json.
        Area.ResponseModel responseModel = new Area.ResponseModel();
        String areaJson = FileUtils.readFileData(this, "area.json");
        areaJson = TextUtils.isEmpty(areaJson) ? "{}" : areaJson;

        Gson gson = new Gson();
        Area.ResponseModel model = gson.fromJson(areaJson, Area.ResponseModel.class);

        if (model.area != null && model.area.size() > 0) {
            areaModel = model;
            // Cached provinces are appended after remen, none highlighted.
            for (int i = 0; i < areaModel.area.size(); i++) {
                addProvince(areaModel.area.get(i), false);
            }
            try {
                // The cached version goes with the request; parsing failure falls to the catch.
                getOnLineData(Integer.valueOf(model.version));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                getOnLineData(0); //失败了，再次获取一次
            }
        } else {
            getOnLineData(0); // 如果版本号没有，则直接拉去最新数据
        }

    }

    // 拉取最新的全部地区信息
    public void getOnLineData(final int version) {
        Area.Params params = new Area.Params();
        params.version = version;

        Request request = RequestFactory.instance().getPostRequest(Area.getUrl(), params,
                new ObjectResonseListener<Area.ResponseModel>(Area.ResponseModel.class) {


                    @Override
                    public void onReceiveResponseModel(Area.ResponseModel respnseModel) {
                        // Only a status-true response is written to area.json.
                        if (respnseModel != null && respnseModel.status) {
                            Gson gson = new Gson();
                            String areaJson = gson.toJson(respnseModel);
                            FileUtils.writeFileData(AreaFilterActivity1.this, "area.json", areaJson);
                            if (respnseModel.area != null && respnseModel.area.size() > 0) {
                                areaModel = respnseModel;
                                // Rebuilds the whole left column: remen first, then every province
                                // in server order.
                                llProvince.removeAllViews();
                                addProvince(remen, "热门城市".equalsIgnoreCase(currentProvince));
                                for (int i = 0; i < areaModel.area.size(); i++) {
                                    // The province whose name matches currentProvince is drawn
                                    // highlighted, so a selection made from cached rows survives
                                    // the refresh.
                                    if (areaModel.area.get(i).name.equalsIgnoreCase(currentProvince)) {
                                        addProvince(areaModel.area.get(i), true);
                                    } else {
                                        addProvince(areaModel.area.get(i), false);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(VolleyError volleyError) {
                    }
                });

        request.setTag(TAG);
        App.me.mRequestQueue.add(request);
    }


    /**
     * Seeds the screen before any data loads: remen highlighted and the location row alone in the
     * city column.
     */
    private void initView() {//初始化
        remen.name = currentProvince;
        addProvince(remen, true);
        addCity(loccity, true);
    }

    /**
     * Inflates one province row with header and bottom hidden; background colour f marks the
     * selected row and f4 the others. A click makes this province current, resets every row to f4,
     * highlights this one and refills the city column.
     */
    private void addProvince(final Area.Province province, boolean isSelect) {
        View view = View.inflate(this, R.layout.string_text_item, null);
        view.findViewById(R.id.llHeader).setVisibility(View.GONE);
        view.findViewById(R.id.llBottom).setVisibility(View.GONE);
        TextView textView = (TextView) view.findViewById(R.id.tvText);
        textView.setText(province.name);

        if (isSelect) {
            view.setBackgroundResource(R.color.f);
        } else {
            view.setBackgroundResource(R.color.f4);
        }


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCity.removeAllViews();
                currentProvince = province.name;
                // Every row is reset before this one is highlighted, so exactly one province looks
                // selected after a tap.
                for (int i = 0; i < llProvince.getChildCount(); i++) {
                    llProvince.getChildAt(i).setBackgroundResource(R.color.f4);
                }
                view.setBackgroundResource(R.color.f);

                if ("热门城市".equalsIgnoreCase(currentProvince)) {
                    llCity.removeAllViews();
                    addCity(loccity, false);
                    // Before any hot list has loaded, only the location row is shown.
                    if (hotModel != null) {
                        for (int i = 0; i < hotModel.area.size(); i++) {
                            if (i == hotModel.area.size() - 1) {
                                addCity(hotModel.area.get(i), true);//最后一个不显示 底部分割线
                            } else {
                                addCity(hotModel.area.get(i), false);
                            }
                        }
                    }

                } else {
                    llCity.removeAllViews();
                    List<Area.City> citys = province.city;
                    // A province with a null city list leaves the column empty.
                    if (citys != null) {
                        for (int i = 0; i < citys.size(); i++) {
                            if (i == citys.size() - 1) {
                                addCity(citys.get(i), true);//最后一个不显示 底部分割线
                            } else {
                                addCity(citys.get(i), false);
                            }
                        }
                    }
                }
            }
        });
        llProvince.addView(view);
    }

    /**
     * Inflates one city row and appends it to llCity; when hideBottomLine is true the bottom
     * divider is hidden. A tap posts the selection on the bus and closes the screen.
     */
    private void addCity(final Area.City city, boolean hideBottomLine) {
        View view = View.inflate(this, R.layout.string_text_item4, null);
        TextView textView = (TextView) view.findViewById(R.id.tvText);
        if (hideBottomLine) {
            view.findViewById(R.id.llBottom).setVisibility(View.GONE);
        }
        textView.setText(city.name);
        // Only the location row gets the located city's name appended and turns green; with
        // Loc_City null it shows just the prefix.
        if ("当前定位：".equalsIgnoreCase(city.name) && App.me.Loc_City != null) {
            textView.append(App.me.Loc_City.name);
            textView.setTextColor(getResources().getColor(R.color.green));

        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The location row posts App.me.Loc_City, not the placeholder city it was built
                // from, so the event carries whatever Loc_City holds, possibly null.
                if ("当前定位：".equalsIgnoreCase(city.name)) {
                    if (type == 0) {
                        OnCitySelectedEvent onCitySelectedEvent = new OnCitySelectedEvent();
                        onCitySelectedEvent.city = App.me.Loc_City;
                        BusProvider.getInstance().post(onCitySelectedEvent);
                    } else {
                        OnAreaSelectedEvent onAreaSelectedEvent = new OnAreaSelectedEvent();
                        onAreaSelectedEvent.city = App.me.Loc_City;
                        BusProvider.getInstance().post(onAreaSelectedEvent);
                    }
                    finish();


                    // Returning here stops the generic branch below from posting a second event.
                    return;
                }
                // Every other row posts the tapped city object itself, chosen by type as in the
                // location branch.
                if (type == 0) {
                    OnCitySelectedEvent onCitySelectedEvent = new OnCitySelectedEvent();
                    onCitySelectedEvent.city = city;
                    BusProvider.getInstance().post(onCitySelectedEvent);
                } else {
                    OnAreaSelectedEvent onAreaSelectedEvent = new OnAreaSelectedEvent();
                    onAreaSelectedEvent.city = city;
                    BusProvider.getInstance().post(onAreaSelectedEvent);
                }
                finish();
            }
        });
        llCity.addView(view);
    }


    /**
     * Resets the shared nav view, then sets the title, shows the back icon and makes the left item
     * close the screen.
     */
    private void customNavBar(CustomNavView navBar) {
        navBar.reset();
        navBar.getTitleView().setText("地区选择");
        navBar.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navBar.getLeftItemImageView().setVisibility(View.VISIBLE);
        navBar.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaFilterActivity1.this.finish();
            }
        });
    }





}
