/*
 * Models a single area request: a lazily built endpoint URL, a Params object carrying a version
 * number, and a ResponseModel whose area list nests Province, City and Sub levels. The URL joins
 * App.BASE_WEB_URL with a string resource on the first getUrl call and is then cached in a static
 * field, so later changes to either are not seen. Only City exposes getters and setters; the other
 * levels are plain public fields, and their String fields start as empty strings rather than null.
 */
package com.zentevex.october.request.area;

import com.zentevex.october.App;
import com.zentevex.october.R;

import java.util.List;

public class Area {

    /**
     * Null until the first getUrl call, which reads App.me's resources, so App.me has to be set
     * before then.
     */
    private static String sUrl;

    public static String getUrl() {
        if (null == sUrl) {
            sUrl = App.BASE_WEB_URL + App.me.getResources().getString(R.string.other_area);
        }
        return sUrl;
    }

    public static class Params {
        public int version = 0;
    }

    public static class ResponseModel {
        public boolean status;
        public int version;
        public List<com.zentevex.october.request.area.Area.Province> area;
    }

    public static class Province {
        public String id = "";
        public String name = "";
        public String relation_arealevel = "";
        public List<com.zentevex.october.request.area.Area.City> city;

    }

    public static class City {
        public String id = "";
        public String name = "";
        public String relation_arealevel = "";
        public List<com.zentevex.october.request.area.Area.Sub> sub;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRelation_arealevel() {
            return relation_arealevel;
        }

        public void setRelation_arealevel(String relation_arealevel) {
            this.relation_arealevel = relation_arealevel;
        }

        public List<com.zentevex.october.request.area.Area.Sub> getSub() {
            return sub;
        }

        public void setSub(List<com.zentevex.october.request.area.Area.Sub> sub) {
            this.sub = sub;
        }
    }

    public static class Sub {
        public String id = "";
        public String name = "";
        public String relation_arealevel = "";
    }

}
