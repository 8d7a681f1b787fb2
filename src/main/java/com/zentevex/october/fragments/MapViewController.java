/*
 * The "Map" page of MainTestActivity: a map view whose lifecycle follows the page being attached
 * and detached, and which titles the shared navigation bar.
 */
package com.zentevex.october.fragments;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.map.MapView;
import com.zentevex.october.view.CustomNavView;
import com.zentevex.october.view.ViewController;

public class MapViewController extends ViewController implements CustomNavView.ICustomNavBar {
    private MapView mMapView;

    public MapViewController(ViewGroup parent) {
        super(parent);
        mMapView = new MapView(mContext);
        setView(mMapView);
    }

    @Override
    public void onAttach(View parentView) {
        super.onAttach(parentView);
        mMapView.onResume();
    }

    @Override
    public void onDetach(View parentView) {
        super.onDetach(parentView);
        mMapView.onPause();
    }

    @Override
    public void customNavBar(CustomNavView customNavView) {
        customNavView.getTitleView().setText("Map");
    }
}
