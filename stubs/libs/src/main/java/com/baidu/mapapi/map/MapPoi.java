// Stand-in for Baidu map SDK's MapPoi: a built-in map place that was tapped.
package com.baidu.mapapi.map;

public class MapPoi {
}
