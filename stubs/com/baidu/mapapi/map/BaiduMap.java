// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): the map controller. It keeps the last
// map status set; overlays are handed back and not drawn.
package com.baidu.mapapi.map;

public class BaiduMap {

    private MapStatus mapStatus = new MapStatus.Builder().build();

    BaiduMap() {
    }

    /** The marker the options describe (markers are the only overlays the app adds). */
    public Marker addOverlay(OverlayOptions options) {
        return new Marker();
    }

    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.mapStatus;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
