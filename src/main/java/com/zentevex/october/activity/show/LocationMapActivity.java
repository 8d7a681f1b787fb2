/*
 * Shows one place on the map: a marker at the extras lat / lng, with the address (address,
 * address_detail and the optional "province|city|district" address_area) below it.
 */
package com.zentevex.october.activity.show;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zentevex.october.ExActivity;
import com.zentevex.october.R;
import com.zentevex.october.view.DialogPublicHeader;

public class LocationMapActivity extends ExActivity {
    /**
     * Kept as a field only so that the lifecycle calls below can reach the map.
     */
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_map);
        DialogPublicHeader header = (DialogPublicHeader) findViewById(R.id.public_header);
        header.reset();
        header.getBtn_return().setImageResource(R.drawable.return_icon);
        header.getBtn_return().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.getTitleView().setText("位置");
        // Missing lat or lng extras default to 0, so the marker and the map centre then sit at
        // latitude 0, longitude 0.
        LatLng point = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lng", 0));
        mapView = (MapView) findViewById(R.id.map_view);
        // Centres the map on the point at zoom level 17 before the marker is added there.
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 17));
        mapView.getMap().addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_location)));
        ((TextView) findViewById(R.id.tv_address)).setText(getIntent().getStringExtra("address"));
        // address_area arrives as province|city|district; the bars are removed and the detail is
        // appended. For example, A|B|C with detail D shows ABCD, and a missing area or detail is
        // left out rather than shown as null.
        String area = getIntent().getStringExtra("address_area");
        String detail = getIntent().getStringExtra("address_detail");
        ((TextView) findViewById(R.id.tv_address_detail)).setText(
                (TextUtils.isEmpty(area) ? "" : area.replace("|", "")) + (detail == null ? "" : detail));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded to the MapView, as the Baidu map SDK expects: resume
        // after the activity's own onResume, and pause and destroy before the superclass calls.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
