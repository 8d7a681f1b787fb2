/*
 * Bus event: a login or registration succeeded, with the volunteer's profile or id.
 */
package com.zentevex.october.pages.login.events;

import com.zentevex.october.request.personal.PersonInfoCenter;

public class LoginSuccessEvent {
    public PersonInfoCenter.Data personIfo;
    public String zyzid;
}
