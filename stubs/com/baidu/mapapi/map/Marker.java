// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): a marker overlay (an icon at a position).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private final LatLng position;

    Marker(BaiduMap map, LatLng position) {
        super(map);
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
