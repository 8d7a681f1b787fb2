/*
 * Models a detail request for one group, sent with id, zyzid and paging values and answered with a
 * single Data object. Data combines profile text, people counts, contact and location fields,
 * integer flags, a list of ZYZ members, message entries reused from CommentRequest.Data,
 * CustomBean lists for nav and activity sections, and share details. The URL is built from
 * App.BASE_WEB_URL and a resource on first use and cached.
 */
package com.zentevex.october.request.group;

import com.zentevex.october.App;
import com.zentevex.october.R;
import com.zentevex.october.request.AppShare;
import com.zentevex.october.request.CommentRequest;
import com.zentevex.october.request.CustomBean;

import java.util.List;

public class GroupDetail {
    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.department_detail);
        }
        return sUrl;
    }

    public static class Params {
        /**
         * Defaults of 1 and 10 match the paging defaults of the other paged requests in this
         * package.
         */
        public int page = 1;
        public int pagesize = 10;
        public String id;
        public String zyzid;
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
        public Data data;
    }

    public static class Data {
        public String id;
        public String department_id;
        public String department_name;
        public String department_thumb;
        public String title;
        public String description;
        public String thumb;
        public String avatar;
        public String address;
        public String hours;
        public int total_people;
        public int signup_people;
        public int recruit_people;
        /**
         * Held as a long, unlike the String create_time in JoinedDepartment.Department.
         */
        public long create_time;
        public String contact_tel;
        public String contact;
        public String province;
        public String city;
        public String county;
        public String location;
        /**
         * is_main, is_signup and is_recruit are ints, not booleans, so callers compare them as
         * numbers.
         */
        public int is_main;
        public int is_signup;
        public int is_recruit;
        public String category;
        public String content;
        public String content_url;
        public String message_total;
        public List<ZYZ> zyz;
        public List<CommentRequest.Data> message_list;
        public List<CustomBean> nav;
        public List<CustomBean> recruit_activity_list;
        public List<CustomBean> card_activity_list;
        public AppShare app_share;
    }

    public static class ZYZ {
        public String real_name;
        public String avatar;
    }

    public static class GroupActivity {
        public String id;
        public String title;
    }
}
