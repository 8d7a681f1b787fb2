/*
 * Answer data of the scan jump check: whether the scanned text is safe to open, and the URL to open.
 */
package com.zentevex.october.activity.qrc;

public class UrlJumpBean {
    private boolean issafe;
    private String url;

    public boolean isIssafe() {
        return issafe;
    }

    public String getUrl() {
        return url;
    }
}
