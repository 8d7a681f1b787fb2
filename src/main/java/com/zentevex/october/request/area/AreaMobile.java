/*
 * Models a province, city and sub request like Area's, but without the relation_arealevel fields.
 * Its URL joins App.BASE_WEB_URL with a fixed path literal instead of a string resource and is
 * cached in a static field after the first getUrl call.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;

import java.util.List;

public class AreaMobile {

    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            // The path is a literal here, so changing it means editing this line rather than a
            // resource.
            sUrl = App.BASE_WEB_URL + "other/area-mobile";
        }
        return sUrl;
    }

    public static class Params {
        public int version = 0;
    }

    public static class ResponseModel {
        public boolean status;
        public int version;
        public List<Province> area;
    }

    public static class Province {
        public String id = "";
        public String name = "";
        public List<City> city;
    }

    public static class City {
        public String id = "";
        public String name = "";
        public List<Sub> sub;
    }

    public static class Sub {
        public String id = "";
        public String name = "";
    }

}
