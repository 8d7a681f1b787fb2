/*
 * Parameters of a link target: the id of what it opens.
 */
package com.zentevex.october.request;

import java.io.Serializable;

public class UrlParam implements Serializable {
    public String id;
    public String topicid;
    public String card_activityid;
    public String card_zyzid;
}
