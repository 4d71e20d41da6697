// Stands in for the Baidu map SDK's marker on the map (the SDK is not here): the one a tap hit.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker {
    private final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() { return options.getPosition(); }
    public Bundle getExtraInfo() { return options.getExtraInfo(); }
}
