// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): a marker overlay (an icon at a position).
package com.baidu.mapapi.map;

public final class Marker {

    Marker() {
    }

    /** Takes the marker off the map; the stand-in map draws nothing, so there is nothing to take off. */
    public void remove() {
    }
}
