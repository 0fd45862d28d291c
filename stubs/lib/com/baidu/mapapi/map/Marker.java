/* Stand-in for the Baidu map SDK's Marker: keeps its position, icons and animation period. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class Marker extends Overlay {
    private final LatLng position;
    private final ArrayList<BitmapDescriptor> icons;
    private final int period;

    Marker(MarkerOptions options) {
        position = options.position;
        icons = options.icons;
        period = options.period;
        extraInfo = options.extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public int getPeriod() {
        return period;
    }
}
