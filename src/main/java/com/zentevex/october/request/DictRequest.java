/*
 * Describes a dictionary lookup that returns a list of name/value pairs selected by val and
 * typecode.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class DictRequest {

    /**
     * 1 地址列表
     * 2 职业列表
     * 3 身份列表
     */
    public static class Params {
        //1 国家， 4 省级，6市级，7县级,8高校列表, 9学校以外的其他单位（取7），
//10 酒店类型，12 部门
        public String val;
        ///  typecode=1时，楼栋， =9 部门，=8，学校，=13学生
        public String typecode;
    }

    public static class ResponseModel {
        public String message;
        public boolean status;
        public List<Service> data;
    }

    public static class Service {
        public String value;
        public String name;
        /**
         * Starts false for each entry unless the response sets it.
         */
        public boolean isChecked = false;

    }

    private static String sUrl;

    /**
     * getUrl and getUrl2 read two different resources, rebuild on every call and both overwrite
     * sUrl.
     */
    public static String getUrl() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_dict));

        return sUrl;
    }

    public static String getUrl2() {
        sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.other_basic_data));

        return sUrl;
    }

}
