/*
 * Distance in metres between two points given as longitude, latitude (through the map SDK's DistanceUtil).
 */
package com.zentevex.october.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class BaiduMapUtils {

    public static double GetLongDistance(double lng1, double lat1, double lng2, double lat2) {
        return DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
    }
}
