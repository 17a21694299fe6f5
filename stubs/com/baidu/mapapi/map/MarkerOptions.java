// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): the description of a marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    // The stand-in map draws nothing, so nothing of the marker is kept.
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float anchorX, float anchorY) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    @Override
    Overlay newOverlay(BaiduMap map) {
        return new Marker(map);
    }
}
