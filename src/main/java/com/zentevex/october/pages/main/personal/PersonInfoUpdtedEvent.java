/*
 * Bus event: the user's profile was changed; data is the new profile.
 */
package com.zentevex.october.pages.main.personal;

import com.zentevex.october.bean.PersonCenterBean;

public class PersonInfoUpdtedEvent {
    public PersonCenterBean.InfoBean data;
}
