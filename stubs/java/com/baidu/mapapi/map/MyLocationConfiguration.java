// Stand-in for the Baidu map SDK's MyLocationConfiguration: only the LocationMode values the app
// names.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }
}
