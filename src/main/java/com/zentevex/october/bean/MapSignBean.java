/* One card activity placed on the volunteer map with its sign points. */
package com.zentevex.october.bean;

import java.util.List;

/**
 * Holds one card activity for the volunteer map: its id and title, the owning department's id,
 * name, head image and confirm flag, and a list of sign points, each with coordinates and a
 * distance.
 */
public class MapSignBean {

    private String card_activityid;
    private String title;
    private String deptid;
    private String deptname;
    private String deptHeadImageUrl;
    /**
     * Text, not boolean; null when absent.
     */
    private String deptIsConfirm;
    /**
     * One activity may list several points; the list is null, not empty, when absent.
     */
    private List<SignPoint> sign;

    public String getCard_activityid() {
        return card_activityid;
    }

    public String getTitle() {
        return title;
    }

    public String getDeptid() {
        return deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getDeptHeadImageUrl() {
        return deptHeadImageUrl;
    }

    public String getDeptIsConfirm() {
        return deptIsConfirm;
    }

    public List<SignPoint> getSign() {
        return sign;
    }

    public static class SignPoint {

        private String earth_lat;
        private String earth_lng;
        /**
         * Distance is text like the coordinates, so sorting by it needs parsing.
         */
        private String distance;

        public String getEarth_lat() {
            return earth_lat;
        }

        public String getEarth_lng() {
            return earth_lng;
        }

        public String getDistance() {
            return distance;
        }
    }
}
