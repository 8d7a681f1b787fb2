// Stand-in for Baidu map SDK's GeoCoder: reverse geocoding answers, on the main thread, with the
// address set on this machine (see com.baidu.location.BDLocation) placed at the asked point.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) return false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                // Unlike the real SDK, which asks Baidu's service about the point, this stub
                // answers with this machine's configured address whatever the point; only the
                // place's location echoes it.
                Address here = new BDLocation().getAddress();
                PoiInfo poi = new PoiInfo();
                poi.name = here.street;
                poi.address = here.address;
                poi.city = here.city;
                poi.location = option.location;
                List<PoiInfo> pois = new ArrayList<>();
                pois.add(poi);
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(pois));
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
