/*
 * Bus event: a countdown ended in the screen named by fromTAG.
 */
package com.zentevex.october.pages.activity.signactivity;

public class CountDownFinishEvent {
    public String fromTAG;
}
