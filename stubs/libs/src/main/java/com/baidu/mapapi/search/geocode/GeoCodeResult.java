// Stand-in for Baidu map SDK's GeoCodeResult (forward geocoding is never asked for here).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
