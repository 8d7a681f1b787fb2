/*
 * Holds one content item as a mutable set of values that HomeDataBean gathers into its lists:
 * text, image and link fields, counters, a time window and two nested objects. Every field starts
 * null and each setter simply overwrites it, so no combination of fields is enforced and readers
 * must handle any of them being missing. Accessors keep the underscore spelling of the fields, for
 * example getLink_url and setIs_link_url.
 */
package com.zentevex.october.bean;

/**
 * 首页分类数据
 */
public class CommonContentBean {
    /**
     * Every scalar here is a String, including ones that read like numbers, flags or times, so no
     * parsing or range check happens in this class.
     */
    private String file;

    private String id;

    private String title;

    private String thumb;

    /**
     * link_url and is_link_url are independent fields; setting one never changes or checks the
     * other.
     */
    private String link_url;

    private String androidversion;

    private String share;

    private String share_thumb;

    private String keywords;

    private String description;

    private String new_thumb;

    private String is_link_url;

    /**
     * visits and set_visits are separate Strings, so any count that is shown or compared must be
     * parsed by the reader; nothing here adds or compares them.
     */
    private String visits;

    private String set_visits;

    private String author;

    private String extended_id;

    private String extended_name;

    /**
     * start_time and finish_time are stored as given, with no check that one comes before the
     * other.
     */
    private String start_time;

    private String finish_time;

    private String url;

    /**
     * Holds a reference to a nested object; the setter stores the caller's instance itself, so
     * later changes to that instance show through this bean.
     */
    private UrlParamEntity url_param;

    private String url_islogin;

    /**
     * app_share follows the same reference rule as url_param: it may be null and is never copied.
     */
    private AppShareEntity app_share;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getAndroidversion() {
        return androidversion;
    }

    public void setAndroidversion(String androidversion) {
        this.androidversion = androidversion;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getShare_thumb() {
        return share_thumb;
    }

    public void setShare_thumb(String share_thumb) {
        this.share_thumb = share_thumb;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNew_thumb() {
        return new_thumb;
    }

    public void setNew_thumb(String new_thumb) {
        this.new_thumb = new_thumb;
    }

    public String getIs_link_url() {
        return is_link_url;
    }

    public void setIs_link_url(String is_link_url) {
        this.is_link_url = is_link_url;
    }

    public String getVisits() {
        return visits;
    }

    public void setVisits(String visits) {
        this.visits = visits;
    }

    public String getSet_visits() {
        return set_visits;
    }

    public void setSet_visits(String set_visits) {
        this.set_visits = set_visits;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getExtended_id() {
        return extended_id;
    }

    public void setExtended_id(String extended_id) {
        this.extended_id = extended_id;
    }

    public String getExtended_name() {
        return extended_name;
    }

    public void setExtended_name(String extended_name) {
        this.extended_name = extended_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UrlParamEntity getUrl_param() {
        return url_param;
    }

    public void setUrl_param(UrlParamEntity url_param) {
        this.url_param = url_param;
    }

    /**
     * url_islogin is a plain String with no default, so callers must treat a null as an absent
     * value.
     */
    public String getUrl_islogin() {
        return url_islogin;
    }

    public void setUrl_islogin(String url_islogin) {
        this.url_islogin = url_islogin;
    }

    public AppShareEntity getApp_share() {
        return app_share;
    }

    public void setApp_share(AppShareEntity app_share) {
        this.app_share = app_share;
    }
}
