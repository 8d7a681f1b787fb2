/* Link parameter of a CommonContentBean item: the id of the target. */
package com.zentevex.october.bean;

public class UrlParamEntity {

    private String id;

    public String getId() {
        return id;
    }
}
