/*
 * Shows nearby volunteer points of three kinds ("sign", "recruit" and "org") as Baidu map markers,
 * plus a paged, pull-to-refresh list of sign-in activities that is revealed when the map container
 * is hidden. onCreate checks location permission and GPS, builds the map (initMapView, then
 * initBaiduMap, then the location client), reads the area level, wires the filter bar and list,
 * then loads list page 1. Each marker carries a Bundle with its type and the item serialized to
 * JSON; markClick decodes it to fill a bottom card and fires a per-type detail request. State
 * shared between callbacks: askLat/askLng anchor the marker queries,
 * choosedMarker/choosedType/choosedId hold the selection, selectedType holds the tab filter, and
 * curPage/hasMore drive list paging. Otto events carrying filter choices update ordertype,
 * servicetype or sub and reload page 1.
 */
package com.zentevex.october.pages.activity.sign;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.squareup.otto.Subscribe;
import com.zentevex.october.App;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.UIHelper;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.activity.home.ActivityDetailActivity;
import com.zentevex.october.activity.home.ActivityListActivity;
import com.zentevex.october.activity.home.GroupDetailActivity;
import com.zentevex.october.activity.home.GroupListActivity;
import com.zentevex.october.adapter.SignActivityListAdapter;
import com.zentevex.october.bean.ActivityDetailBean;
import com.zentevex.october.bean.BaseBean;
import com.zentevex.october.bean.GroupDetailBean;
import com.zentevex.october.bean.MapRecruitBean;
import com.zentevex.october.bean.MapSignBean;
import com.zentevex.october.bean.OrgMapBean;
import com.zentevex.october.bean.PublicXiaopangBean;
import com.zentevex.october.bean.SignActivityListBean;
import com.zentevex.october.listviewdemo.DensityUtil;
import com.zentevex.october.pages.activity.FilterCountySelectedEvent;
import com.zentevex.october.pages.activity.FilterOrderTypeEvent;
import com.zentevex.october.pages.activity.SecDialog;
import com.zentevex.october.power.Permission1Checker;
import com.zentevex.october.power.PermissionChecker;
import com.zentevex.october.request.FilterBean;
import com.zentevex.october.request.activity.SignActivityDetail;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.util.BaiduMapUtils;
import com.zentevex.october.util.DateUtils;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.FileUtils;
import com.zentevex.october.util.GpsUtil;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.pull2refreshlistcontainer.RefreshableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements both list callbacks so one loadData method serves drag-to-load-more (append) and
 * pull-to-refresh (reset to page 1).
 */
public class SignActivityListActivity
        extends ExActivity
        implements RefreshableListView.Drag2LoadListener, RefreshableListView.PullToRefreshListener {

    private TextView tvLocation;
    private TextView tvService;
    private TextView tvFilter;
    private ImageView ivLocation;
    private ImageView ivService;
    private ImageView ivFilter;
    private LinearLayout locationBtn;
    private RelativeLayout serviceBtn;
    private LinearLayout filterBtn;
    /**
     * The three filter dialogs are created lazily on the first tap of their button; each button
     * closes the other two first, so at most one is open at a time.
     */
    private SecDialog locationDialog;
    private SecDialog serviceDialog;
    private SecDialog filterDialog;
    private LinearLayout llTab;

    private ImageView imgall;
    private ImageView imgRecruiting;
    private ImageView imgActing;
    private ImageView imgOrg;
    private TextView textAll;
    private TextView textRecruiting;
    private TextView textActing;
    private TextView textOrg;


    /**
     * city is copied from App.me.select_city in initData; sub is the county chosen via
     * FilterCountySelectedEvent and stays null until one arrives, and its id is what addAreaParam
     * sends.
     */
    Area.City city;
    Area.Sub sub;
    CustomNavView navView;
    /**
     * relation_arealevel of the city in area-mobile.json whose id equals App.me.select_city.id;
     * "1" labels the location tab as whole province, "2" as whole city, anything else as all.
     * Stays null when no city matches.
     */
    private String relation;

    /**
     * The marker currently showing its highlighted "_x" icon; rebackChoosed restores its normal
     * icon before another selection is made.
     */
    private Marker choosedMarker;
    private BaiduMap map;
    private MapView baiduMapView;
    private LocationClient locationClient;
    private MyLocationListener myListener;
    /**
     * Last position reported by MyLocationListener, used by the focus button to recentre the
     * camera; both are 0.0 until the first location result arrives.
     */
    private double latitude;
    private double longitude;

    private ImageView imageStart;
    private ImageView imageStartCircle;
    private ImageView imageConfirm;
    private TextView title;
    private TextView secondTitle;
    private TextView textDistance;
    private TextView textPerson;
    private TextView textTime;
    private View iconPerson;
    private View iconTime;
    private View bottomCard;

    private TextView textGoTOMore;

    private View goToMore;
    private ImageView orgFocus;

    /**
     * Follow state of the item shown in the card, set by doAskOrgDetail, doAskRecruitDetail and
     * doCollection; the follow icon's click handler reads it to decide whether to send "follow" or
     * "cancel_follow".
     */
    private boolean isFocus;
    /**
     * One of "sign", "org" or "recruit", set by markClick; null until a marker has been clicked,
     * which is fine because the card and goToMore that switch on it only become visible in
     * markClick.
     */
    private String choosedType;

    /**
     * Current tab filter; addPoint reads it so markers that arrive after a tab change still honour
     * the filter.
     */
    private String selectedType = "all";

    /**
     * overlayList receives every marker added by addPoint and is what chooseType iterates;
     * signOverlayList receives only "sign" markers.
     */
    private List<Overlay> signOverlayList;
    private ArrayList<Overlay> overlayList;

    //组织
    BaseBean<List<OrgMapBean>> mapOrgData;
    //招募活动
    BaseBean<List<MapRecruitBean>> mapRecruitData;
    //签到
    BaseBean<List<MapSignBean>> mapSignData;

    /**
     * Centre used for the last marker queries. onMapStatusChangeFinish compares the new camera
     * centre with this point to decide whether to query again.
     */
    private double askLat;
    private double askLng;

    /**
     * True while the map container is shown; toggled by the navigation bar's right icon.
     */
    private boolean isMap = true;

    /**
     * Containers for the two views; hiding mapView is what reveals the list, and this code never
     * changes listView's visibility.
     */
    private View listView;
    private View mapView;

    private View dialogClose;

    //定位权限检查
    private PermissionChecker permissionChecker;
    private Permission1Checker permission1Checker;

    /**
     * Id of the item behind the selected marker, passed to the matching detail page from the
     * bottom card.
     */
    private String choosedId;

    /**
     * Only request code 1 is handled. When every permission is granted, App location is restarted
     * and initMapView runs again, which replaces the location client and repeats all three marker
     * queries; otherwise permissionChecker shows its explanation dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                if (permissionChecker.hasAllPermissionsGranted(grantResults)) {
                    App.me.initLocationManager();
                    App.me.startLocating(true);
                    initMapView();
                } else {
                    // 未全部获取到权限
                    permissionChecker.showDialog();
                }
            }
        }
    }

    /**
     * toString() of this instance, so it differs per activity instance; used as the
     * refresh-listener tag and to cancel this activity's requests in App.me.mRequestQueue in
     * onDestroy.
     */
    private String TAG = toString();

    RefreshableListView refreshableListView;
    SignActivityListAdapter activitiesAdapter;
    /**
     * curPage is 1-based and changed only by loadData; hasMore becomes false once a page returns
     * fewer than the 10 rows requested.
     */
    int curPage = 1;
    boolean hasMore = true;
    ListView activitiesListView;

    /**
     * Sort and category values taken from FilterOrderTypeEvent; initData sets ordertype to an
     * empty string, and both are sent with list requests while servicetype also goes with the sign
     * and recruit map queries.
     */
    private String ordertype;
    private String servicetype = "";

    /**
     * These exact list instances are passed to the service and filter SecDialog constructors, so
     * loadData clears and refills them in place instead of replacing them.
     */
    private List<FilterBean> serviceFilters=new ArrayList<>();
    private List<FilterBean> filterBeans=new ArrayList<>();
    /**
     * The two location permissions checked in onCreate; the request result is handled in
     * onRequestPermissionsResult.
     */
    private final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * The order matters: getData must run before setupView because setupView reads relation, and
     * loadData must follow setupView because its callbacks use refreshableListView and
     * activitiesAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        permissionChecker = new PermissionChecker(this);
        permissionChecker.setTitle(getString(R.string.check_info_title));
        permissionChecker.setMessage(getString(R.string.check_info_position));
        permission1Checker = new Permission1Checker(this);
        permission1Checker.setTitle(getString(R.string.check_info_all_title));
        permission1Checker.setMessage(getString(R.string.check_info_position));
        // isLackPermissions is true when any of the location permissions is missing, in which case
        // permission1Checker's dialog is shown with the "sign" tag and the other checker.
        boolean checkResult = permissionChecker.isLackPermissions(PERMISSIONS);
        if (checkResult) {
            permission1Checker.showDialog(this, "sign", permissionChecker);
        }
        // When GPS is off the user is asked whether to open its settings; the cancel button does
        // nothing and setup continues either way.
        boolean isOpen = GpsUtil.isOPen(this);
        if (!isOpen) {
            UiCommon.showDeleteConfirmDialog(this, "", "是否开启GPS服务？",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GpsUtil.openSetting(SignActivityListActivity.this);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }
        listView = findViewById(R.id.list_view);
        mapView = findViewById(R.id.map_view);

        // Created before initMapView because the marker query callbacks started there add overlays
        // to these lists.
        overlayList = new ArrayList<>();
        signOverlayList = new ArrayList<>();
        initMapView();
        getData();
        initData();
        setupView();
        loadData(true, false);
    }

    /**
     * Binds the tab row and bottom-card views, attaches their listeners, creates the map and
     * location client through initBaiduMap, then anchors askLat/askLng at the App location and
     * starts the three marker queries.
     */
    private void initMapView() {
        // Also shows the map container again when reached from onRequestPermissionsResult, even if
        // the "sign" goToMore action had hidden it.
        mapView.setVisibility(View.VISIBLE);
        llall = findViewById(R.id.ll_all);
        llRecruiting = findViewById(R.id.ll_recruiting);
        llActing = findViewById(R.id.ll_acting);
        llOrg = findViewById(R.id.ll_org);

        imgall = (ImageView) findViewById(R.id.img_all);
        imgRecruiting = (ImageView) findViewById(R.id.img_recruiting);
        imgActing = (ImageView) findViewById(R.id.img_acting);
        imgOrg = (ImageView) findViewById(R.id.img_org);

        textAll = (TextView) findViewById(R.id.text_all);
        textRecruiting = (TextView) findViewById(R.id.text_recruiting);
        textActing = (TextView) findViewById(R.id.text_acting);
        textOrg = (TextView) findViewById(R.id.text_org);

        goToMore = findViewById(R.id.go_to_more);
        textGoTOMore = (TextView) findViewById(R.id.text_go_to_more);
        bottomCard = findViewById(R.id.win_bottom);
        imageStart = (ImageView) findViewById(R.id.image_start);
        imageStartCircle = (ImageView) findViewById(R.id.image_start_circle);
        imageConfirm = (ImageView) findViewById(R.id.confirm);
        title = (TextView) findViewById(R.id.title);
        secondTitle = (TextView) findViewById(R.id.second_title);
        textDistance = (TextView) findViewById(R.id.text_distance);
        textPerson = (TextView) findViewById(R.id.text_person);
        textTime = (TextView) findViewById(R.id.text_time);
        iconPerson = findViewById(R.id.icon_person);
        iconTime = findViewById(R.id.icon_time);
        dialogClose = findViewById(R.id.dialog_close);
        orgFocus =
                (ImageView) findViewById(R.id.collection);
        llall.setOnClickListener(mapTabChangeListener);
        llRecruiting.setOnClickListener(mapTabChangeListener);
        llActing.setOnClickListener(mapTabChangeListener);
        llOrg.setOnClickListener(mapTabChangeListener);
        // Restarts the location client (MyLocationListener stops it after every result), moves the
        // camera to the last stored latitude/longitude at zoom 17, removes all overlays and
        // queries again around App.me.earth_lat/earth_lnt. The camera target and the query centre
        // come from different sources and can differ.
        findViewById(R.id.focus_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationClient != null) {
                    locationClient.start();

                    //move to current position
                    MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(
                            new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(17).build());
                    // map.clear removes every marker and the info window, so the three queries
                    // below must repopulate the map.
                    map.clear();
                    map.setMapStatus(update);

                    //insert new poi info
                    askLat = App.me.earth_lat;
                    askLng = App.me.earth_lnt;
                    initSignMapData();
                    initOrgMapData();
                    initRecruitMapData();
                }
            }
        });
        // Same effect as tapping empty map: restore the selected marker's icon, hide the info
        // window and hide both card views.
        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rebackChoosed();
                map.hideInfoWindow();
                goToMore.setVisibility(View.GONE);
                bottomCard.setVisibility(View.GONE);
            }
        });
        // Opens the detail page that matches the selected marker's type, passing choosedId
        // recorded in markClick.
        bottomCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (choosedType) {
                    case "org":
                        GroupDetailActivity.go(SignActivityListActivity.this,
                                choosedId);
                        break;
                    case "recruit":
                        ActivityDetailActivity.go(SignActivityListActivity.this,
                                choosedId);
                        break;
                    case "sign":
                        SignActivityDetailActivity.go(SignActivityListActivity.this, choosedId);
                        break;
                }
            }
        });
        // "org" and "recruit" open the full list pages; "sign" hides the map container so this
        // activity's own sign-in list shows. isMap and the navigation icon are left unchanged
        // here.
        goToMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (choosedType) {
                    case "org":
                        GroupListActivity.go(SignActivityListActivity.this);
                        break;
                    case "recruit":
                        Intent intent = new Intent(SignActivityListActivity.this, ActivityListActivity.class);
                        startActivity(intent);
                        break;
                    case "sign":
                        mapView.setVisibility(View.GONE);
                        break;
                }
            }
        });
        // The map must exist before the queries below, because their callbacks call
        // map.addOverlay.
        initBaiduMap();

        // The first queries are centred on the App location; later pans move this anchor in
        // onMapStatusChangeFinish.
        askLat = App.me.earth_lat;
        askLng = App.me.earth_lnt;
        initSignMapData();
        initOrgMapData();
        initRecruitMapData();
    }

    /**
     * One-shot location handler: each result is stored in latitude/longitude, drawn as the map's
     * location dot in FOLLOWING mode, then the client is stopped, so the focus button has to start
     * it again for a new reading.
     */
    public class MyLocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            float radius = location.getRadius();
            String coorType = location.getCoorType();
            int errorCode = location.getLocType();
            if (location != null && map != null) {

                ImageView locationView = new ImageView(SignActivityListActivity.this);

                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location);

                // FOLLOWING mode keeps the camera on the location dot; the true argument turns on
                // direction display and the custom icon replaces the default dot.
                MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, mCurrentMarker);
                map.setMyLocationConfiguration(config);


                // Accuracy comes from the result's radius and direction from the device heading,
                // which initLocationOption asks for with setNeedDeviceDirect.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(location.getDirection()).latitude(latitude)
                        .longitude(longitude).build();

                map.setMyLocationData(locData);
                //stop location request
                locationClient.stop();
            }
        }
    }

    /**
     * Tab containers bound in initMapView and shared by mapTabChangeListener, whose view ids pick
     * the tab.
     */
    private View llall;
    private View llRecruiting;
    private View llActing;
    private View llOrg;

    /**
     * Dims all four tabs to their "close" icon and grey text, then highlights one: 0 all, 1
     * recruiting, 2 acting (sign), 3 org, matching the order used by mapTabChangeListener. Any
     * other index leaves every tab dimmed.
     */
    private void changeTabStyle(int index) {
        imgall.setImageResource(R.mipmap.all_close);
        imgRecruiting.setImageResource(R.mipmap.recruiting_close);
        imgActing.setImageResource(R.mipmap.acting_close);
        imgOrg.setImageResource(R.mipmap.org_close);

        textAll.setTextColor(Color.parseColor("#717171"));
        textRecruiting.setTextColor(Color.parseColor("#717171"));
        textActing.setTextColor(Color.parseColor("#717171"));
        textOrg.setTextColor(Color.parseColor("#717171"));

        switch (index) {
            case 0:
                imgall.setImageResource(R.mipmap.all_open);
                textAll.setTextColor(Color.parseColor("#2CBCD0"));
                break;
            case 1:
                imgRecruiting.setImageResource(R.mipmap.recruiting_open);
                textRecruiting.setTextColor(Color.parseColor("#FF8A39"));
                break;
            case 2:
                imgActing.setImageResource(R.mipmap.acting_open);
                textActing.setTextColor(Color.parseColor("#FA5954"));
                break;
            case 3:
                imgOrg.setImageResource(R.mipmap.org_open);
                textOrg.setTextColor(Color.parseColor("#2CBCD0"));
                break;
        }


    }

    /**
     * Creates the map, enables the location layer, sets the starting zoom, starts location, and
     * installs the click, marker and camera listeners that drive selection and re-querying.
     */
    private void initBaiduMap() {
        baiduMapView = (MapView) findViewById(R.id.map);

        baiduMapView.showZoomControls(false);

        map = baiduMapView.getMap();

        map.setMyLocationEnabled(true);

        // 500 falls in the "less than 600" band of setMapZoomLevel, so the map opens at zoom 17.
        setMapZoomLevel(500);
        initLocationOption();

        // Tapping empty map or a built-in POI clears the selection: the previous marker gets its
        // normal icon back and the info window and card are hidden.
        map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                rebackChoosed();
                map.hideInfoWindow();
                goToMore.setVisibility(View.GONE);
                bottomCard.setVisibility(View.GONE);
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {
                rebackChoosed();
                map.hideInfoWindow();
                goToMore.setVisibility(View.GONE);
                bottomCard.setVisibility(View.GONE);
            }
        });

        // All marker handling is in markClick, whose boolean is returned unchanged.
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return markClick(marker);
            }
        });

        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Only the finish event is used. The distance from the last query centre to the new
            // camera centre is measured; beyond 2500 (half the 5000 range sent with each query)
            // the map is cleared, the card hidden, and all three queries rerun around the new
            // centre, which becomes the anchor. Smaller pans keep the existing markers.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // BaiduMapUtils.GetLongDistance takes longitude before latitude for each point,
                // here anchor first and camera target second.
                double distance = BaiduMapUtils.GetLongDistance(askLng, askLat,
                        mapStatus.target.longitude, mapStatus.target.latitude);
                if (distance > 2500) {
                    map.clear();

                    goToMore.setVisibility(View.GONE);
                    bottomCard.setVisibility(View.GONE);

                    askLat = mapStatus.target.latitude;
                    askLng = mapStatus.target.longitude;
                    initSignMapData();
                    initOrgMapData();
                    initRecruitMapData();
                }
            }
        });
    }

    /**
     * Fills the bottom card for the clicked marker. The Bundle written by addPoint supplies the
     * type and the item's JSON; visibility of card parts is set by type, the previous marker is
     * restored, the JSON is decoded into that type's bean to fill the card and swap in the
     * highlighted icon, a detail request fills the rest asynchronously, and an info window with
     * the title is shown above the marker.
     */
    private boolean markClick(Marker marker) {
        Bundle extraInfo = marker.getExtraInfo();
        final String type = extraInfo.getString("type");
        String data = extraInfo.getString("data");
        choosedType = type;
        //create InfoWindow
        TextView textView = new TextView(getApplicationContext());
        //设置TextView样式
        textView.setMaxWidth(DensityUtil.dip2px(getApplicationContext(), 128));
        final int padding = DensityUtil.dip2px(this, 5);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);

        goToMore.setVisibility(View.VISIBLE);
        bottomCard.setVisibility(View.VISIBLE);

        // "sign" cards show the time row and hide the person-count row; the other two types do the
        // reverse.
        textTime.setVisibility(type.equals("sign") ? View.VISIBLE : View.GONE);
        iconTime.setVisibility(type.equals("sign") ? View.VISIBLE : View.GONE);
        textPerson.setVisibility(type.equals("sign") ? View.GONE : View.VISIBLE);
        iconPerson.setVisibility(type.equals("sign") ? View.GONE : View.VISIBLE);

        // Only "org" shows the follow icon; "recruit" uses the rectangular thumbnail, while the
        // other two use the circular avatar and confirm badge.
        orgFocus.setVisibility(type.endsWith("org") ? View.VISIBLE : View.GONE);
        imageStart.setVisibility(type.endsWith("recruit") ? View.VISIBLE : View.GONE);
        imageStartCircle.setVisibility(type.endsWith("recruit") ? View.GONE : View.VISIBLE);
        imageConfirm.setVisibility(type.endsWith("recruit") ? View.GONE : View.VISIBLE);

        // Must run before choosedMarker is reassigned so the previously highlighted marker returns
        // to its normal icon; clicking the same marker again resets it and then highlights it once
        // more.
        rebackChoosed();

        switch (type) {
            case "sign":
                textGoTOMore.setText("更多签到活动");
                // data is the JSON that addPoint stored with Gson.toJson, so decoding it with the
                // same bean class rebuilds the item.
                MapSignBean signBean = new Gson().fromJson(data, MapSignBean.class);
                choosedId = signBean.getCard_activityid();
                textView.setText(signBean.getTitle());
                textView.setBackgroundResource(R.drawable.map_text_info_win_sign_bg);
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.overlay_sign_x));


                // Without a department avatar URL an image from UIHelper.getRandomUrlFromId is
                // loaded, keyed by the department id.
                if (!TextUtils.isEmpty(signBean.getDeptHeadImageUrl())) {
                    Glide.with(this).load(signBean.getDeptHeadImageUrl())
                            .into(imageStartCircle);
                } else {
                    Glide.with(this).load(UIHelper.getRandomUrlFromId(signBean.getDeptid()))
                            .into(imageStartCircle);
                }

                // The confirm badge shows only when the value is exactly "1"; null or anything
                // else hides it.
                imageConfirm.setVisibility("1".equals(signBean.getDeptIsConfirm()) ? View.VISIBLE
                        : View.GONE);
                title.setText(signBean.getTitle());
                secondTitle.setText(signBean.getDeptname());
                // Distance from the user's App location to the item's first sign point.
                // addSignPointOnMap sorted the points by distance before serializing, so index 0
                // is the nearest point and also where the marker sits.
                double distance = BaiduMapUtils.GetLongDistance(App.me.earth_lnt,
                        App.me.earth_lat,
                        Double.parseDouble(signBean.getSign().get(0).getEarth_lng()),
                        Double.parseDouble(signBean.getSign().get(0).getEarth_lat()));
                textDistance.setText(UIHelper.getTwoPiontBackNo("" + (distance)));

                // The time row stays as it was until doAskSignDetail's response sets it.
                doAskSignDetail(signBean.getCard_activityid());
                break;
            case "org":
                textGoTOMore.setText("更多组织");
                OrgMapBean orgBean = new Gson().fromJson(data, OrgMapBean.class);
                choosedId = orgBean.get_id();
                textView.setText(orgBean.getName());
                textView.setBackgroundResource(R.drawable.map_text_info_win_org_bg);
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.overlay_org_x));
                if (!TextUtils.isEmpty(orgBean.getHeadImageUrl())) {
                    Glide.with(this).load(orgBean.getHeadImageUrl())
                            .into(imageStartCircle);
                } else {
                    Glide.with(this).load(UIHelper.getRandomUrlFromId(orgBean.get_id()))
                            .into(imageStartCircle);
                }

                imageConfirm.setVisibility("1".equals(orgBean.getIsConfirm()) ? View.VISIBLE
                        : View.GONE);
                title.setText(orgBean.getName());
                // Person count, description and follow state arrive later from doAskOrgDetail.
                doAskOrgDetail(orgBean.get_id());
                // Replaced on every org click, so the handler always targets the org currently in
                // the card; isFocus is read at tap time, so each tap sends the opposite of the
                // last known state.
                orgFocus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doCollection(orgBean.get_id(), isFocus ? "cancel_follow" : "follow");
                    }
                });

                // Longitude and latitude are passed in the same order as for sign points: user
                // first, then the organization.
                distance = BaiduMapUtils.GetLongDistance(App.me.earth_lnt, App.me.earth_lat,
                        Double.parseDouble(orgBean.getEarth_lng()),
                        Double.parseDouble(orgBean.getEarth_lat()));
                textDistance.setText(UIHelper.getTwoPiontBackNo("" + (distance)));
                break;
            case "recruit":
                textGoTOMore.setText("更多招募活动");
                MapRecruitBean recruitBean = new Gson().fromJson(data, MapRecruitBean.class);
                choosedId = recruitBean.getId();
                textView.setText(recruitBean.getTitle());
                textView.setBackgroundResource(R.drawable.map_text_info_win_recruit_bg);
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.overlay_recruit_x));

                Glide.with(this).load(recruitBean.getThumb()).into(imageStart);
                title.setText(recruitBean.getTitle());

                distance = BaiduMapUtils.GetLongDistance(App.me.earth_lnt, App.me.earth_lat,
                        Double.parseDouble(recruitBean.getEarth_lng()),
                        Double.parseDouble(recruitBean.getEarth_lat()));
                textDistance.setText(UIHelper.getTwoPiontBackNo("" + (distance)));
                // Shown as signed-up count over recruit count followed by the person unit, for
                // example 12/30.
                textPerson.setText(recruitBean.getSignup_people() + "/" + recruitBean
                        .getRecruit_people() + "人");

                // The response overwrites the second title with the department name and updates
                // isFocus and the follow icon, although the icon stays hidden for "recruit".
                doAskRecruitDetail(recruitBean.getId());
                break;
        }
        textView.setPadding(padding, padding, padding, padding);

        // The title view is anchored at the marker's position and shifted up by 80 so it sits
        // above the icon.
        InfoWindow mInfoWindow = new InfoWindow(textView, marker.getPosition(), 80);
        //显示InfoWindow
        map.showInfoWindow(mInfoWindow);
        choosedMarker = marker;
        return false;
    }

    /**
     * Fetches organization details for the card. On a successful status it sets the person count
     * from the second nav entry, the description as second title, and isFocus plus the follow
     * icon; a null body or failed status only sets isFocus to false and leaves the card text
     * unchanged.
     */
    private void doAskOrgDetail(String id) {
        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        // zyzid is the stored KEY_LOGIN_INFO2 value, or an empty string when nothing is stored or
        // the stored text is the literal "null"; the sign, recruit and follow requests repeat this
        // rule.
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",
                    null));
        }
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R
                .string.department_detail))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            GroupDetailBean bean = gson.fromJson(s,
                                    GroupDetailBean.class);
                            if (bean != null && bean.isStatus()) {
                                // The count is read from nav index 1, so at least two entries are
                                // required; otherwise the person row keeps its previous text.
                                if (bean.getData() != null && bean.getData().getNav() != null &&
                                        bean.getData().getNav().size() > 1) {
                                    textPerson.setText(bean.getData().getNav().get(1).getValue()+"人");
                                }
                                secondTitle.setText(bean.getData().getDescription());
                                // is_follow equal to 1 means the user already follows the
                                // organization; any other value counts as not following.
                                isFocus = bean.getData().getIs_follow() == 1;

                                orgFocus.setImageResource(isFocus ? R.drawable
                                        .already_collected_icon : R.drawable.not_collected);
                            } else {

                                isFocus = false;
                            }
                        } else {
                            isFocus = false;
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }


                });
    }

    /**
     * Requests the sign-in activity's details with the user's coordinates and, on a successful
     * status, fills the time row; it shows no loading dialog, and a null body, failed status or
     * error leaves the row untouched.
     */
    private void doAskSignDetail(final String id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("card_activityid",id);
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",
                    null));
        }
        params.put("earth_lat", App.me.earth_lat+"");
        params.put("earth_lng", App.me.earth_lnt+"");
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R
                .string.card_activity_detail2))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {
                            return;
                        }
                        SignActivityDetail.ResponseModel responseModel =
                                new Gson().fromJson(s, SignActivityDetail.ResponseModel.class);
                        if (responseModel == null || !responseModel.status) {
                            return;
                        }

                        // The times are in seconds and are converted to milliseconds; the 1000L
                        // literal makes the product long so large second values cannot overflow
                        // int, e.g. 60 becomes 60000 ms, one minute after the epoch.
                        String startTime = DateUtils.timeFormat(
                                responseModel.data.activity_start_time * 1000L, "MM.dd HH:mm");
                        String endTime = DateUtils.timeFormat(
                                responseModel.data.activity_finish_time * 1000L, "MM.dd HH:mm");
                        // Start and finish are joined with a hyphen, both in "MM.dd HH:mm" form.
                        textTime.setText(startTime+"-"+endTime);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }
                });
    }

    /**
     * Requests recruiting-activity details for the card: the department name becomes the second
     * title and is_follow sets isFocus; a null body or failed status sets isFocus to false without
     * touching the card.
     */
    private void doAskRecruitDetail(final String id) {

        HashMap<String, String> params = new HashMap<>();
        params.put("id",id);
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",
                    null));
        }
        params.put("earth_lat", App.me.earth_lat+"");
        params.put("earth_lng", App.me.earth_lnt+"");
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R
                .string.activity_detail))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {
                            isFocus = false;
                            return;
                        }
                        ActivityDetailBean bean = new Gson().fromJson(s, ActivityDetailBean.class);
                        if (bean == null || !bean.isStatus()) {
                            isFocus = false;
                            return;
                        }
                        secondTitle.setText(bean.getData().getDepartment_name());
                        isFocus = bean.getData().getIs_follow() == 1;

                        orgFocus.setImageResource(isFocus ? R.drawable.already_collected_icon :
                                R.drawable.not_collected);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }
                });
    }

    /**
     * Sends a follow or unfollow request for an organization ("department" type) on behalf of the
     * stored user. On a successful status the icon and isFocus follow the requested follow_type,
     * not a value from the response; otherwise the server's message is shown as a short failure
     * toast.
     */
    private void doCollection(final String id, String follow_type) {

        DialogToast.showLoadingDialog(this);
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null))
                || App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2", null).equals("null")) {
            params.put("zyzid", "");
        } else {
            params.put("zyzid", App.me.mSharedPreferences.getString("KEY_LOGIN_INFO2",
                    null));
        }
        params.put("follow_type", follow_type);
        params.put("type", "department");
        params.put("type_id", id);
        OkGo.<String>post(App.BASE_WEB_URL + App.me.getResources().getString(R
                .string.zyz_follow))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            PublicXiaopangBean bean = gson.fromJson(s,
                                    PublicXiaopangBean.class);
                            if (bean != null && bean.isStatus()) {
                                if (follow_type.equals("cancel_follow")) {
                                    isFocus = false;
                                    orgFocus.setImageResource(R.drawable.not_collected);
                                } else {
                                    isFocus = true;
                                    orgFocus.setImageResource(R.drawable.already_collected_icon);
                                }
                                DialogToast.dialogdismiss();

                            } else if (bean != null) {
                                DialogToast.showFailureToastShort(bean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                    }
                });

    }

    /**
     * Maps a distance to a zoom level through the first threshold it falls below: for example 500
     * gives 17 and 2000 gives 15. Values of 15000000 or more keep the default 19, and no band
     * yields zoom 10.
     */
    private void setMapZoomLevel(double distance) {
        MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(19.0f);
        if (distance < 300) {
            status = MapStatusUpdateFactory.zoomTo(18.0f);
        } else if (distance < 600) {
            status = MapStatusUpdateFactory.zoomTo(17.0f);
        } else if (distance < 1200) {
            status = MapStatusUpdateFactory.zoomTo(16.0f);
        } else if (distance < 3000) {
            status = MapStatusUpdateFactory.zoomTo(15.0f);
        } else if (distance < 6000) {
            status = MapStatusUpdateFactory.zoomTo(14.0f);
        } else if (distance < 15000) {
            status = MapStatusUpdateFactory.zoomTo(13.0f);
        } else if (distance < 30000) {
            status = MapStatusUpdateFactory.zoomTo(12.0f);
        } else if (distance < 60000) {
            status = MapStatusUpdateFactory.zoomTo(11.0f);
        } else if (distance < 150000) {
            status = MapStatusUpdateFactory.zoomTo(9.0f);
        } else if (distance < 300000) {
            status = MapStatusUpdateFactory.zoomTo(8.0f);
        } else if (distance < 600000) {
            status = MapStatusUpdateFactory.zoomTo(7.0f);
        } else if (distance < 1500000) {
            status = MapStatusUpdateFactory.zoomTo(6.0f);
        } else if (distance < 3000000) {
            status = MapStatusUpdateFactory.zoomTo(5.0f);
        } else if (distance < 6000000) {
            status = MapStatusUpdateFactory.zoomTo(4.0f);
        } else if (distance < 15000000) {
            status = MapStatusUpdateFactory.zoomTo(3.0f);
        }

        map.setMapStatus(status);
    }

    /**
     * Creates the location client, registers MyLocationListener, configures high-accuracy GPS
     * positioning with address and POI details, then starts it; the first result reaches
     * onReceiveLocation.
     */
    private void initLocationOption() {
        //定位初始化
        // A client from an earlier initMapView is stopped before it is replaced.
        if (locationClient != null) {
            locationClient.stop();
        }
        try {
            locationClient = new LocationClient(getApplicationContext());
        } catch (Exception e) {
            // A failure in the client constructor is rethrown unchecked, so activity creation
            // stops at this point.
            throw new RuntimeException(e);
        }
        LocationClientOption option = new LocationClientOption();

        //注册监听函数
        myListener = new MyLocationListener();
        locationClient.registerLocationListener(myListener);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // bd09ll is the coordinate type used by the Baidu map, so latitude and longitude from a
        // result can be drawn directly on it.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(true);
        //可选，默认false,设置是否当GPS有效时按照1S1次频率输出GPS结果
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.SetIgnoreCacheException(false);
        option.setOpenGps(true);
        option.setIsNeedAltitude(false);
        option.setOpenAutoNotifyMode(10000, 1, 1);
        //设置定位参数
        locationClient.setLocOption(option);
        //启动定位
        locationClient.start();
    }

    /**
     * Finds relation for the selected city. An empty or missing area file is replaced with "{}" so
     * Gson returns an object whose area is null and the loop is skipped; every province and city
     * is walked, and the last city whose id matches wins.
     */
    private void getData() {
        String areaJson = FileUtils.readFileData(App.me, "area-mobile.json");
        if (TextUtils.isEmpty(areaJson)) {
            areaJson = "{}";
        }
        Area.ResponseModel responseModel = new Gson().fromJson(areaJson, Area.ResponseModel.class);
        if (responseModel != null && responseModel.area != null) {
            for (Area.Province province : responseModel.area) {
                if (province.city != null) {
                    for (Area.City city : province.city) {
                        if (city.id.equals(App.me.select_city.id)) {
                            relation = city.relation_arealevel;
                        }
                    }
                }
            }
        }
    }

    /**
     * sub starts null so the first list request has no county or city override from the county
     * filter.
     */
    private void initData() {
        city = App.me.select_city;
        sub = null;

        ordertype = "";
    }

    /**
     * Sets up the navigation bar, location label, the three filter buttons with their dialogs, and
     * the pull-to-refresh list with its adapter and item click.
     */
    private void setupView() {
        navView = (CustomNavView) findViewById(R.id.navigation_bar);
        App.me.customNavBarSize(navView);
        setUpCustomNavBar();

        tvLocation = (TextView) findViewById(R.id.tvLocation);
        // If relation is null because no city matched, the exception thrown by equals lands in the
        // catch and the label falls back to all.
        try {
            if (relation.equals("1"))
                tvLocation.setText("全省");
            else if (relation.equals("2"))
                tvLocation.setText("全市");
            else
                tvLocation.setText("全部");
        } catch (Exception e) {
            tvLocation.setText("全部");
        }
        tvService = (TextView) findViewById(R.id.tvService);
        tvFilter = (TextView) findViewById(R.id.tvFilter);
        ivLocation = (ImageView) findViewById(R.id.ivLocation);
        ivService = (ImageView) findViewById(R.id.ivService);
        ivFilter = (ImageView) findViewById(R.id.ivFilter);
        llTab = (LinearLayout) findViewById(R.id.llTab);

        locationBtn = (LinearLayout) findViewById(R.id.locationBtn);
        // The number passed to SecDialog selects its mode: 1 here with no filter list, 2 for
        // service with serviceFilters, 3 for filter with filterBeans. A second tap on the same
        // button closes its dialog.
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceDialog != null && serviceDialog.isShowing())
                    serviceDialog.close();
                if (filterDialog != null && filterDialog.isShowing())
                    filterDialog.close();

                if (locationDialog == null)
                    locationDialog = new SecDialog(SignActivityListActivity.this, llTab, 1, null, tvLocation, ivLocation);
                if (!locationDialog.isShowing()) {
                    locationDialog.show();
                } else
                    locationDialog.close();
            }
        });
        serviceBtn = (RelativeLayout) findViewById(R.id.serviceBtn);
        serviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterDialog != null && filterDialog.isShowing())
                    filterDialog.close();
                if (locationDialog != null && locationDialog.isShowing())
                    locationDialog.close();
                if (serviceDialog == null)
                    serviceDialog = new SecDialog(SignActivityListActivity.this, llTab, 2, serviceFilters,
                            tvService, ivService);
                if (!serviceDialog.isShowing()) {
                    serviceDialog.show();
                } else
                    serviceDialog.close();
            }
        });
        filterBtn = (LinearLayout) findViewById(R.id.filterBtn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceDialog != null && serviceDialog.isShowing())
                    serviceDialog.close();
                if (locationDialog != null && locationDialog.isShowing())
                    locationDialog.close();
                if (filterDialog == null)
                    filterDialog = new SecDialog(SignActivityListActivity.this, llTab, 3, filterBeans,
                            tvFilter, ivFilter);
                if (!filterDialog.isShowing()) {
                    filterDialog.show();
                } else
                    filterDialog.close();
            }
        });

        // Both pull-to-refresh and drag-to-load-more call back into this activity; TAG identifies
        // the refresh listener.
        refreshableListView = (RefreshableListView) findViewById(R.id.refreshable_view);
        refreshableListView.setEnablePull2Refresh(true);
        refreshableListView.setOnRefreshListener(this, TAG);
        refreshableListView.setEnalbleDrag2LoadMore(true);
        refreshableListView.setOnLoadListener(this);

        activitiesListView = refreshableListView.getListView();
        activitiesListView.setDividerHeight(0);
        activitiesAdapter = new SignActivityListAdapter(this);
        activitiesListView.setAdapter(activitiesAdapter);

        activitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are SignActivityListBean.DataBean, and tapping one opens its
                // sign-in detail page by card_activityid.
                SignActivityListBean.DataBean item = (SignActivityListBean.DataBean)
                        parent.getItemAtPosition(position);
                SignActivityDetailActivity.go(SignActivityListActivity.this, item.getCard_activityid());
            }
        });
        // Text shown while the adapter holds no rows, for example after a refresh whose response
        // status is false.
        refreshableListView.setEmptyMessage("暂未找到签到活动");
    }

    /**
     * Restarts App-level location in its false mode, stops this screen's client, turns off the
     * map's location layer, clears overlays and cancels queued requests tagged with this
     * instance's TAG.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            App.me.initLocationManager();
            App.me.startLocating(false);
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
        if (map != null) {
            map.setMyLocationEnabled(false);
            map.clear();
        }
        if (baiduMapView != null) {
            baiduMapView.onDestroy();
        }
        if (null != App.me.mRequestQueue) {
            App.me.mRequestQueue.cancelAll(TAG);
        }
    }

    /**
     * Configures the bar: back arrow finishes the activity, and the right icon swaps between map
     * and list. The icon always names the other view: title_list while the map is showing,
     * title_map while the list is.
     */
    public void setUpCustomNavBar() {
        navView.reset();
        navView.getTitleView().setText("志愿地图");
        navView.getLeftItemImageView().setImageResource(R.drawable.return_icon);
        navView.getLeftItemImageView().setVisibility(View.VISIBLE);
        navView.getLeftItem().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        navView.getRightItemImageView().setImageResource(R.mipmap.title_list);
        navView.getRightItemImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMap = !isMap;
                navView.getRightItemImageView().setImageResource(isMap ? R.mipmap.title_list :
                        R.mipmap.title_map);

                mapView.setVisibility(isMap ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Otto subscriber for the county choice: stores sub, labels the tab with its name (or the
     * province/city/all label from relation when sub or its name is empty), then reloads list page
     * 1 with the loading dialog.
     */
    @Subscribe
    public void onReceiveCountySelectedEvent(FilterCountySelectedEvent event) {
        sub = event.sub;
        if (sub != null && !TextUtils.isEmpty(sub.name)) {
            tvLocation.setText(event.sub.name);
        } else {
            if ("1".equals(relation))
                tvLocation.setText("全省");
            else if ("2".equals(relation))
                tvLocation.setText("全市");
            else
                tvLocation.setText("全部");
        }

        loadData(true, false);
    }

    /**
     * Type 3 changes the sort order and the filter label, type 2 the service category and the
     * service label, matching the mode numbers given to those two dialogs; any type triggers a
     * reload of page 1.
     */
    @Subscribe
    public void onReceiveOrderTypeEvent(FilterOrderTypeEvent event) {
        if (event.type == 3) {
            ordertype = event.orderType;
            tvFilter.setText(event.name);
        } else if (event.type == 2) {
            servicetype = event.orderType;
            tvService.setText(event.name);
        }
        loadData(true, false);
    }

    /**
     * Requests one page of 10 sign-in activities. When showProgress is true the loading dialog
     * is shown. With loadMore the page number is advanced and results are appended; otherwise
     * page 1 replaces the list. Example: page 1 returns 10 rows, hasMore stays true; the next drag
     * loads page 2, which returns 4 rows, so hasMore turns false and a further drag only shows the
     * no-more message.
     */
    private void loadData(boolean showProgress, boolean loadMore) {
        if (showProgress)
            DialogToast.showLoadingDialog(this);

        HashMap<String, String> params = new HashMap<>();
        addAreaParam(params);
        if (ordertype != null)
            params.put("ordertype", ordertype);
        else
            params.put("ordertype", "");
        if (servicetype != null)
            params.put("category", servicetype);
        else
            params.put("category", "");
        params.put("earth_lat", App.me.earth_lat + "");
        params.put("earth_lng", App.me.earth_lnt + "");
        params.put("rows", "10");

        // When there is nothing more, the loading footer is finished and no request is sent, so
        // curPage is not advanced.
        if (loadMore) {
            if (!hasMore) {
                DialogToast.showNoMoreMsg(this);
                refreshableListView.finishLoading();
                return;
            }
            curPage = curPage + 1;
        } else {
            curPage = 1;
        }
        params.put("page", curPage + "");
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R
                .string.card_activity_list_new))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            SignActivityListBean bean = gson.fromJson(s, SignActivityListBean.class);
                            // The sort and service filter lists are rebuilt only on a page-1 load,
                            // each starting with a default entry whose value is empty, followed by
                            // the options returned by the server.
                            FilterBean filterBean = new FilterBean();
                            // Any exception while reading the response is caught and printed,
                            // so the finish calls below still run and the list stops spinning.
                            try {

                                //ordertype
                                if (!loadMore) {
                                    filterBeans.clear();

                                    filterBean = new FilterBean();
                                    filterBean.setName("智能筛选");
                                    filterBean.setValue("");
                                    filterBeans.add(filterBean);

                                    if (bean != null && bean.getOrdertype() != null)
                                    for (SignActivityListBean.OrdertypeBean item : bean.getOrdertype()) {
                                        filterBean = new FilterBean();
                                        filterBean.setName(item.getName());
                                        filterBean.setValue(item.getValue());
                                        filterBeans.add(filterBean);
                                    }

                                    //service type
                                    serviceFilters.clear();
                                    filterBean = new FilterBean();
                                    filterBean.setName("服务类型");
                                    filterBean.setValue("");
                                    filterBean.set_id("");
                                    serviceFilters.add(filterBean);

                                    if (bean != null && bean.getCategory() != null)
                                    for (SignActivityListBean.CategoryBean item : bean.getCategory()) {
                                        filterBean = new FilterBean();
                                        filterBean.setName(item.getName());
                                        filterBean.setValue(item.getValue());
                                        filterBean.set_id(item.get_id());
                                        serviceFilters.add(filterBean);
                                    }
                                }

                                // A full page of exactly the requested 10 rows means more pages
                                // may exist; fewer, or null data, means this was the last page.
                                if (bean != null && bean.isStatus()) {
                                    if (bean.getData() != null && bean.getData().size() >= 10)
                                        hasMore = true;
                                    else
                                        hasMore = false;

                                    if (loadMore)
                                        activitiesAdapter.addList(bean.getData());
                                    else
                                        activitiesAdapter.setList(bean.getData());
                                } else {
                                    // A failed status empties the list only on refresh, which
                                    // brings up the empty message; an append keeps the rows
                                    // already loaded.
                                    if (!loadMore)
                                        activitiesAdapter.setList(new ArrayList<SignActivityListBean.DataBean>());
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // Both finish calls run regardless of which gesture started the request,
                        // and the dialog is dismissed a second time for safety against the earlier
                        // branch.
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (loadMore)
                            curPage = curPage - 1;
                        refreshableListView.finishRefreshing();
                        refreshableListView.finishLoading();
                        DialogToast.dialogdismiss();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fills province, city and county from the App's relative area, using sub to narrow one level
     * down. With a county set, all three come from App. With only a city set, county comes from
     * sub (or empty). Otherwise province comes from App and city from sub. Example: relative_city
     * set, relative_county empty, sub id "x" gives city=relative_city and county "x".
     */
    private void addAreaParam(HashMap<String, String> params) {
        if (!TextUtils.isEmpty(App.me.relative_county)) {
            params.put("county", App.me.relative_county);
            params.put("city", TextUtils.isEmpty(App.me.relative_city) ? "" :
                    App.me.relative_city);
            params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" :
                    App.me.relative_province);
        } else if (!TextUtils.isEmpty(App.me.relative_city)) {
            params.put("city", App.me.relative_city);
            if (sub != null)
                params.put("county", sub.id);
            else
                params.put("county", "");
            params.put("province", TextUtils.isEmpty(App.me.relative_province) ? "" :
                    App.me.relative_province);
        } else {
            params.put("province", App.me.relative_province);
            if (sub != null)
                params.put("city", sub.id);
            else
                params.put("city", "");
            params.put("county", "");
        }
    }

    /**
     * Drag-to-load-more appends the next page without the loading dialog.
     */
    @Override
    public void load(RefreshableListView listView) {
        loadData(false, true);
    }

    /**
     * Pull-to-refresh reloads page 1 without the loading dialog.
     */
    @Override
    public void onRefresh(RefreshableListView listView) {
        loadData(false, false);
    }

    /**
     * Back first closes whichever filter dialog is open (location, then service, then filter) and
     * consumes the key; only with no dialog open does it reach the default handling.
     */
    @Override
    public boolean onKeyDown(int code, KeyEvent event) {
        if (code == KeyEvent.KEYCODE_BACK) {
            if (locationDialog != null && locationDialog.isShowing()) {
                locationDialog.close();
                return true;
            } else if (serviceDialog != null && serviceDialog.isShowing()) {
                serviceDialog.close();
                return true;
            } else if (filterDialog != null && filterDialog.isShowing()) {
                filterDialog.close();
                return true;
            } else {
                return super.onKeyDown(code, event);
            }
        } else {
            return super.onKeyDown(code, event);
        }
    }

    /**
     * Queries confirmed organizations around askLat/askLng: one page of up to 100 within range
     * 5000, with the current ordertype and an always-empty category. The response replaces
     * mapOrgData and its markers are added; removing old markers is left to the callers, which
     * clear the map first.
     */
    private void initOrgMapData() {
        HashMap<String, String> params = new HashMap<>();
        if (ordertype != null)
            params.put("ordertype", ordertype);
        else
            params.put("ordertype", "");
        params.put("category", "");
        params.put("earth_lat", askLat + "");
        params.put("earth_lng", askLng + "");
        params.put("range", "5000");
        params.put("page", "1");
        params.put("rows", "100");
        params.put("isConfirm", "1");
        params.put("isUnNeedTotal", "true");
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R
                .string.map_org_list))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            // A TypeToken is needed because the generic BaseBean<List<OrgMapBean>>
                            // type is erased at runtime and Gson could not otherwise build the
                            // list elements.
                            mapOrgData = gson.fromJson(s, new
                                    TypeToken<BaseBean<List<OrgMapBean>>>() {
                                    }.getType());
                            addOrgPointOnMap();
                        }

                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Queries recruiting activities around askLat/askLng (status "2", ordertype "2", up to 100
     * within range 5000) filtered by the current service category. zyzid is sent as the raw stored
     * login value, without the empty or "null" handling used by the detail requests.
     */
    private void initRecruitMapData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("zyzid", App.me
                .mSharedPreferences.getString("KEY_LOGIN_INFO2", null));
        params.put("ordertype", "2");
        if (servicetype != null)
            params.put("category", servicetype);
        else
            params.put("category", "");
        params.put("earth_lat", askLat + "");
        params.put("earth_lng", askLng + "");
        params.put("range", "5000");
        params.put("page", "1");
        params.put("status", "2");
        params.put("rows", "100");
        params.put("isUnNeedTotal", "true");
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R
                .string.map_recruit_list))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            mapRecruitData = gson.fromJson(s, new
                                    TypeToken<BaseBean<List<MapRecruitBean>>>() {
                                    }.getType());
                            addRecruitPointOnMap();
                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Queries sign-in activities around askLat/askLng (ordertype "2", up to 100 within range 5000)
     * with the current service category. The three map queries run independently, so their markers
     * are added in whatever order the responses arrive.
     */
    private void initSignMapData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("ordertype", "2");

        if (servicetype != null)
            params.put("category", servicetype);

        else
            params.put("category", "");
        params.put("earth_lat", askLat + "");
        params.put("earth_lng", askLng + "");
        params.put("range", "5000");
        params.put("page", "1");
        params.put("rows", "100");
        params.put("isUnNeedTotal", "true");
        OkGo.<String>post(App.VMS_URL + App.me.getResources().getString(R
                .string.map_sign_list))
                .params(ZyhHttp.getPostRequest(params))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogToast.dialogdismiss();
                        Gson gson = new Gson();
                        if (s != null) {
                            mapSignData = gson.fromJson(s, new
                                    TypeToken<BaseBean<List<MapSignBean>>>() {
                                    }.getType());
                            addSignPointOnMap();

                        }
                        DialogToast.dialogdismiss();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogToast.dialogdismiss();
                        Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Adds one "org" marker per organization that has both coordinates, storing the bean as JSON
     * for markClick; a null or empty response adds nothing.
     */
    private void addOrgPointOnMap() {
        if (mapOrgData != null && mapOrgData.getData() != null && mapOrgData.getData().size() > 0) {
            for (OrgMapBean bean : mapOrgData.getData()) {
                if (!TextUtils.isEmpty(bean.getEarth_lat()) && !TextUtils.isEmpty(bean
                        .getEarth_lng()))
                    addPoint(bean.getEarth_lat(), bean.getEarth_lng(), "org", new
                            Gson().toJson(bean));
            }
        }
    }

    private void addRecruitPointOnMap() {
        if (mapRecruitData != null && mapRecruitData.getData() != null && mapRecruitData.getData
                ().size() > 0) {
            for (MapRecruitBean bean : mapRecruitData.getData()) {
                if (!TextUtils.isEmpty(bean.getEarth_lat()) && !TextUtils.isEmpty(bean
                        .getEarth_lng()))
                    addPoint(bean.getEarth_lat(), bean.getEarth_lng(), "recruit", new
                            Gson().toJson(bean));
            }
        }
    }

    /**
     * Each sign-in activity can have several sign points; its list is sorted by distance and one
     * marker is placed at the nearest point, with the sorted bean serialized so markClick's index
     * 0 refers to the same point.
     */
    private void addSignPointOnMap() {
        if (mapSignData != null && mapSignData.getData() != null && mapSignData.getData().size() >
                0) {
            for (MapSignBean bean : mapSignData.getData()) {
                if (bean.getSign() != null && bean.getSign().size() > 0) {
                    // The comparator compares the distances as doubles, so the nearest point comes
                    // first. Collections.sort is stable, so points at equal distance keep the
                    // server's order.
                    Collections.sort(bean.getSign(), new Comparator<MapSignBean.SignPoint>() {
                        @Override
                        public int compare(MapSignBean.SignPoint o1, MapSignBean.SignPoint o2) {
                            return Double.compare(Double.valueOf(o1.getDistance()), Double.valueOf(o2
                                    .getDistance()));
                        }
                    });
                    if (!TextUtils.isEmpty(bean.getSign().get(0).getEarth_lat()) && !TextUtils
                            .isEmpty(bean
                                    .getSign().get(0).getEarth_lng()))
                        addPoint(bean.getSign().get(0).getEarth_lat(), bean.getSign().get(0)
                                .getEarth_lng(), "sign", new
                                Gson().toJson(bean));
                }
            }
        }
    }

    /**
     * Creates one marker at the parsed position with the normal icon for its type, attaches the
     * type and JSON in a Bundle for markClick, chooseType and rebackChoosed, records it, and shows
     * or hides it according to the current tab.
     */
    private void addPoint(String lat, String lng, String type, String data) {
        LatLng point = new LatLng(Double.valueOf(lat), Double.valueOf(lng));
        BitmapDescriptor mCurrentMarker = null;
        switch (type) {
            case "sign":
                mCurrentMarker = BitmapDescriptorFactory
                        .fromResource(R.mipmap.overlay_sign);
                break;
            case "org":
                mCurrentMarker = BitmapDescriptorFactory
                        .fromResource(R.mipmap.overlay_org);
                break;
            case "recruit":
                mCurrentMarker = BitmapDescriptorFactory
                        .fromResource(R.mipmap.overlay_recruit);
                break;
        }
        MarkerOptions option = new MarkerOptions()
                .position(point)
                .icon(mCurrentMarker);
        //在地图上添加Marker，并显示
        Overlay overlay = map.addOverlay(option);

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("data", data);
        overlay.setExtraInfo(bundle);

        if ("sign".equals(type))
            signOverlayList.add(overlay);
        overlayList.add(overlay);

        // A marker arriving while a different tab is active starts hidden: with selectedType
        // "org", a new "recruit" marker is added invisible until the all or recruiting tab is
        // chosen.
        if (selectedType.equals("all") || selectedType.equals(type))
            overlay.setVisible(true);
        else
            overlay.setVisible(false);
    }

    /**
     * Maps each tab's view id to its highlight index and marker type: all 0, recruiting 1, acting
     * 2 with "sign", org 3.
     */
    View.OnClickListener mapTabChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_all:
                    changeTabStyle(0);
                    chooseType("all");
                    break;
                case R.id.ll_recruiting:
                    changeTabStyle(1);
                    chooseType("recruit");
                    break;
                case R.id.ll_acting:
                    changeTabStyle(2);
                    chooseType("sign");
                    break;
                case R.id.ll_org:
                    changeTabStyle(3);
                    chooseType("org");
                    break;
            }
        }
    };

    /**
     * Applies a tab filter. After deselecting and hiding the info window, a single type shows
     * matching markers at z-index 8 and hides the rest at 1, so visible ones draw on top; "all"
     * only makes every marker visible and leaves the z-index values from the previous filter.
     */
    private void chooseType(String type) {
        rebackChoosed();

        selectedType = type;
        map.hideInfoWindow();
        if (overlayList != null && overlayList.size() > 0) {
            for (Overlay overlay : overlayList) {
                switch (type) {
                    case "sign":
                    case "org":
                    case "recruit":
                        if (overlay.getExtraInfo().getString("type").equals(type)) {
                            overlay.setVisible(true);
                            overlay.setZIndex(8);
                        } else {
                            overlay.setZIndex(1);
                            overlay.setVisible(false);
                        }
                        break;
                    case "all":
                        overlay.setVisible(true);
                        break;
                }
            }
        }
    }

    /**
     * Gives the selected marker back the normal icon for its type. choosedMarker is not set back
     * to null, so later calls simply set the same normal icon again.
     */
    private void rebackChoosed() {
        if (choosedMarker != null) {
            String type = choosedMarker.getExtraInfo().getString("type");
            BitmapDescriptor mCurrentMarker = null;
            switch (type) {
                case "sign":
                    mCurrentMarker = BitmapDescriptorFactory
                            .fromResource(R.mipmap.overlay_sign);
                    break;
                case "org":
                    mCurrentMarker = BitmapDescriptorFactory
                            .fromResource(R.mipmap.overlay_org);
                    break;
                case "recruit":
                    mCurrentMarker = BitmapDescriptorFactory
                            .fromResource(R.mipmap.overlay_recruit);
                    break;
            }
            choosedMarker.setIcon(mCurrentMarker);
        }
    }
}
