/*
 * Describes the home-page request: getUrl builds the endpoint, Params holds the location fields
 * sent with it, and HomeDataModel is the shape the reply is read into, with GroupSuggest and
 * CityInfo nested for two of its fields.
 */
package com.zentevex.october.request.home;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.CustomBean;
import com.zentevex.october.request.activity.ActivityDetail;
import com.zentevex.october.request.article.ArticleList;

import java.util.List;

public class HomeRequest {
    /**
     * Rebuilds the URL on every call and caches nothing. concat adds no separator, so any slash
     * between the base and the resource text must already be in one of them.
     */
    public static String getUrl(){
        return App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.home));
    }

    public static class Params{
        /**
         * Keeps this preset city unless the caller overwrites it. earth_lat and earth_lng are not
         * set here, so they stay 0.0 until assigned.
         */
        public String city = "杭州市";// 市
        public double earth_lat;
        public double earth_lng;
    }

    public static class HomeDataModel {
        public boolean status;
        public String message;
        public CityInfo cityInfo;// 福利城市
        public List<GroupSuggest> groupSuggest;// 团队推荐 团队查找
        public List<ArticleList.Data> adBanner;// 首页banner 首页轮播
        public List<ArticleList.Data> pictureBanner;// 美图推荐
        public List<CustomBean> navList;// 五个功能按钮
        public List<ActivityDetail.Data> activeList;// 活动查找
        public String appIntroducActionUrl;// App使用说明
        public String regIntroduceActionUrl;// 注册错误提示
        public int indexActivityPageSize;// 活动查找条数
        public int rankingMaxPage;// 排行榜页数

        public static class GroupSuggest{
            public String title;
            public String id;
            public String thumb;
            public String action_url;
        }

        public static class CityInfo {
            public String zyz_amount;
            public String picture;
        }

    }
}
