// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): a marker overlay (an icon at a position).
package com.baidu.mapapi.map;

public final class Marker extends Overlay {

    Marker(BaiduMap map) {
        super(map);
    }
}
