/*
 * Bus event: a show post changed (type 1: it was deleted).
 */
package com.zentevex.october.pages.main.gongyishow.event;

import com.zentevex.october.bean.GYShowDetailBean;

public class UpdateGongyiEvent {
    public GYShowDetailBean.DataBean data;
    public int type;
}
