/*
 * Describes the request that publishes a post with text, images and a location. Params carries the
 * author, content, full-size and small image lists, the address pieces, coordinates and an
 * activity id. The response reports only status and message.
 */
package com.zentevex.october.request;

import com.zentevex.october.App;
import com.zentevex.october.R;

public class AddGYShowRequest {
    public static class Params {
        public String zyzid;
        public String content;
        /**
         * attach, small_attach and signid start as empty strings, so they hold a value rather than
         * null when the caller never sets them.
         */
        public String attach = "";
        public String small_attach = "";

        public String address;
        public String address_detail;
        public String address_area;
        /**
         * Coordinates are strings here, while ForceSignoutRequest holds them as doubles.
         */
        public String earth_lng;
        public String earth_lat;
        public String card_activityid;
        public String signid = "";

        /**
         * These accessors only read and write the public fields; they add no checks or conversion.
         */
        public String getAddress_area() {
            return address_area;
        }

        public void setAddress_area(String address_area) {
            this.address_area = address_area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public void setAddress_detail(String address_detail) {
            this.address_detail = address_detail;
        }

        public String getEarth_lng() {
            return earth_lng;
        }

        public void setEarth_lng(String earth_lng) {
            this.earth_lng = earth_lng;
        }

        public String getEarth_lat() {
            return earth_lat;
        }

        public void setEarth_lat(String earth_lat) {
            this.earth_lat = earth_lat;
        }
    }

    public static class ResponseModel {
        public boolean status;
        public String message;
    }

    private static String sUrl;

    public static String getUrl() {
        // Built on the first call and cached in sUrl for every later call.
        if (sUrl == null) {
            sUrl = App.BASE_WEB_URL.concat(App.me.getResources().getString(R.string.weibo_insert));
        }

        return sUrl;
    }
}
