/* Answer of the area list: provinces with their hot and full city lists. */
package com.zentevex.october.bean;

import com.zentevex.october.request.area.Area;
import java.util.List;

/**
 * Area answer in the errCode style whose data is a list of Province entries.
 */
public class AreaDataBean {

    private String errCode;
    private List<Province> data;

    public String getErrCode() {
        return errCode;
    }

    public List<Province> getData() {
        return data;
    }

    /**
     * A province has a full name and a short name, plus two city lists, each with its own label
     * field. Cities use Area.City from the request package.
     */
    public static class Province {

        private String name;
        private String shortname;
        private String hotAreaLabel;
        private String allAreaLabel;
        /**
         * The hot list and the full list are kept as separate lists and are read separately
         * through their getters.
         */
        private List<Area.City> hotArea;
        private List<Area.City> allArea;

        public String getName() {
            return name;
        }

        /**
         * name is the only Province field with a setter, so a caller can rename a held province
         * while every other field stays as loaded.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getShortname() {
            return shortname;
        }

        public String getHotAreaLabel() {
            return hotAreaLabel;
        }

        public String getAllAreaLabel() {
            return allAreaLabel;
        }

        public List<Area.City> getHotArea() {
            return hotArea;
        }

        public List<Area.City> getAllArea() {
            return allArea;
        }
    }
}
