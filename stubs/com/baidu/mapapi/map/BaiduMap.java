// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): the map controller. It keeps the overlays
// added to it and the last map status set.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus mapStatus = new MapStatus.Builder().build();

    BaiduMap() {
    }

    /** Adds the overlay the options describe (a Marker for MarkerOptions) and returns it. */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.mapStatus;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
