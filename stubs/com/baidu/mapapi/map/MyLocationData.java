// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): the device's position as the map's
// "my location" layer takes it. The stand-in map draws no such layer, so nothing is kept.
package com.baidu.mapapi.map;

public class MyLocationData {

    MyLocationData() {
    }

    public static class Builder {

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
