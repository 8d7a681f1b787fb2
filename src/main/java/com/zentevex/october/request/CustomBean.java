/*
 * A link target inside the app (nav items, banners, pushes): url is an applink category or a web
 * address, the rest its title, share fields and parameters (see UiCommon.doTurnActivity).
 */
package com.zentevex.october.request;

import java.io.Serializable;

public class CustomBean implements Serializable {
    public String url;
    public String title;
    public String describe;
    public String icon;
    public String linkurl;
    public String url_paramid;
    public String url_islogin;
    public String value;
    public UrlParam url_param;
}
