/* Data holding a single page address. */
package com.zentevex.october.bean;

public class BaseUrlBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
