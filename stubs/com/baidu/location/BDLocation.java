// Stand-in for the Baidu location SDK (com.baidu.location, not served): one fix: position, loc type and address.
package com.baidu.location;

public class BDLocation {

    /** Loc types of a good fix: from GPS (61) and from the network (161). */
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    int locType;
    double latitude;
    double longitude;
    String city;
    String district;
    String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
