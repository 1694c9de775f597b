// Stand-in for the Baidu map SDK's BitmapDescriptor: names a drawable resource for a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        recycled = true;
    }

    boolean isRecycled() {
        return recycled;
    }
}
