// Stand-in for Baidu map SDK's BitmapDescriptor: the image of a marker, kept as its source.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The drawable resource, or 0 when made from a view. */
    public int getResourceId() {
        return resourceId;
    }

    public View getView() {
        return view;
    }
}
