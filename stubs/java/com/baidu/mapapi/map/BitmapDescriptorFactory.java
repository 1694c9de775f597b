// Stand-in for the Baidu map SDK's BitmapDescriptorFactory. fromResource needs no Context (the
// app calls it in a field initializer); the drawable is loaded when a marker is shown.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
