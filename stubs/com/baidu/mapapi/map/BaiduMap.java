// Stands in for the Baidu map SDK's map controller (a map renderer, not here): it keeps the state
// the app gives it (my-location layer, the point the camera was moved to, the overlays) and draws
// nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private LatLng target;
    private final List<OverlayOptions> overlays = new ArrayList<>();

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public void setMyLocationData(MyLocationData data) { myLocationData = data; }
    public void animateMapStatus(MapStatusUpdate update) { target = update.target; }
    /** The point the last animateMapStatus moved to (null before any). */
    public LatLng getTarget() { return target; }
    public void addOverlays(List<OverlayOptions> options) { overlays.addAll(options); }
    public List<OverlayOptions> getOverlays() { return overlays; }
    public void clear() { overlays.clear(); }

    // The listeners the map view (TextureMapView) tells of the coordinates it shows and of marker taps.
    OnMapStatusChangeListener statusListener;
    OnMarkerClickListener markerListener;

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) { statusListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerListener = listener; }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);
        void onMapStatusChange(MapStatus status);
        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
