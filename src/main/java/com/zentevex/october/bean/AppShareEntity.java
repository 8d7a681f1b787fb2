/* Share data of a CommonContentBean item. */
package com.zentevex.october.bean;

/**
 * Same four share fields as AdBean.AppShareBean, but as a top-level type. It offers only getters,
 * so values come in with the object.
 */
public class AppShareEntity {

    private String title;
    private String describe;
    private String thumb;
    private String linkurl;

    public String getTitle() {
        return title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLinkurl() {
        return linkurl;
    }
}
