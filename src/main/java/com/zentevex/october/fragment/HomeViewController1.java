/*
 * Builds a home screen fragment: a header view with the city, weather, volunteer count, an ad
 * image, a navigation grid, a headline ticker, two banners and focus ads, sitting above a paged
 * list that can be pulled to refresh. initView inflates the layout and installs the static
 * mHandler. initData wires the header widgets, then calls onViewControllerBringtoFront, which
 * settles the current city and starts the weather, home, pop-up and first-page list requests. Each
 * response callback fills header widgets and shared fields such as navListBean and courseListBeen,
 * and click listeners later read those fields by position. Pull-to-refresh repeats all four
 * requests; load-more asks for the next list page while hasMore is true.
 */
package com.zentevex.october.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hitomi.cslibrary.CrazyShadow;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.ZyhHttp;
import com.zentevex.october.adapter.CategoryNavigationAdapter;
import com.zentevex.october.adapter.FocusAdvertisingAdapter;
import com.zentevex.october.adapter.HomeBoutiqueListAdapter;
import com.zentevex.october.bean.GongYiShowBean;
import com.zentevex.october.bean.HomeBeam;
import com.zentevex.october.bean.IndexPopAdsBean;
import com.zentevex.october.bean.WeatherBean;
import com.zentevex.october.listviewdemo.SmoothListView;
import com.zentevex.october.pages.areafilter.AreaFilterActivity;
import com.zentevex.october.pages.web.WebActivity;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.ObjectResonseListener;
import com.zentevex.october.request.RequestFactory;
import com.zentevex.october.request.area.Area;
import com.zentevex.october.request.boutique.BoutiqueList;
import com.zentevex.october.request.home.HomeRequest;
import com.zentevex.october.util.DialogToast;
import com.zentevex.october.util.UiCommon;
import com.zentevex.october.view.BannerView.MZBannerView;
import com.zentevex.october.view.BannerView.MZHolderCreator;
import com.zentevex.october.view.BannerView.MZViewHolder;
import com.zentevex.october.view.CircleImageView;
import com.zentevex.october.view.CustomImageView;
import com.zentevex.october.view.MyGridView;
import com.zentevex.october.view.TaobaoHeadline;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The fragment is its own SmoothListView listener, so pull-to-refresh lands in onRefresh and
 * scrolling to the end lands in onLoadMore. mContext is inherited from BaseFragment. Almost every
 * method writes to header widgets that initData looks up, so initData must have run before any of
 * them is called.
 */
public class HomeViewController1 extends BaseFragment implements SmoothListView.ISmoothListViewListener {
    /**
     * Tag put on every Volley list request this fragment adds to App.me.mRequestQueue, so the
     * queue can tell those requests apart from others.
     */
    private static String TAG = HomeViewController1.class.getName();
    private static String KEY_HOME_DATA_CACHE = "KEY_HOME_DATA_CACHE";
    /**
     * Only ever set to null in this class, so the guard in onViewControllerBringtoFront passes on
     * every call, and each call reloads everything.
     */
    private HomeRequest.HomeDataModel homeData = null;
    /**
     * Set by the list's scroll listener: true when the scroll state is SCROLL_STATE_IDLE, and
     * false while the list is moving.
     */
    private boolean isScrollIdle = true;
    private TextView cityLabel;
    /**
     * The city whose id or name goes into every request. initData first sets it from
     * App.me.Loc_City, and onViewControllerBringtoFront may then replace it with
     * App.me.select_city.
     */
    private Area.City curCity;
    /**
     * Static, so code outside this instance can post to it to make the home page reload.
     * getOrderHandler replaces it each time it runs, so only the most recently initialised
     * fragment gets the messages.
     */
    public static Handler mHandler = null;
    /**
     * The handler this instance installed in mHandler, released when the fragment is destroyed.
     */
    private Handler orderHandler;
    /**
     * Builds the handler with the no-argument Handler constructor, which binds it to the looper of
     * the calling thread. initView calls it on the main thread, so the reload it triggers touches
     * views on the UI thread.
     */
    public void getOrderHandler() {
        mHandler = orderHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The message's what, arg and obj fields are not read; any message at all reruns
                // the full city-and-reload sequence.
                onViewControllerBringtoFront();
            }
        };
    }

  private MyGridView home_more;
  /**
   * Reassigned by both MoreHome and updatePictureBanner, so it always points at whichever grid
   * adapter was built most recently.
   */
  private CategoryNavigationAdapter adapter;
  Dialog moreDialog;

  /**
   * Shows a dialog grid of navListBean2, the navigation entries from index 7 onward that
   * updatePictureBanner splits off. navListBean2 is only filled when the home response has more
   * than eight navigation entries, and that is also the only case in which the grid click handler
   * calls this method.
   */
  private void MoreHome() {
    moreDialog = new Dialog(mContext, R.style.myDialogTheme);
    moreDialog.setContentView(R.layout.dialog_home_more);
    home_more = (MyGridView) moreDialog.findViewById(R.id.home_more);
    adapter = new CategoryNavigationAdapter((Activity) mContext);
    home_more.setAdapter(adapter);
      adapter.setList(navListBean2);
      home_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Routes by the item's url_islogin flag. "1" means the user must be logged in, so a
          // logged-out user is only sent to login. Any other non-empty value routes at once. An
          // empty flag makes the tap do nothing.
          CustomBean bean = new CustomBean();
          if (!TextUtils.isEmpty(navListBean2.get(position).getUrl_islogin())) {
            if (navListBean2.get(position).getUrl_islogin().equals("1")) {
              if (!App.me.loginCenter2.isLoggedin()) {
                App.me.loginCenter2.logIn(getActivity());
              } else {
                // When the item has app_share data, the bean takes its title, description, icon
                // and link from the share block. Otherwise only the url and the item's own title
                // are set, so the target screen gets no share details.
                if (navListBean2.get(position) != null && navListBean2.get(position).getApp_share() != null) {
                  bean.url = navListBean2.get(position).getUrl();
                  bean.describe = navListBean2.get(position).getApp_share().getDescribe();
                  bean.title = navListBean2.get(position).getApp_share().getTitle();
                  bean.icon = navListBean2.get(position).getApp_share().getThumb();
                  bean.linkurl = navListBean2.get(position).getApp_share().getLinkurl();
                  // The try block lets an item with no url_param, where getUrl_param() yields null
                  // and the call throws, still open: url_paramid is just left unset.
                  try {
                    bean.url_paramid = navListBean2.get(position).getUrl_param().getId();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                } else {
                  bean.url = navListBean2.get(position).getUrl();
                  bean.title = navListBean2.get(position).getTitle();
                  try {
                    bean.url_paramid = navListBean2.get(position).getUrl_param().getId();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                UiCommon.INSTANCE.doTurnActivity(mContext, bean);
              }
            } else {
              if (navListBean2.get(position) != null && navListBean2.get(position).getApp_share() != null) {
                bean.url = navListBean2.get(position).getUrl();
                bean.describe = navListBean2.get(position).getApp_share().getDescribe();
                bean.title = navListBean2.get(position).getApp_share().getTitle();
                bean.icon = navListBean2.get(position).getApp_share().getThumb();
                bean.linkurl = navListBean2.get(position).getApp_share().getLinkurl();
                try {
                  bean.url_paramid = navListBean2.get(position).getUrl_param().getId();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                bean.url = navListBean2.get(position).getUrl();
                bean.title = navListBean2.get(position).getTitle();
                try {
                  bean.url_paramid = navListBean2.get(position).getUrl_param().getId();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              UiCommon.INSTANCE.doTurnActivity(mContext, bean);
              // Only this branch, where no login is needed, closes the dialog. After a
              // login-required item opens its target, the dialog stays behind it.
              moreDialog.dismiss();
            }
          }
        }
      });
      // The dialog is shown before its window attributes are changed, and
      // setCanceledOnTouchOutside is first set to false and then set again further down.
      moreDialog.show();
      moreDialog.setCanceledOnTouchOutside(false);
    // Reads the window's layout attributes after show(), sets their x and y position fields, then
    // passes them to onWindowAttributesChanged so the shown window picks up the new values.
    android.view.WindowManager.LayoutParams params = moreDialog.getWindow().getAttributes();
    params.x = 0;//设置x坐标
    params.y = 40;//设置y坐标
    moreDialog.onWindowAttributesChanged(params);
    // This second call overrides the false set just after show(), so a touch outside the dialog
    // does close it.
    moreDialog.setCanceledOnTouchOutside(true);
  }
  @Override
  public View initView() {
    View view = View.inflate(mContext, R.layout.fragment_home, null);
      getOrderHandler();
    return view;
  }

  SmoothListView activitiesListView;
  HomeBoutiqueListAdapter activitiesAdapter;
  CircleImageView advert_icon;
  @Override
  public void initData() {
    advert_icon = (CircleImageView) getView().findViewById(R.id.advert_icon);
    activitiesListView = (SmoothListView) getView().findViewById(R.id.refreshable_view);
    activitiesAdapter = new HomeBoutiqueListAdapter((Activity) mContext);
    // Passing the list as root with attachToRoot false gives the header the list's layout
    // parameters without adding it to the list; addHeaderView adds it further down.
    View searchView = LayoutInflater.from(mContext).inflate(R.layout.include_home_list_header, activitiesListView, false);
    volunteer = (TextView) searchView.findViewById(R.id.volunteer);
    guanggao = (ImageView) searchView.findViewById(R.id.guanggao);
    tv_weather = (TextView) searchView.findViewById(R.id.tv_weather);
    tv_weather_num = (TextView) searchView.findViewById(R.id.tv_weather_num);

    cityLabel = (TextView) searchView.findViewById(R.id.tvCity);
    more_course = (LinearLayout) searchView.findViewById(R.id.more_course);
    more_course.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // moreUrl starts as an empty string and is only set to the course link after a successful
        // home response, so a tap before that opens the web page with an empty address.
        WebActivity.go(getActivity(), "", moreUrl);
      }
    });
    searchView.findViewById(R.id.llCity).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Starts the area filter screen with a plain intent; no result is requested, so this click
        // handler gets nothing back.
        Intent intent = new Intent(mContext, AreaFilterActivity.class);
        mContext.startActivity(intent);
      }
    });
    //Course
    course_re = (RelativeLayout) searchView.findViewById(R.id.course_re);
    course_title = (TextView) searchView.findViewById(R.id.course_title);
    course_name = (TextView) searchView.findViewById(R.id.course_name);
    course_num = (TextView) searchView.findViewById(R.id.course_num);
    llNum=(LinearLayout) searchView.findViewById(R.id.llNum);
    top_home_header = (RelativeLayout) searchView.findViewById(R.id.top_home_header);
    // Wraps the course card in a light grey shadow. The radius is 5dp converted to pixels by
    // dip2Px, so it looks the same on screens of any density.
    new CrazyShadow.Builder()
            .setContext(mContext)
            .setDirection(4096)
            .setShadowRadius(dip2Px(5))
            .setBaseShadowColor(Color.parseColor("#EEEEEE"))
            .setImpl("wrapper")
            .action(course_re);
    mMZBanner = (MZBannerView) searchView.findViewById(R.id.banner);
    mCourse = (MZBannerView) searchView.findViewById(R.id.course);
    // The course banner only shows images, so this listener copies the selected course's title,
    // author and visit count into the text views below it. Page index i is used directly as an
    // index into courseListBeen, so the banner pages must stay in the same order as the list.
    mCourse.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {

      }

      @Override
      public void onPageSelected(int i) {
        course_title.setText(courseListBeen.get(i).getTitle());
        course_name.setText(courseListBeen.get(i).getAuthor());
        course_num.setText(courseListBeen.get(i).getVisits());
      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
    // Taps on the navigation grid. Its adapter holds either the full navListBean or, when there
    // are more than eight entries, the first seven plus a synthetic "more" tile.
    flowLayout = (MyGridView) searchView.findViewById(R.id.flowLayout);
    flowLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 7 is the synthetic "more" tile only when navListBean has more than eight
        // entries. Example: with 12 entries, positions 0–6 open entries 0–6 and position 7 opens
        // the dialog listing entries 7–11. With 8 entries, position 7 is just the eighth entry.
        if (position == 7 && navListBean.size() > 8) {
          MoreHome();
        } else {
          // For every other tile the grid position equals the index in navListBean, because
          // updatePictureBanner copies entries 0–6 in order.
          CustomBean bean = new CustomBean();
          // Same routing rule as the dialog grid: "1" requires login, any other non-empty flag
          // opens the target at once, and an empty flag does nothing.
          if (!TextUtils.isEmpty(navListBean.get(position).getUrl_islogin())) {
            if (navListBean.get(position).getUrl_islogin().equals("1")) {
              if (!App.me.loginCenter2.isLoggedin()) {
                App.me.loginCenter2.logIn(getActivity());
              } else {
                if (navListBean.get(position) != null && navListBean.get(position).getApp_share() != null) {
                  bean.url = navListBean.get(position).getUrl();
                  bean.describe = navListBean.get(position).getApp_share().getDescribe();
                  bean.title = navListBean.get(position).getApp_share().getTitle();
                  bean.icon = navListBean.get(position).getApp_share().getThumb();
                  bean.linkurl = navListBean.get(position).getApp_share().getLinkurl();
                  try {
                    bean.url_paramid = navListBean.get(position).getUrl_param().getId();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                } else {
                  bean.url = navListBean.get(position).getUrl();
                  bean.title = navListBean.get(position).getTitle();
                  try {
                    bean.url_paramid = navListBean.get(position).getUrl_param().getId();
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
                UiCommon.INSTANCE.doTurnActivity(mContext, bean);
              }
            } else {
              if (navListBean.get(position) != null && navListBean.get(position).getApp_share() != null) {
                bean.url = navListBean.get(position).getUrl();
                bean.describe = navListBean.get(position).getApp_share().getDescribe();
                bean.title = navListBean.get(position).getApp_share().getTitle();
                bean.icon = navListBean.get(position).getApp_share().getThumb();
                bean.linkurl = navListBean.get(position).getApp_share().getLinkurl();

                try {
                  bean.url_paramid = navListBean.get(position).getUrl_param().getId();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                bean.url = navListBean.get(position).getUrl();
                bean.title = navListBean.get(position).getTitle();

                try {
                  bean.url_paramid = navListBean.get(position).getUrl_param().getId();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              UiCommon.INSTANCE.doTurnActivity(mContext, bean);
            }
          }
        }
      }
    });
    // Focus ads grid and headline ticker; updateFocus and updateTopListr give them data once the
    // home response arrives.
    focus_advertising = (MyGridView) searchView.findViewById(R.id.focus_advertising);
    taobaoHeadline = (TaobaoHeadline) searchView.findViewById(R.id.fragment_taobao_headline_headline);

    // The headline's shadow matches the course card's but adds a 22dp corner radius, so it follows
    // a rounded outline.
    titleCrazyShadow = new CrazyShadow.Builder()
            .setContext(mContext)
            .setDirection(4096)
            .setShadowRadius(dip2Px(5))
            .setCorner(dip2Px(22))
            .setBaseShadowColor(Color.parseColor("#EEEEEE"))
            .setImpl("wrapper")
            .action(taobaoHeadline);
    // The header must be added before setAdapter; ListView wraps the adapter so that the header
    // scrolls with the rows.
    activitiesListView.setDividerHeight(0);
    activitiesListView.addHeaderView(searchView);
    activitiesListView.setAdapter(activitiesAdapter);
    // Seeds curCity from the located city. onViewControllerBringtoFront may then swap it for
    // App.me.select_city.
    curCity = App.me.Loc_City;

    // Starts the loads before refresh/load-more are enabled below. The results come back through
    // asynchronous callbacks, so these settings are already in place when the callbacks run.
    onViewControllerBringtoFront();
    activitiesListView.setRefreshEnable(true);
    activitiesListView.setLoadMoreEnable(true);
    activitiesListView.setSmoothListViewListener(this);
    activitiesListView.setOnScrollListener(new SmoothListView.OnSmoothScrollListener() {
      @Override
      public void onSmoothScrolling(View view) {

      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // True only while the list is at rest.
        isScrollIdle = (scrollState == SCROLL_STATE_IDLE);
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

      }
    });
  }

  /**
   * Converts dp to pixels using the screen density, adding 0.5 before the int cast so the result
   * rounds to the nearest pixel. Example at density 2.75: 22dp gives 60.5 + 0.5 = 61, and 5dp
   * gives 13.75 + 0.5 = 14.25, which becomes 14.
   */
  public int dip2Px(float dip) {
    float scale = getResources().getDisplayMetrics().density;
    return (int) (dip * scale + 0.5f);
  }

  /**
   * Settles which city to use, then starts the home, pop-up and first-page list loads. The first
   * branch adopts the located city when none has been chosen; the second uses the chosen city and
   * also loads the weather under a loading dialog. cityLabel must already be set, so initData has
   * to have run first.
   */
  public void onViewControllerBringtoFront() {
    if (homeData == null) {
      // Taken only when no city has been chosen yet and the located city has a name. That located
      // city then becomes the chosen one and is saved.
      if (App.me.select_city == null && App.me.Loc_City != null && !TextUtils.isEmpty(App.me.Loc_City.name)) {
        App.me.select_city = App.me.Loc_City;
        curCity = App.me.Loc_City;
        cityLabel.setText(curCity.name);
        SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
        // The city is saved as JSON under "location_city2". commit() writes to disk synchronously
        // on this thread before the loads start.
        editor.putString("location_city2", new Gson().toJson(curCity));
        editor.commit();
        refresh(true);
        IndexPop();
        loadMoreJingpin(false, false);
      } else {
        // Reached whenever a city has already been chosen, or when the location is missing or has
        // no name. Without a chosen city, the located city is used if there is one; otherwise
        // nothing is loaded until a later call.
        if (App.me.select_city == null) {
          if (App.me.Loc_City == null) {
            return;
          }
          App.me.select_city = App.me.Loc_City;
        }
        curCity = App.me.select_city;
        if (!TextUtils.isEmpty(App.me.select_city.name)) {
          cityLabel.setText(App.me.select_city.name);
          App.me.select_city = curCity;
          App.me.Loc_City = curCity;
          SharedPreferences.Editor editor = App.me.mSharedPreferences.edit();
          editor.putString("location_city2", new Gson().toJson(curCity));
          editor.commit();
        } else {
          // Only the name gets a fixed default here. curCity.id stays as it was, and
          // loadMoreJingpin fills in a fixed id and name when the id is empty.
          curCity.name = "宁波市";
          cityLabel.setText("宁波市");
        }
        // Makes Loc_City and select_city refer to the same object, so later changes to one, as in
        // loadMoreJingpin's fallback, show up through the other too.
        App.me.Loc_City = App.me.select_city;
        // The loading dialog is closed by DialogToast.dialogdismiss() in refresh's success
        // callback.
        DialogToast.showLoadingDialog(mContext);
        getWeather();
        refresh(true);
        IndexPop();
        loadMoreJingpin(false, false);
      }

    }

  }

  TextView tv_weather, tv_weather_num;
  /**
   * Posts the current city name to the weather endpoint. When the error code is "0000", it shows
   * the temperature followed by ℃ and the weather text. Any other code, or a network failure,
   * clears both labels. A null body leaves the labels as they were.
   */
  private void getWeather() {
    HashMap map = new HashMap<String, String>();
    // The weather lookup is by city name, while the home, pop-up and list requests use curCity.id.
    map.put("cityname", curCity.name);
      PostRequest request = OkGo.post(App.VMS_URL
              .concat(App.me.getResources().getString(R.string.comm_getweather)))
              .params(ZyhHttp.getPostRequest(map));
    request.execute(new StringCallback() {
      @Override
      public void onSuccess(String s, Call call, Response response) {
          Gson gson = new Gson();
          if (s!=null){
              WeatherBean weatherBean = gson.fromJson(s, WeatherBean.class);
              if (weatherBean.getErrCode().equals("0000")){
                  if (!TextUtils.isEmpty(weatherBean.getTemperature())){
                      // Example: a temperature of "18" is shown as "18℃". An empty temperature
                      // clears the number label but still shows the weather text.
                      tv_weather_num.setText(weatherBean.getTemperature() + "℃");
                  }else {
                      tv_weather_num.setText("");
                  }
                  tv_weather.setText(weatherBean.getWeather());
              }else {
                  tv_weather_num.setText("");
                  tv_weather.setText("");
              }
              // Several callbacks call stopRefresh. Whichever of the parallel requests answers
              // first ends the pull-to-refresh indicator.
              activitiesListView.stopRefresh();
          }
      }

      @Override
      public void onError(Call call, Response response, Exception e) {
          super.onError(call, response, e);
          tv_weather_num.setText("");
          tv_weather.setText("");
          activitiesListView.stopRefresh();
          // Unlike the success path, a failure also shows a short "connection failed" toast.
          DialogToast.showFailureToastShort("连接失败");
      }

      @Override
      public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

      }
    });
  }

    /**
     * 拉取弹窗列表
     */
    private void IndexPop() {
        // Fetches the pop-up ad for the current city id and shows it through Notice, unless its id
        // equals the one saved under KEY_NOTICE_ID. That saved id is how an ad that was tapped or
        // closed stays hidden on later loads.
        HashMap map = new HashMap<String, String>();
        map.put("city", curCity.id);
        PostRequest request = OkGo.post(App.BASE_WEB_URL
                .concat(App.me.getResources().getString(R.string.other_index_pop_ads)))
                .params(ZyhHttp.getPostRequest(map));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                // A null body changes nothing. stopRefresh is only called once a body has been
                // parsed, whatever the status.
                if (s != null) {
                    IndexPopAdsBean popAdsBean = gson.fromJson(s, IndexPopAdsBean.class);
                    if (popAdsBean.isStatus()) {
                        try {
                            // A saved id that is missing, empty, or the literal text "null" counts
                            // as never seen. Example: saved "42", incoming "42" means no dialog;
                            // incoming "43" means the dialog is shown.
                            if(TextUtils.isEmpty(App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null)) || App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null).equals("null")){
                                Notice(popAdsBean);
                            }else{
                                if (!popAdsBean.getData().getId().equals(App.me.mSharedPreferences.getString("KEY_NOTICE_ID", null))) {
                                    Notice(popAdsBean);
                                }
                            }
                        }catch (Exception e){
                            // Any exception in the check, such as data being absent so getData()
                            // is null, resets the saved id to empty, so the next pop-up load
                            // treats every ad as unseen.
                            App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID", "").commit();
                            e.printStackTrace();
                        }
                    }
                    activitiesListView.stopRefresh();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Errors only call the parent handler: no toast, and stopRefresh is not called
                // from here.
                super.onError(call, response, e);
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

    Dialog dia;
    /**
     * Builds the full-screen ad dialog. The image routes its tap the same way as the other tiles,
     * and the close icon saves the ad id and dismisses. Saving the id is what makes IndexPop skip
     * this ad next time.
     */
    private void Notice(IndexPopAdsBean popAdsBean) {
        final Dialog dialog = new Dialog(mContext, R.style.myDialogTheme);
        dia = dialog;
        dia.setContentView(R.layout.dialog_advertisement);
        // Final so the click listener can refer to it. Glide loads the ad's thumb into it further
        // down.
        final CustomImageView start_img = (CustomImageView) dia.findViewById(R.id.start_img);
        start_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomBean bean = new CustomBean();
                // The null check on getData() is only reached after getData() has already been
                // called for the flag, so the ad data is expected to be present.
                if (!TextUtils.isEmpty(popAdsBean.getData().getUrl_islogin())) {
                    if ("1".equals(popAdsBean.getData().getUrl_islogin())) {
                        if (!App.me.loginCenter2.isLoggedin()) {
                            App.me.loginCenter2.logIn(getActivity());
                        } else {
                            if (popAdsBean.getData() != null && popAdsBean.getData().getApp_share() != null) {
                                bean.url = popAdsBean.getData().getUrl();
                                bean.describe = popAdsBean.getData().getApp_share().getDescribe();
                                bean.title = popAdsBean.getData().getApp_share().getTitle();
                                bean.icon = popAdsBean.getData().getApp_share().getThumb();
                                bean.linkurl = popAdsBean.getData().getApp_share().getLinkurl();
                                try {
                                    bean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                bean.url = popAdsBean.getData().getUrl();
                                bean.title = popAdsBean.getData().getTitle();
                                try {
                                    bean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                        }
                    } else {
                        if (popAdsBean.getData() != null && popAdsBean.getData().getApp_share() != null) {
                            bean.url = popAdsBean.getData().getUrl();
                            bean.describe = popAdsBean.getData().getApp_share().getDescribe();
                            bean.title = popAdsBean.getData().getApp_share().getTitle();
                            bean.icon = popAdsBean.getData().getApp_share().getThumb();
                            bean.linkurl = popAdsBean.getData().getApp_share().getLinkurl();
                            try {
                                bean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            bean.url = popAdsBean.getData().getUrl();
                            bean.title = popAdsBean.getData().getTitle();
                            try {
                                bean.url_paramid = popAdsBean.getData().getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                        // Only in the branch without login is the id saved and the dialog closed
                        // on an image tap. A login-required ad stays open and unsaved until the
                        // user closes it.
                        App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID", popAdsBean.getData().getId()).commit();
                        dialog.dismiss();
                    }
                }
            }
        });
        // Shows a placeholder drawable while loading and an error drawable if the thumb fails.
        // Using App.me ties the load to the application rather than to this fragment.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.dialog_zanwei).error(R.drawable.default_error);
        Glide.with(App.me).load(popAdsBean.getData().getThumb()).apply(requestOptions).into(start_img);

        dia.show();
        dia.setCanceledOnTouchOutside(false);
        // Same positioning step as MoreHome: the window attributes are read after show(), their x
        // and y fields set, and the change applied with onWindowAttributesChanged.
        android.view.WindowManager.LayoutParams params = dia.getWindow().getAttributes();
        params.x = 0;//设置x坐标
        params.y = 40;//设置y坐标
        dia.onWindowAttributesChanged(params);
        ImageView dialog_de = (ImageView) dia.findViewById(R.id.dialog_de);
        // The close icon also saves the ad id, so closing an ad hides it from later loads just as
        // tapping it does.
        dialog_de.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.me.mSharedPreferences.edit().putString("KEY_NOTICE_ID", popAdsBean.getData().getId()).commit();
                dialog.dismiss();
            }
        });
    }

    TextView volunteer;
    private RelativeLayout top_home_header;
    /**
     * Loads the main home data for curCity.id and the device coordinates. On success it fills the
     * header: volunteer text, count digits, ad image, navigation grid, focus ads, headline,
     * banners, course labels and header background. It also saves several URLs to shared
     * preferences.
     */
    private void refresh(boolean current) {
        HashMap map = new HashMap<String, String>();
        map.put("city", curCity.id);
        // Coordinates are turned into strings by appending an empty string, because the parameter
        // map holds strings.
        map.put("earth_lng", App.me.earth_lnt + "");
        map.put("earth_lat", App.me.earth_lat + "");
        PostRequest request = OkGo.post(App.BASE_WEB_URL
                .concat(App.me.getResources().getString(R.string.home)))
                .params(ZyhHttp.getPostRequest(map));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // Closes the loading dialog from onViewControllerBringtoFront first, so it goes
                // away even if parsing below throws.
                DialogToast.dialogdismiss();
                Gson gson = new Gson();
                // The parsed response is stored in the homeBeam field, and the ad click handler
                // reads business list entry 0 from that field at tap time, so it always uses the
                // latest response.
                if (s != null) {
                    homeBeam = gson.fromJson(s, HomeBeam.class);
                    if (homeBeam != null && homeBeam.isStatus()) {
                        // The description replaces the volunteer text only when it is non-empty;
                        // otherwise the previous text stays.
                        if (!TextUtils.isEmpty(homeBeam.getCityInfo().getDescription()))
                            volunteer.setText(homeBeam.getCityInfo().getDescription());
                        // Cleared before adding, so repeated refreshes replace the digit boxes
                        // instead of adding more.
                        llNum.removeAllViews();
                      if(!TextUtils.isEmpty(homeBeam.getCityInfo().getZyz_amount())){
                          // Each character of zyz_amount becomes its own 22×22dp centred box with
                          // a 3dp right margin. Example: "1234" gives four boxes showing 1, 2, 3
                          // and 4.
                          for(int i = 0;i<homeBeam.getCityInfo().getZyz_amount().length();i++){
                              TextView mTextView = new TextView(mContext);
                              LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)UiCommon.INSTANCE.convertDip2Pixel(22), (int)UiCommon.INSTANCE.convertDip2Pixel(22));
                              layoutParams.setMargins(0, 0, (int)UiCommon.INSTANCE.convertDip2Pixel(3), 0);
                              mTextView.setLayoutParams(layoutParams);
                              // substring(i, i+1) takes exactly one character per box, so any
                              // character in the string, not just a digit, gets a box.
                              mTextView.setText(homeBeam.getCityInfo().getZyz_amount().substring(i,i+1));
                              mTextView.setTextAppearance(mContext, R.style.TextAppear_Theme_f_16);
                              mTextView.setGravity(Gravity.CENTER);
                              mTextView.setBackgroundResource(R.drawable.nubicon);
                              mTextView.setPadding(0, 0, 0, (int)UiCommon.INSTANCE.convertDip2Pixel(1));
                              llNum.addView(mTextView);
                          }
                      }
                        // The ad image keeps the first business entry's aspect ratio at full
                        // screen width. Any exception, such as an empty list, a non-numeric size,
                        // or a zero width (integer division by zero throws), lands in the catch,
                        // which hides the image and sets no click handler.
                        try {
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            int width = dm.widthPixels;
                            int height = dm.heightPixels;
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guanggao.getLayoutParams();
                            // Multiplying before dividing keeps integer precision. Example: screen
                            // width 1080, entry 750 wide and 300 high, gives 1080 × 300 / 750 =
                            // 432 pixels.
                            params.height = width * Integer.parseInt(homeBeam.getBusinessList().get(0).getHeight())
                                    / Integer.parseInt(homeBeam.getBusinessList().get(0).getWidth());
                            guanggao.setLayoutParams(params);
                            guanggao.setVisibility(View.VISIBLE);
                            RequestOptions requestOptions1 = new RequestOptions().placeholder(R.color.white).error(R.drawable.default_error);
                            Glide.with(App.me).load(homeBeam.getBusinessList().get(0).getThumb()).apply(requestOptions1).into(guanggao);
                            // Routes by the login flag like the grid tiles. Here an empty flag
                            // also makes the tap do nothing.
                            guanggao.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CustomBean bean = new CustomBean();
                                    if (!TextUtils.isEmpty(homeBeam.getBusinessList().get(0).getUrl_islogin())) {
                                        if (homeBeam.getBusinessList().get(0).getUrl_islogin().equals("1")) {
                                            if (!App.me.loginCenter2.isLoggedin()) {
                                                App.me.loginCenter2.logIn(getActivity());
                                            } else {
                                                if (homeBeam.getBusinessList().get(0) != null && homeBeam.getBusinessList().get(0).getApp_share() != null) {
                                                    bean.url = homeBeam.getBusinessList().get(0).getUrl();
                                                    bean.describe = homeBeam.getBusinessList().get(0).getApp_share().getDescribe();
                                                    bean.title = homeBeam.getBusinessList().get(0).getApp_share().getTitle();
                                                    bean.icon = homeBeam.getBusinessList().get(0).getApp_share().getThumb();
                                                    bean.linkurl = homeBeam.getBusinessList().get(0).getApp_share().getLinkurl();
                                                    try {
                                                        bean.url_paramid = homeBeam.getBusinessList().get(0).getUrl_param().getId();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    bean.url = homeBeam.getBusinessList().get(0).getUrl();
                                                    bean.title = homeBeam.getBusinessList().get(0).getTitle();
                                                    try {
                                                        bean.url_paramid = homeBeam.getBusinessList().get(0).getUrl_param().getId();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                                            }
                                        } else {
                                            if (homeBeam.getBusinessList().get(0) != null && homeBeam.getBusinessList().get(0).getApp_share() != null) {
                                                bean.url = homeBeam.getBusinessList().get(0).getUrl();
                                                bean.describe = homeBeam.getBusinessList().get(0).getApp_share().getDescribe();
                                                bean.title = homeBeam.getBusinessList().get(0).getApp_share().getTitle();
                                                bean.icon = homeBeam.getBusinessList().get(0).getApp_share().getThumb();
                                                bean.linkurl = homeBeam.getBusinessList().get(0).getApp_share().getLinkurl();
                                                try {
                                                    bean.url_paramid = homeBeam.getBusinessList().get(0).getUrl_param().getId();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                bean.url = homeBeam.getBusinessList().get(0).getUrl();
                                                bean.title = homeBeam.getBusinessList().get(0).getTitle();
                                                try {
                                                    bean.url_paramid = homeBeam.getBusinessList().get(0).getUrl_param().getId();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Hides the image when the size or setup step fails, so no blank box
                            // is left in the header.
                            guanggao.setVisibility(View.GONE);
                        }
                        // Must be set before updatePictureBanner below, which uses these as the
                        // thumb and title of the synthetic "more" tile.
                        imageMoreUrl = homeBeam.getNavListMore().getThumb();
                        imageMoreName = homeBeam.getNavListMore().getTitle();
                        // Saves these URLs for other screens. Each line opens its own editor and
                        // commits synchronously.
                        App.me.mSharedPreferences.edit().putString("EVALUEZZB", homeBeam.getCommentUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("EVALUEDETAIL", homeBeam.getCommentDetailUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("RegIntroduceActionUrl", homeBeam.getRegIntroduceActionUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("AppIntroducActionUrl", homeBeam.getAppIntroducActionUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("StealthIntroducActionUrl", homeBeam.getStealthIntroducActionUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("ZyzHelpUrl", homeBeam.getZyzHelpUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("DoubtHelpUrl", homeBeam.getDoubtHelpUrl()).commit();
                        App.me.mSharedPreferences.edit().putString("FaceCollectUrl", homeBeam.getFaceCollectUrl()).commit();
                        // The fields are assigned before the update calls because click listeners
                        // and the course page listener read them by position later.
                        navListBean = ((homeBeam).getNavList());
                        topList = ((homeBeam).getZyTopList());
                        scrollListBeen = homeBeam.getScrollList();
                        courseListBeen = homeBeam.getCourseList();
                        focusListBeen = homeBeam.getFocusList();
                        moreUrl = homeBeam.getCourseLinkurl();
                        // Each update call reinstalls adapters or pages, so a refresh fully
                        // replaces the previous header content.
                        updatePictureBanner(navListBean);
                        updateFocus(focusListBeen);
                        updateTopListr(topList);
                        updateScrollList(scrollListBeen);
                        updateCourseList(courseListBeen);
                        updateBottomList(homeBeam.getBottomList());
                        // The course labels are set from entry 0 because onPageSelected only fires
                        // when the page changes. This step is skipped when there are no courses.
                        if (!courseListBeen.isEmpty()) {
                            course_title.setText(courseListBeen.get(0).getTitle());
                            course_name.setText(courseListBeen.get(0).getAuthor());
                            course_num.setText(courseListBeen.get(0).getVisits());
                        }
                        RequestOptions requestOptions1 = new RequestOptions().placeholder(R.color.white).error(R.drawable.default_error);
                        // A custom target is used because the city picture becomes the background
                        // of the header layout, not the image of an ImageView.
                        SimpleTarget target = new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                top_home_header.setBackground(resource);
                            }
                        };
                        RequestOptions requestOptions2 = new RequestOptions().placeholder(R.color.white).error(R.drawable.default_error);
                        Glide.with(App.me).load(homeBeam.getCityInfo().getPicture()).apply(requestOptions2).into(target);
                        // The refresh indicator is stopped only when the status is true. A false
                        // status shows a toast and leaves stopping it to the other requests.
                        activitiesListView.stopRefresh();
                    } else {
                        // Shown when the status is false; the header keeps whatever it showed
                        // before.
                        Toast.makeText(getActivity(), "获取组织信息失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Network errors stop the indicator and show the same "connection failed" toast as the
            // weather request. The loading dialog is closed on this path too.
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogToast.dialogdismiss();
                activitiesListView.stopRefresh();
                DialogToast.showFailureToastShort("连接失败");
            }

            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {

            }
        });
    }

  /**
   * Universal Image Loader singleton, used only for the bottom advert icon with the app-wide
   * display options.
   */
  private ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Shows only the first bottom-list entry as a round icon and routes its tap by the same login
   * rule as the tiles. A null or empty list hides the icon.
   */
  private void updateBottomList(List<HomeBeam.BottomListBean> bottomList) {
    if (bottomList != null && bottomList.size() > 0) {
      advert_icon.setVisibility(View.VISIBLE);
        // Final so the click listener keeps this entry even after later refreshes call this method
        // again and set a new listener.
        final HomeBeam.BottomListBean model = bottomList.get(0);
        // An empty thumb shows the default avatar, so the icon never stays blank.
        if(!TextUtils.isEmpty(model.getThumb())){
            imageLoader.displayImage(model.getThumb(), advert_icon, App.me.options);
        }else{
            advert_icon.setImageResource(R.mipmap.default_avatar);
        }
        advert_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            CustomBean bean = new CustomBean();
                // An empty login flag makes the tap do nothing, as with the other tiles.
                if (!TextUtils.isEmpty(model.getUrl_islogin())){
                    if (model.getUrl_islogin().equals("1")){
                        if (!App.me.loginCenter2.isLoggedin()) {
                            App.me.loginCenter2.logIn(getActivity());
                        } else {
                            if (model != null && model.getApp_share() != null) {
                                bean.url = model.getUrl();
                                bean.describe = model.getApp_share().getDescribe();
                                bean.title = model.getApp_share().getTitle();
                                bean.icon = model.getApp_share().getThumb();
                                bean.linkurl = model.getApp_share().getLinkurl();
                                try {
                                    bean.url_paramid = model.getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                bean.url = model.getUrl();
                                bean.title = model.getTitle();
                                try {
                                    bean.url_paramid = model.getUrl_param().getId();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                        }
                    }else {
                        if (model != null && model.getApp_share() != null) {
                            bean.url = model.getUrl();
                            bean.describe = model.getApp_share().getDescribe();
                            bean.title = model.getApp_share().getTitle();
                            bean.icon = model.getApp_share().getThumb();
                            bean.linkurl = model.getApp_share().getLinkurl();
                            try {
                                bean.url_paramid = model.getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            bean.url = model.getUrl();
                            bean.title = model.getTitle();
                            try {
                                bean.url_paramid = model.getUrl_param().getId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        UiCommon.INSTANCE.doTurnActivity(mContext, bean);
                    }
            }
            }
        });
    } else {
      advert_icon.setVisibility(View.GONE);
    }
  }

  /**
   * Loads one page of the item list for the current city. With append false, page 1 is loaded and
   * replaces the list. With append true, the next page is loaded and added while hasMore is true.
   * reload only decides whether a loading dialog is shown; every caller in this class passes
   * false.
   */
  private void loadMoreJingpin(boolean reload, boolean append) {
    BoutiqueList.Params params = new BoutiqueList.Params();
    // Without a city id, the list request falls back to a fixed city id and name, written into
    // both select_city and Loc_City.
    if (curCity.id != null && !TextUtils.isEmpty(curCity.id)){
      params.city = curCity.id;
    }else{
      // After onViewControllerBringtoFront these two fields usually refer to the same object, so
      // this assignment and the next one may change the same city.
      App.me.select_city.id = "1476084112357362988eba11e682992c56dcba85b9";
      App.me.Loc_City.id = App.me.select_city.id;
      App.me.select_city.name = "杭州市";
      App.me.Loc_City.name = "杭州市";
      cityLabel.setText(App.me.select_city.name);
      params.city = App.me.select_city.id;
    }
    // While hasMore is true, the page counter is advanced before sending. Example: after page 1,
    // load-more requests page 2 and curActListPage becomes 2.
    if (append) {
      if (hasMore){
        // Pre-increment, so the page sent equals the counter's new value.
        params.page = ++curActListPage;
      }else {
        DialogToast.showNoMoreMsg(mContext);
        activitiesListView.stopLoadMore();
        return;
      }

    } else {
      // A fresh load resets the counter, so the next load-more asks for page 2 again.
      curActListPage = 1;
      params.page = 1;
    }

    // TypeToken keeps the generic response type at runtime so the listener can parse the JSON into
    // BoutiqueList.ResponseModel.
    Type type = new TypeToken<BoutiqueList.ResponseModel>(){}.getType();

    // Shows the loading dialog only for an explicit reload; refresh and load-more rely on the
    // list's own indicators.
    if (reload) {
      DialogToast.showLoadingDialog(mContext);
    }

    // Built through RequestFactory and run on the app's Volley queue, unlike the other loads here,
    // which use OkGo.
    Request request = RequestFactory.instance().getPostRequest(
            BoutiqueList.getUrl(),
            params,
            new ObjectResonseListener<BoutiqueList.ResponseModel>(type) {
              @Override
              public void onReceiveResponseModel(BoutiqueList.ResponseModel response) {
                activitiesListView.stopRefresh();
                activitiesListView.stopLoadMore();
                // Each successful response recomputes hasMore from scratch.
                if (response != null && response.status) {
                  hasMore = true;
                  // Assumes 10 items per page. Example with a total of 25: page 1 gives 25 > 10,
                  // more; page 2 gives 25 > 20, more; page 3 gives 25 ≤ 30, no more. A null data
                  // list also ends paging.
                  if (response.data == null || response.totoalcount <= params.page * 10){
                    hasMore = false;
                  }

                  // Load-more adds to the existing rows; a fresh load replaces them.
                  if (append) {
                    activitiesAdapter.addList(response.data);
                  } else {
                    activitiesAdapter.setList(response.data);
                  }
                } else {
                  // Shows the server message, or a fixed "failed to get list" text when there is
                  // no response. On a fresh load the list is then emptied.
                  String msg = response==null?"获取列表失败":response.message;
                  DialogToast.showToastShort(mContext, msg);
                  // A failed load-more steps the page counter back and keeps the loaded rows; a
                  // failed fresh load passes a raw empty ArrayList, which clears the rows.
                  if (append) {
                    curActListPage--;
                  } else {
                    activitiesAdapter.setList(new ArrayList());
                  }
                }
              }

              @Override
              public void onRequestFailed(VolleyError error) {
                // All three callbacks stop both indicators, so neither spinner is left running
                // whichever way the request ends.
                error.printStackTrace();
                if (append) {
                  curActListPage--;
                }
                activitiesListView.stopRefresh();
                activitiesListView.stopLoadMore();
                Toast.makeText(App.me, "网络请求失败", Toast.LENGTH_SHORT).show();
              }

              @Override
              public void onRequestFinished() {
                // Called as well as the response or failure callback, stopping the indicators
                // again; stopping twice is harmless here.
                super.onRequestFinished();
                activitiesListView.stopRefresh();
                activitiesListView.stopLoadMore();
              }
            }
    );


    // Tagging with TAG lets the queue find all of this fragment's list requests, for example with
    // cancelAll(TAG).
    request.setTag(TAG);
    App.me.mRequestQueue.add(request);
  }

  /**
   * Starts true so the first load-more is allowed; each successful response sets it again.
   */
  private boolean hasMore = true;
  /**
   * The last page number loaded: 1 after a fresh load, and one higher after each successful
   * load-more with more pages left.
   */
  int curActListPage = 1;

  List<GongYiShowBean.DataBean> list = new ArrayList<>();
  /**
   * Full navigation list from the last home response. The grid handler indexes it by tile
   * position.
   */
  private List<HomeBeam.NavListBean> navListBean;
  /**
   * Entries from index 7 onward, rebuilt only when a response has more than eight entries;
   * otherwise it keeps its earlier content.
   */
  private List<HomeBeam.NavListBean> navListBean2;
  List<HomeBeam.ZyTopListBean> topList = new ArrayList<>();
  private TextView course_name, course_num;
  private LinearLayout more_course, llNum;
  private MZBannerView mMZBanner;
  private MZBannerView mCourse;
  private List<HomeBeam.ScrollListBean> scrollListBeen;
  private List<HomeBeam.CourseListBean> courseListBeen;
  /**
   * Last parsed home response; the ad image's click handler reads it at tap time.
   */
  private HomeBeam homeBeam;
  private List<HomeBeam.FocusListBean> focusListBeen;
  /**
   * Course "more" link; empty until the first successful home response.
   */
  private String moreUrl = "";
  /**
   * Thumb and title of the synthetic "more" navigation tile, set from the response just before
   * updatePictureBanner runs.
   */
  private String imageMoreUrl = "";
  private String imageMoreName = "";
  private ImageView guanggao;

  /**
   * Feeds the headline ticker and routes taps on a headline by its own login flag.
   */
  private void updateTopListr(final List<HomeBeam.ZyTopListBean> headlines) {
    // Both branches make the ticker visible; a null list is passed through to setData unchanged.
    if (headlines == null) {
      taobaoHeadline.setVisibility(View.VISIBLE);
      taobaoHeadline.setData(null);
    } else {
      taobaoHeadline.setVisibility(View.VISIBLE);
      taobaoHeadline.setData(headlines);
    }
    // A new listener is set on every refresh. It routes the tapped headline bean directly, so it
    // does not depend on list positions.
    taobaoHeadline.setHeadlineClickListener(new TaobaoHeadline.HeadlineClickListener() {
      @Override
      public void onHeadlineClick(HomeBeam.ZyTopListBean topListBean) {
        CustomBean bean = new CustomBean();
        if (!TextUtils.isEmpty(topListBean.getUrl_islogin())) {
          if (topListBean.getUrl_islogin().equals("1")) {
            if (!App.me.loginCenter2.isLoggedin()) {
              App.me.loginCenter2.logIn(getActivity());
            } else {
              if (topListBean != null && topListBean.getApp_share() != null) {
                bean.url = topListBean.getUrl();
                bean.describe = topListBean.getApp_share().getDescribe();
                bean.title = topListBean.getApp_share().getTitle();
                bean.icon = topListBean.getApp_share().getThumb();
                bean.linkurl = topListBean.getApp_share().getLinkurl();
                try {
                  bean.url_paramid = topListBean.getUrl_param().getId();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                bean.url = topListBean.getUrl();
                bean.title = topListBean.getTitle();
                try {
                  bean.url_paramid = topListBean.getUrl_param().getId();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              try {
                for (int i = 0; i < headlines.size(); i++) {
                  if (headlines.get(i).getId().equals(topListBean.getId())) {

                  }
                }
              } catch (Exception e) {

              }
              UiCommon.INSTANCE.doTurnActivity(mContext, bean);
            }
          } else {
            if (topListBean != null && topListBean.getApp_share() != null) {
              bean.url = topListBean.getUrl();
              bean.describe = topListBean.getApp_share().getDescribe();
              bean.title = topListBean.getApp_share().getTitle();
              bean.icon = topListBean.getApp_share().getThumb();
              bean.linkurl = topListBean.getApp_share().getLinkurl();
              try {
                bean.url_paramid = topListBean.getUrl_param().getId();
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              bean.url = topListBean.getUrl();
              bean.title = topListBean.getTitle();
              try {
                bean.url_paramid = topListBean.getUrl_param().getId();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            try {
              for (int i = 0; i < headlines.size(); i++) {
                if (headlines.get(i).getId().equals(topListBean.getId())) {

                }
              }
            } catch (Exception e) {

            }
            UiCommon.INSTANCE.doTurnActivity(mContext, bean);
          }
        }
      }

      @Override
      public void onMoreClick() {
      }
    });
  }

  /**
   * Installs the course banner's tap routing and its pages. The listener indexes the list it was
   * given, so taps always match the pages set in the same call.
   */
  private void updateCourseList(final List<HomeBeam.CourseListBean> courseListBeen) {
    mCourse.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
      @Override
      public void onPageClick(View view, int position) {
        CustomBean bean = new CustomBean();
        // Same login rule as the grid: "1" needs login, any other non-empty flag routes at once,
        // and an empty flag ignores the tap.
        if (!TextUtils.isEmpty(courseListBeen.get(position).getUrl_islogin())) {
          if (courseListBeen.get(position).getUrl_islogin().equals("1")) {
            if (!App.me.loginCenter2.isLoggedin()) {
              App.me.loginCenter2.logIn(getActivity());
            } else {
              if (courseListBeen.get(position) != null && courseListBeen.get(position).getApp_share() != null) {
                bean.url = courseListBeen.get(position).getUrl();
                bean.describe = courseListBeen.get(position).getApp_share().getDescribe();
                bean.title = courseListBeen.get(position).getApp_share().getTitle();
                bean.icon = courseListBeen.get(position).getApp_share().getThumb();
                bean.linkurl = courseListBeen.get(position).getApp_share().getLinkurl();
                try {
                  bean.url_paramid = courseListBeen.get(position).getUrl_param().getId();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                bean.url = courseListBeen.get(position).getUrl();
                bean.title = courseListBeen.get(position).getTitle();
                try {
                  bean.url_paramid = courseListBeen.get(position).getUrl_param().getId();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              UiCommon.INSTANCE.doTurnActivity(mContext, bean);
            }
          } else {
            if (courseListBeen.get(position) != null && courseListBeen.get(position).getApp_share() != null) {
              bean.url = courseListBeen.get(position).getUrl();
              bean.describe = courseListBeen.get(position).getApp_share().getDescribe();
              bean.title = courseListBeen.get(position).getApp_share().getTitle();
              bean.icon = courseListBeen.get(position).getApp_share().getThumb();
              bean.linkurl = courseListBeen.get(position).getApp_share().getLinkurl();

              try {
                bean.url_paramid = courseListBeen.get(position).getUrl_param().getId();
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              bean.url = courseListBeen.get(position).getUrl();
              bean.title = courseListBeen.get(position).getTitle();

              try {
                bean.url_paramid = courseListBeen.get(position).getUrl_param().getId();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            UiCommon.INSTANCE.doTurnActivity(mContext, bean);
          }

        }

      }
    });
    // The holder creator returns a new CourseViewHolder for each page, so each page keeps its own
    // ImageView.
    mCourse.setPages(courseListBeen, new MZHolderCreator<CourseViewHolder>() {
      @Override
      public CourseViewHolder createViewHolder() {
        return new CourseViewHolder();
      }
    });
  }

  /**
   * 轮播
   **/
  private void updateScrollList(final List<HomeBeam.ScrollListBean> scrollListBeen) {
    List<String> strings = new ArrayList<>();
    // Looping is turned off for fewer than two pages, so a single banner does not scroll around
    // onto itself.
    if (scrollListBeen.size() < 2) {
      mMZBanner.setIsCanLoop(false);
    } else {
      mMZBanner.setIsCanLoop(true);
    }
    // Taps index scrollListBeen by banner position. This list is the parameter, so it matches the
    // pages set below.
    mMZBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
      @Override
      public void onPageClick(View view, int position) {
        CustomBean bean = new CustomBean();
        if (!TextUtils.isEmpty(scrollListBeen.get(position).getUrl_islogin())) {
          if (scrollListBeen.get(position).getUrl_islogin().equals("1")) {
            if (!App.me.loginCenter2.isLoggedin()) {
              App.me.loginCenter2.logIn(getActivity());
            } else {
              if (scrollListBeen.get(position) != null && scrollListBeen.get(position).getApp_share() != null) {
                bean.url = scrollListBeen.get(position).getUrl();
                bean.describe = scrollListBeen.get(position).getApp_share().getDescribe();
                bean.title = scrollListBeen.get(position).getApp_share().getTitle();
                bean.icon = scrollListBeen.get(position).getApp_share().getThumb();
                bean.linkurl = scrollListBeen.get(position).getApp_share().getLinkurl();

                try {
                  bean.url_paramid = scrollListBeen.get(position).getUrl_param().getId();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else {
                bean.url = scrollListBeen.get(position).getUrl();
                bean.title = scrollListBeen.get(position).getTitle();

                try {
                  bean.url_paramid = scrollListBeen.get(position).getUrl_param().getId();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              UiCommon.INSTANCE.doTurnActivity(mContext, bean);
            }
          } else {
            if (scrollListBeen.get(position) != null && scrollListBeen.get(position).getApp_share() != null) {
              bean.url = scrollListBeen.get(position).getUrl();
              bean.describe = scrollListBeen.get(position).getApp_share().getDescribe();
              bean.title = scrollListBeen.get(position).getApp_share().getTitle();
              bean.icon = scrollListBeen.get(position).getApp_share().getThumb();
              bean.linkurl = scrollListBeen.get(position).getApp_share().getLinkurl();
              try {
                bean.url_paramid = scrollListBeen.get(position).getUrl_param().getId();
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              bean.url = scrollListBeen.get(position).getUrl();
              bean.title = scrollListBeen.get(position).getTitle();

              try {
                bean.url_paramid = scrollListBeen.get(position).getUrl_param().getId();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            UiCommon.INSTANCE.doTurnActivity(mContext, bean);
          }

        }
      }
    });
    // One BannerViewHolder per page; onBind loads each page's thumb.
    mMZBanner.setPages(scrollListBeen, new MZHolderCreator<BannerViewHolder>() {
      @Override
      public BannerViewHolder createViewHolder() {
        return new BannerViewHolder();
      }
    });
    // Starts auto-play after the pages are set. onResume starts it again and onPause pauses it.
    mMZBanner.start();
  }

  /**
   * Static, so each holder keeps no reference to the fragment. createView inflates banner_item and
   * keeps its ImageView, and onBind loads the page's thumb into it.
   */
  public static class BannerViewHolder implements MZViewHolder<HomeBeam.ScrollListBean> {
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
      // Inflated with no parent; the banner view attaches the returned view itself.
      View inflate = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
      mImageView = (ImageView) inflate.findViewById(R.id.banner_image);
      return inflate;
    }

    /**
     * Binds by loading the thumb with Glide on the application context, with a placeholder and an
     * error image. The position argument is not needed because the data bean is passed in.
     */
    @Override
    public void onBind(Context context, int position, HomeBeam.ScrollListBean data) {
      // 数据绑定
      RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
      Glide.with(App.me).load(data.getThumb()).apply(requestOptions).into(mImageView);
    }
  }

  private TaobaoHeadline taobaoHeadline;
  private FocusAdvertisingAdapter focusAdvertisingAdapter;
  private MyGridView focus_advertising;

  /**
   * A new adapter is made on every refresh, so the focus grid shows only the latest response's
   * entries.
   */
  private void updateFocus(List<HomeBeam.FocusListBean> focusListBeen) {
    // The Activity cast needs mContext to be an Activity, which is also assumed by the other
    // adapters here.
    focusAdvertisingAdapter = new FocusAdvertisingAdapter((Activity) mContext);
    focus_advertising.setAdapter(focusAdvertisingAdapter);
    focusAdvertisingAdapter.setList(focusListBeen);
  }

  /**
   * Same shape as BannerViewHolder but for course pages: it inflates course_item and keeps its
   * courser_image view.
   */
  public static class CourseViewHolder implements MZViewHolder<HomeBeam.CourseListBean> {
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
      View inflate = LayoutInflater.from(context).inflate(R.layout.course_item, null);
      mImageView = (ImageView) inflate.findViewById(R.id.courser_image);
      return inflate;
    }

    /**
     * Loads the course thumb with the same placeholder and error images as the scroll banner.
     */
    @Override
    public void onBind(Context context, int position, HomeBeam.CourseListBean data) {
      // 数据绑定
      RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.asv).error(R.drawable.default_error);
      Glide.with(App.me).load(data.getThumb()).apply(requestOptions).into(mImageView);
    }
  }

  private MyGridView flowLayout;
  private CrazyShadow titleCrazyShadow;
  private RelativeLayout course_re;
  private TextView course_title;

  /**
   * Fills the navigation grid. Up to eight entries are shown as they are. With more, it shows
   * entries 0–6 plus a synthetic "more" tile and moves the rest into navListBean2 for MoreHome.
   * Example: 10 entries give a grid of 0–6 plus "more", and navListBean2 holds entries 7, 8 and 9.
   */
  private void updatePictureBanner(List<HomeBeam.NavListBean> navListBean) {
    adapter = new CategoryNavigationAdapter((Activity) mContext);
    flowLayout.setAdapter(adapter);
    // The limit is strictly more than eight. With exactly eight entries all are shown and the
    // eighth tile opens its own target.
    if (navListBean.size() > 8){
      List<HomeBeam.NavListBean> navListBean1 = new ArrayList<>();
      navListBean2 = new ArrayList<>();
      // The first seven entries keep their positions, which lets the grid click handler index
      // navListBean directly.
      for (int i = 0; i < 7; i++) {
        navListBean1.add(navListBean.get(i));
      }
      // Collects the overflow in order, so dialog position p maps to navListBean index p + 7.
      for (int j = 7; j < navListBean.size(); j++) {
        navListBean2.add(navListBean.get(j));
      }
      // The synthetic tile is marked with id "all", but the click handler recognises it by
      // position 7, not by this id.
      HomeBeam.NavListBean moreHome = new HomeBeam.NavListBean();
      moreHome.setId("all");
      moreHome.setThumb(imageMoreUrl);
      moreHome.setTitle(imageMoreName);
      // The adapter gets eight items in all: seven real entries and the "more" tile.
      navListBean1.add(moreHome);
      adapter.setList(navListBean1);
    }else {
      // With eight or fewer entries, the full list is used as it is and navListBean2 is not
      // touched.
      adapter.setList(navListBean);
    }
  }

  /**
   * Pauses the scroll banner's auto-play while the fragment is not visible.
   */
  @Override
  public void onPause() {
    super.onPause();
    mMZBanner.pause();
  }

  /**
   * Restarts auto-play when the fragment comes back.
   */
  @Override
  public void onResume() {
    super.onResume();
    mMZBanner.start();
  }

  /**
   * Releases the handler this fragment installed, so the static field does not keep it alive.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (orderHandler != null) {
      orderHandler.removeCallbacksAndMessages(null);
      if (mHandler == orderHandler) {
        mHandler = null;
      }
      orderHandler = null;
    }
  }

  /**
   * Pull-to-refresh reloads weather, home data, the pop-up ad and page 1 of the list for the
   * current city. Unlike onViewControllerBringtoFront, it shows no loading dialog and does not
   * re-pick the city.
   */
  @Override
  public void onRefresh() {
    getWeather();
    refresh(false);
    IndexPop();
    loadMoreJingpin(false, false);
  }

  /**
   * Asks for the next list page. loadMoreJingpin stops the indicator at once and shows a no-more
   * message when hasMore is false.
   */
  @Override
  public void onLoadMore() {
    loadMoreJingpin(false, true);
  }
}
