// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): an icon for an overlay.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
