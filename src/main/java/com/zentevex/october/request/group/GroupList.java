/*
 * Models a paged, filterable list request: Params carries region, category, ordertype, search text
 * and a coordinate pair, and the response returns the category and ordertype choices as FilterBean
 * lists next to the matching Data rows. Unlike its sibling request classes, getUrl rebuilds the
 * URL on every call instead of caching it.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.FilterBean;

import java.util.List;

public class GroupList {
    public static String getUrl() {
        return App.BASE_WEB_URL + App.me.getResources().getString(R.string.department_list);
    }

    public static class Params {
        public int page = 1;//页码
        public int pagesize = 10;//每页记录数
        public String category;
        public String province;
        public String city;
        public String county;
        public String zyzid;
        public String ordertype;
        public String search_title;
        public double earth_lat;
        public double earth_lng;
    }

    public static class ResponseModel {
        public boolean status;
        public int totoalcount;
        public String message;
        public List<FilterBean> category;
        public List<FilterBean> ordertype;
        public List<Data> data;
    }

    public static class Data {
        public String id;//科组id
        public String title;//科组名称
        public List<String> icon;
        public List<FilterBean> info;
        public String location;
        public String avatar;
    }
}
