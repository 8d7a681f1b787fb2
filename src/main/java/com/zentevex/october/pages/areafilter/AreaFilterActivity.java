/*
 * Shows a city picker: cached area data from a local JSON file fills a province column and city
 * grids, then a server request refreshes that data and overwrites the cache. Once area data is
 * loaded, a location client reports the device's city, which is matched by name against the loaded
 * data to offer a "current location" shortcut. Choosing a city from any source goes through
 * chooseCity, which broadcasts the choice, records it in a three-entry recent list kept in shared
 * preferences, and closes the screen. allAreaData, currentProvince and latestAskCityList are
 * shared by the loaders, the province click handlers and the location listener, so views and
 * adapters must exist before any data is loaded.
 */
package com.zentevex.october.pages.areafilter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.zentevex.october.App;
import com.zentevex.october.BusProvider;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.location.SearchLocationActivity;
import com.zentevex.october.adapter.MyCityGridAdapter;
import com.zentevex.october.bean.AreaDataBean;
import com.zentevex.october.fragment.HomeViewController;
import com.zentevex.october.fragment.HomeViewController1;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.area.HotCity;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.util.GpsUtil;
import com.zentevex.october.util.SharedPreferencesUtils;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.util.permission.PermissionManager;
import com.zentevex.october.view.CustomNavView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AreaFilterActivity extends ExActivity {

    public static final String TAG = AreaFilterActivity.class.getName();
    /**
     * Holds whichever instance ran onCreate most recently, without keeping it alive, so
     * finishActivity can close it from elsewhere.
     */
    private static WeakReference<AreaFilterActivity> sActivityRef;

    /**
     * Does nothing when no instance has been created yet or the instance has already been
     * collected.
     */
    public static void finishActivity() {
        if (sActivityRef != null && sActivityRef.get() != null) {
            sActivityRef.get().finish();
        }
    }

    private CustomNavView navView;
    /**
     * llProvince receives one inflated row per province from addProvince; llCity is emptied
     * whenever a province row is clicked.
     */
    private LinearLayout llProvince, llCity;

    /**
     * Labels above the hot-city and all-city grids; each is hidden whenever its adapter is empty.
     */
    private TextView hcLabel, acLabel;

    private GridView latestAskGrid, hotCityGrid, allCityGrid;
    /**
     * One adapter per grid; getListener binds each grid's click handler to its own adapter, so a
     * position is read from the right list.
     */
    private MyCityGridAdapter laAdapter, hcAdapter, aCAdapter;
    //最近询问

    private List<Area.City> latestAskCityList;

    /**
     * Created in initBaiduSdk and stopped in onDestroy.
     */
    private LocationClient mLocationClient;
    private MyLocationListener myListener = new MyLocationListener();

    /**
     * Last area data accepted from the cache or the server; the location listener only finds a
     * match once this is non-null.
     */
    private AreaDataBean allAreaData;
    private HotCity.RespnseModel hotModel;
    /**
     * Intent extra "type": 0 makes chooseCity post OnCitySelectedEvent, any other value posts
     * OnAreaSelectedEvent; it is also passed on to the search screen.
     */
    private int type;

    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_filter_new);
        sActivityRef = new WeakReference<AreaFilterActivity>(this);
        type = getIntent().getIntExtra("type", 0);
        // setupView and initView must run before getLocalAreaData, because loading fills
        // llProvince and the adapters they create.
        setupView();
        initView();
        // Either starts location now or asks for permission; getLocalAreaData also calls
        // initBaiduSdk, which returns early while GPS is off.
        initGPSPermission();
        initGPSStatus();
        getLocalAreaData();
    }

    private void initGPSPermission() {
        // Below Android M the permission is granted at install, so nothing happens here and
        // location is started by getLocalAreaData instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                initBaiduSdk();
            } else {
                // Request code 1 must match the case handled in onRequestPermissionsResult.
                PermissionManager.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1,
                        getString(R.string.check_info_position));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 can start location; any other code just shows the permission toast.
        switch (requestCode) {
            case 1:
                if (PermissionManager.checkGrantResults(
                        this,
                        permissions,
                        grantResults,
                        requestCode,
                        getString(R.string.check_info_position))) {
                    initBaiduSdk();

                } else {
                    Toast.makeText(this, "需要获得定位权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                Toast.makeText(this, "需要获得定位权限", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Settings may have changed while the screen was hidden, for example after opening GPS
        // settings, so the tip is re-evaluated and data reloaded.
        initGPSStatus();
        getLocalAreaData();
    }

    private void initGPSStatus() {
        boolean hasPermision = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // The tip is hidden only when GPS is on and permission is granted; otherwise
        // current_location becomes a link to GPS settings, replacing the click listener set by
        // initLocationView.
        if (GpsUtil.isOPen(this) && hasPermision) {
            findViewById(R.id.gps_tips).setVisibility(View.GONE);
            findViewById(R.id.just_text).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.gps_tips).setVisibility(View.VISIBLE);
            findViewById(R.id.just_text).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.current_location)).setText(Html.fromHtml("<div>未开启，去<font color='#2CBCD0'>开启定位</font>"));
            findViewById(R.id.current_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first listener acts, opening the GPS settings; the second has an
                    // empty body.
                    UiCommon.showDeleteConfirmDialog(AreaFilterActivity.this, "", "是否开启GPS服务？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //跳转到手机打开GPS页面GPS.
                                    GpsUtil.openSetting(AreaFilterActivity.this);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code is ignored; initBaiduSdk itself returns early if GPS is still off.
        if (requestCode == 0) {
            initBaiduSdk();
        }
    }

    /**
     * Entry from allAreaData whose name equals the located city; stays null until the listener
     * finds a match.
     */
    private Area.City locationCity;

    /**
     * Tapping the located city selects it through chooseCity, the same path as a grid tap.
     */
    private void initLocationView() {
        ((TextView) findViewById(R.id.current_location)).setText(locationCity.getName());
        findViewById(R.id.current_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity(locationCity);
            }
        });
    }

    private void initBaiduSdk() {
        // Without GPS no client is built, so mLocationClient can stay null; onDestroy checks for
        // that.
        if (GpsUtil.isOPen(this) == false) {
            return;
        }
        try {
            mLocationClient = new LocationClient(getApplicationContext());// 声明LocationClient类
        } catch (Exception e) {
            // Any constructor failure propagates as an unchecked exception instead of being
            // skipped.
            throw new RuntimeException(e);
        }
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);

        LocationClientOption mOption = new LocationClientOption();
        // Address details are requested because the listener matches on location.getCity().
        mOption.setIsNeedAddress(true);
        mOption.setIsNeedLocationDescribe(true);
        mOption.setIsNeedLocationPoiList(true);
        mOption.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(mOption);

        //开始定位
        mLocationClient.start();
    }

    private void initView() {
        hcLabel = (TextView) findViewById(R.id.hc_label_name);
        acLabel = (TextView) findViewById(R.id.ac_label_name);

        latestAskGrid = (GridView) findViewById(R.id.latest_ask_grid);
        hotCityGrid = (GridView) findViewById(R.id.hot_city_in_recommend_grid);
        allCityGrid = (GridView) findViewById(R.id.all_city_grid);

        // A transparent ColorDrawable removes the grids' default tap highlight.
        latestAskGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        hotCityGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        allCityGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        laAdapter = new MyCityGridAdapter(this);
        aCAdapter = new MyCityGridAdapter(this);
        hcAdapter = new MyCityGridAdapter(this);

        latestAskGrid.setAdapter(laAdapter);
        allCityGrid.setAdapter(aCAdapter);
        hotCityGrid.setAdapter(hcAdapter);


        latestAskGrid.setOnItemClickListener(getListener(laAdapter));
        allCityGrid.setOnItemClickListener(getListener(aCAdapter));
        hotCityGrid.setOnItemClickListener(getListener(hcAdapter));

        remen.setName(currentProvince);

        // Shows App.me.Loc_City's name until a location match replaces the text in
        // initLocationView.
        initCurrentCity();

        findViewById(R.id.search_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AreaFilterActivity.this, SearchLocationActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    /**
     * The listener closes over one adapter, so the clicked position maps into that grid's own data
     * list.
     */
    private AdapterView.OnItemClickListener getListener(final MyCityGridAdapter adapter) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area.City city = adapter.getItem(position);
                chooseCity(city);
            }
        };
    }

    /**
     * Both branches store the city in App.me.select_city; only the posted event type differs,
     * chosen by type.
     */
    private void chooseCity(Area.City city) {
        if (type == 0) {
            OnCitySelectedEvent event = new OnCitySelectedEvent();
            event.city = city;
            App.me.select_city = city;
            BusProvider.getInstance().post(event);
        } else {
            OnAreaSelectedEvent event = new OnAreaSelectedEvent();
            event.city = city;
            App.me.select_city = city;
            BusProvider.getInstance().post(event);
        }

        // Each home handler is notified only when its static reference is non-null:
        // HomeViewController1 gets a message with an empty bundle, HomeViewController gets what =
        // 1.
        if (HomeViewController1.mHandler != null) {
            Message message = HomeViewController1.mHandler.obtainMessage();
            Bundle data = new Bundle();
            message.setData(data);
            HomeViewController1.mHandler.sendMessage(message);
        }

        if (HomeViewController.cityHandler != null) {
            HomeViewController.cityHandler.sendEmptyMessage(1);
        }
        //首先需要查询本地查询最近访问城市
        String lastCityInfo = SharedPreferencesUtils.getShareData("latestAskCity");
        //本地有数据时读取
        if (!TextUtils.isEmpty(lastCityInfo)) {
            Gson gson = new Gson();
            latestAskCityList = gson.fromJson(lastCityInfo, new TypeToken<List<Area.City>>() {
            }.getType());
        }
        //共享文件中最近查询到的有效数据
        if (latestAskCityList != null && latestAskCityList.size() > 0) {
            //检查当前查询的数据是否在有效数据中已经存在
            boolean bExistFlag = false;
            // Duplicates are detected by name only; with stored [A, B], choosing B leaves the list
            // and its order unchanged.
            for (Area.City tmpCity : latestAskCityList) {
                if (tmpCity.getName().equals(city.getName())) {
                    bExistFlag = true;
                }
            }
            if (bExistFlag == false) {
                addLatestAskCity(city);
            }
        } else {
            addLatestAskCity(city);
        }
        // The screen always closes after a choice, whether or not the recent list changed.
        finish();
    }

    /**
     * Re-reads the stored list, appends the city and keeps only the newest three; with nothing
     * stored it appends to the list already in memory, which getLocalAreaData initialised to an
     * empty ArrayList.
     */
    private void addLatestAskCity(Area.City city) {
        String lastCityInfo = SharedPreferencesUtils.getShareData("latestAskCity");
        //本地有数据时读取
        if (!TextUtils.isEmpty(lastCityInfo)) {
            Gson gson = new Gson();
            latestAskCityList = gson.fromJson(lastCityInfo, new TypeToken<List<Area.City>>() {
            }.getType());
        }

        latestAskCityList.add(city);
        if (latestAskCityList.size() > 3) {
            // Keeps the tail: stored [A, B, C] plus D gives size 4, so subList(1, 4) keeps [B, C,
            // D] and A is dropped.
            latestAskCityList = latestAskCityList.subList(latestAskCityList.size() - 3, latestAskCityList.size());
        }

        // The trimmed list is written back at once, so the next screen load shows it.
        SharedPreferencesUtils.putShareData("latestAskCity", new Gson().toJson(latestAskCityList));
    }

    /**
     * Name of the highlighted province; the initial value is the recommendation tab, which is
     * highlighted on load and decides which sections addProvince's click handler shows.
     */
    private String currentProvince = "推荐";
    private AreaDataBean.Province remen = new AreaDataBean.Province();
    private Area.City loccity = new Area.City();

    private void initCurrentCity() {
        ((TextView) findViewById(R.id.current_location)).setText(App.me.Loc_City.getName());
    }

    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        customNavBar(navView);
        llProvince = (LinearLayout) findViewById(R.id.llProvince);
        llCity = (LinearLayout) findViewById(R.id.llCity);
        loccity.name = "当前定位：";
    }

    /**
     * 获取网络最新数据
     *
     * @param version 版本号
     */
    private void getNewData(String version) {
        DialogToast.showLoadingDialog(this);
        HashMap params = new HashMap<>();
        params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        params.put("version", version);
        OkGo.<String>post(App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.china_hot_area))).params(ZyhHttp.getPostRequest(params)).execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                if (data != null) {
                    AreaDataBean bean = new Gson().fromJson(data, AreaDataBean.class);
                    if (bean != null && bean.getErrCode().equals("0000")) {
                        //保存信息到文件
                        FileUtils.writeFileData(AreaFilterActivity.this, "area_mobile_choose.json", data);
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            allAreaData = bean;
                            // Rows built earlier from cached data are removed so the new list
                            // replaces them instead of being appended.
                            llProvince.removeAllViews();
                            for (int i = 0; i < allAreaData.getData().size(); i++) {
                                if (allAreaData.getData().get(i).getName().equalsIgnoreCase(currentProvince)) {
                                    addProvince(allAreaData.getData().get(i), true);
                                } else {
                                    addProvince(allAreaData.getData().get(i), false);
                                }
                            }
                            // Hot cities always come from the first province, whichever province
                            // is highlighted.
                            hcAdapter.setDataList(allAreaData.getData().get(0).getHotArea());
                            hcAdapter.notifyDataSetChanged();
                            if (hcAdapter.getCount() > 0) {
                                hcLabel.setVisibility(View.VISIBLE);
                                hcLabel.setText(allAreaData.getData().get(0).getHotAreaLabel());
                            } else {
                                hcLabel.setVisibility(View.GONE);
                            }

                            // Location starts again now that allAreaData is set, so the listener's
                            // result can be matched.
                            initBaiduSdk();
                        }
                    }
                }
                // Reached after any non-error response, including null data or a non-"0000" code,
                // so the loading dialog never stays open.
                DialogToast.dialogdismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null)
            mLocationClient.stop();
    }

    /**
     * Scans every province's getAllArea list for an exact name match with location.getCity(). Each
     * match overwrites locationCity and refreshes the view, so the last match wins. A null city
     * name matches nothing.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            final String cityName = location.getCity();
            if (allAreaData != null && allAreaData.getData() != null && allAreaData.getData().size() > 0) {
                for (AreaDataBean.Province provinceItem : allAreaData.getData()) {
                    //各个省份的全部地区数据
                    List<Area.City> provinceCities = provinceItem.getAllArea();
                    for (Area.City city : provinceCities) {
                        if (city.getName() != null && city.getName().equals(cityName)) {
                            locationCity = city;
                            initLocationView();
                        }
                    }
                }
            }
        }

    }

    /**
     * Order: start location, read the cached file, rebuild the recent list, then fill views from
     * the cache. The server is always queried with version "0" afterwards, whether or not the
     * cache had data.
     */
    public void getLocalAreaData() {
        initBaiduSdk();
        String localAreaData = FileUtils.readFileData(this, "area_mobile_choose.json");
        if (TextUtils.isEmpty(localAreaData)) {
            // With no cache, "{}" parses to a bean whose getData() is null, so the else branch
            // fetches from the server.
            localAreaData = "{}";
        }
        AreaDataBean bean = new Gson().fromJson(localAreaData, AreaDataBean.class);

        // The list starts empty, so it is never null when nothing is stored; addLatestAskCity
        // appends to it in that case.
        latestAskCityList = new ArrayList<Area.City>();

        String lastCityInfo = SharedPreferencesUtils.getShareData("latestAskCity");
        //本地有数据时读取
        if (!TextUtils.isEmpty(lastCityInfo)) {
            Gson gson = new Gson();
            latestAskCityList = gson.fromJson(lastCityInfo, new TypeToken<List<Area.City>>() {
            }.getType());
        }
        // The recent label is hidden when there are no stored choices; the adapter is then left
        // untouched.
        if (latestAskCityList.size() > 0) {
            laAdapter.setDataList(latestAskCityList);
            laAdapter.notifyDataSetChanged();
            findViewById(R.id.la_label).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.la_label).setVisibility(View.GONE);
        }

        if (bean.getData() != null && bean.getData().size() > 0) {
            allAreaData = bean;
            llProvince.removeAllViews();
            for (int i = 0; i < allAreaData.getData().size(); i++) {
                // The province whose name equals currentProvince (initially the recommendation
                // tab) is drawn highlighted.
                if (allAreaData.getData().get(i).getName().equalsIgnoreCase(currentProvince)) {
                    addProvince(allAreaData.getData().get(i), true);
                } else {
                    addProvince(allAreaData.getData().get(i), false);
                }
            }
            hcAdapter.setDataList(allAreaData.getData().get(0).getHotArea());
            hcAdapter.notifyDataSetChanged();
            if (hcAdapter.getCount() > 0) {
                hcLabel.setVisibility(View.VISIBLE);
                hcLabel.setText(allAreaData.getData().get(0).getHotAreaLabel());
            } else {
                hcLabel.setVisibility(View.GONE);
            }

            try {
                getNewData("0");
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                getNewData("0");
            }
        } else {
            getNewData("0");
        }

    }

    /**
     * Skips the province whose short name equals the literal checked below. The row shows
     * getShortname(), while selection state uses getName(). highlighted picks the selected style.
     */
    private void addProvince(final AreaDataBean.Province province, boolean highlighted) {

        if (province.getShortname().equals("其他")) {
            return;
        }
        final View view = View.inflate(this, R.layout.string_text_item, null);
        // The item layout's header and bottom parts are hidden so only the text shows in the
        // province column.
        view.findViewById(R.id.llHeader).setVisibility(View.GONE);
        view.findViewById(R.id.llBottom).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvText)).setText(province.getShortname());
        if (highlighted) {
            view.setBackgroundResource(R.color.f);
            ((TextView) view.findViewById(R.id.tvText)).setTextColor(Color.parseColor("#1DBB9B"));
        } else {
            view.setBackgroundResource(R.color.f4);
            ((TextView) view.findViewById(R.id.tvText)).setTextColor(Color.parseColor("#333333"));
        }
        // A click restyles every row to the plain style, highlights this row, loads this
        // province's hot and all-city lists, and shows or hides sections.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCity.removeAllViews();
                // Set before the visibility checks below, which compare it with the recommendation
                // tab name.
                currentProvince = province.getName();
                for (int i = 0; i < llProvince.getChildCount(); i++) {
                    llProvince.getChildAt(i).setBackgroundResource(R.color.f4);
                    ((TextView) llProvince.getChildAt(i).findViewById(R.id.tvText)).setTextColor(Color.parseColor("#333333"));
                }
                view.setBackgroundResource(R.color.f);
                ((TextView) view.findViewById(R.id.tvText)).setTextColor(Color.parseColor("#1DBB9B"));

                hcAdapter.setDataList(province.getHotArea());
                aCAdapter.setDataList(province.getAllArea());

                hcAdapter.notifyDataSetChanged();
                aCAdapter.notifyDataSetChanged();
                if (hcAdapter.getCount() > 0) {
                    hcLabel.setVisibility(View.VISIBLE);
                    hcLabel.setText(province.getHotAreaLabel());
                } else {
                    hcLabel.setVisibility(View.GONE);
                }
                if (aCAdapter.getCount() > 0) {
                    acLabel.setVisibility(View.VISIBLE);
                    acLabel.setText(province.getAllAreaLabel());
                } else {
                    acLabel.setVisibility(View.GONE);
                }

                // The location and recent sections appear only on the recommendation tab; the
                // all-city section appears on every other tab.
                findViewById(R.id.ll_location).setVisibility(
                        "推荐".equalsIgnoreCase(currentProvince) ? View.VISIBLE : View.GONE);
                findViewById(R.id.ll_la).setVisibility(
                        "推荐".equalsIgnoreCase(currentProvince) ? View.VISIBLE : View.GONE);

                findViewById(R.id.ll_ac).setVisibility(
                        "推荐".equalsIgnoreCase(currentProvince) ? View.GONE : View.VISIBLE);


            }
        });
        llProvince.addView(view);
    }


    /**
     * Resets the bar, sets the title and back icon; the back item just finishes this screen.
     */
    private void customNavBar(CustomNavView customNavView) {
        customNavView.reset();
        customNavView.getTitleView().setText("地区选择");
        customNavView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        customNavView.getLeftItemImageView().setVisibility(View.VISIBLE);
        customNavView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AreaFilterActivity.this.finish();
            }
        });
    }

    /**
     * from is stored as the "type" extra, deciding which event chooseCity posts.
     */
    public static void go(Context context, int from) {
        Intent intent = new Intent(context, AreaFilterActivity.class);
        intent.putExtra("type", from);
        context.startActivity(intent);
    }

}
