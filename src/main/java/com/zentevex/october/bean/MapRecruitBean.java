/* One recruit activity placed on the volunteer map. */
package com.zentevex.october.bean;

/**
 * Holds one recruit activity for the volunteer map: id, title, image, coordinates and two people
 * counts, all as text.
 */
public class MapRecruitBean {

    private String id;
    private String title;
    private String thumb;
    /**
     * Latitude and longitude are text; placing a marker means parsing both, and a null or
     * non-numeric value has to be handled first.
     */
    private String earth_lat;
    private String earth_lng;
    private String signup_people;
    private String recruit_people;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getEarth_lat() {
        return earth_lat;
    }

    public String getEarth_lng() {
        return earth_lng;
    }

    public String getSignup_people() {
        return signup_people;
    }

    public String getRecruit_people() {
        return recruit_people;
    }
}
