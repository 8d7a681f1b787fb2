/*
 * Bus event: an area (city) was chosen.
 */
package com.zentevex.october.pages.areafilter;

import com.zentevex.october.request.area.Area;

public class OnAreaSelectedEvent {
    public Area.City city;
}
