/*
 * Bus event: the user's sign-up to an activity changed; data is the activity's detail.
 */
package com.zentevex.october.pages.activity.event;

public class ChangeActivitiesEvent {
    public Object data;
}
