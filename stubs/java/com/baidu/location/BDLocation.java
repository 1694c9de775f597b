// Stand-in for the Baidu location SDK's BDLocation: a fix in degrees (the stand-in client never
// reports one).
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
