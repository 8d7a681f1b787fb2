/*
 * Models a request for a flat list of id and name entries, with the URL built from
 * App.BASE_WEB_URL plus a resource and cached after first use. The response holds version as a
 * String, while Params sends it as an int.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class Country {

    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.other_nation);
        }

        return sUrl;
    }

    public static class Params {
        public int version = 0;
    }

    public static class RespnseModel {
        public boolean status;
        public String version;
        public List<com.zentevex.october.request.area.Country.Data> data;
    }

    public class Data {
        public String id;
        public String name;
    }
}
