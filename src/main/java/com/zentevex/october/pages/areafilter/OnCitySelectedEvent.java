/*
 * Bus event: a city was chosen as the app's city.
 */
package com.zentevex.october.pages.areafilter;

import com.zentevex.october.request.area.Area;

public class OnCitySelectedEvent {
    public Area.City city;
}
