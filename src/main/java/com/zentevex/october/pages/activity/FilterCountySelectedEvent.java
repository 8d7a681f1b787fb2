/*
 * Bus event: a county was chosen in the filter dialog.
 */
package com.zentevex.october.pages.activity;

import com.zentevex.october.request.area.Area;

public class FilterCountySelectedEvent {
    public Area.Sub sub;
}
