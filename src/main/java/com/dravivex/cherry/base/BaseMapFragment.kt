/*
 * Connects a Baidu TextureMapView to the map screen's callbacks and starts locating the phone.
 * initMapView must run once the view exists: it sends the end of each map move and each marker tap
 * to the abstract methods, and starts a LocationClient whose fixes are stored in the subclass's
 * location. mapResume and mapPause pass the fragment's lifecycle on to the view and do nothing for
 * null.
 */
package com.dravivex.cherry.base

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.TextureMapView
import com.dravivex.cherry.contract.main.map.MapFragmentContract
import com.dravivex.cherry.dbutils.baidumap.ListenerMap
import com.dravivex.cherry.dbutils.baidumap.UtilsBaiduMap

/**
 * Base of the map fragment: it wires the map view, asks for the region the map shows once a move
 * ends (longitude first), hands marker taps on, and locates the phone once: the fix is kept in
 * [location] and the map moves there.
 */
abstract class BaseMapFragment :
    BaseFragment<MapFragmentContract.MapFragmentView, MapFragmentContract.MapFragmentModel, MapFragmentContract.MapFragmentPresenter>() {

    protected abstract var location: BDLocation?

    fun initMapView(mapView: TextureMapView?) {
        // The !! throws NullPointerException for a null view before any listener or location
        // client is set up.
        val map = mapView!!.map
        map.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(status: MapStatus) = this@BaseMapFragment.onMapStatusChangeStart(status)

            override fun onMapStatusChange(status: MapStatus) {}

            // bound is the visible rectangle after the move; its corners go out southwest first,
            // then northeast, with each longitude before its latitude.
            override fun onMapStatusChangeFinish(status: MapStatus) = status.bound.let {
                requestMapQRegion(it.southwest.longitude, it.southwest.latitude, it.northeast.longitude, it.northeast.latitude)
            }
        })
        // Returning true tells the map the tap has been consumed.
        map.setOnMarkerClickListener { setMyOnMarkerClickListener(it); true }
        val client = LocationClient(context)
        UtilsBaiduMap.setLocationOptions(client)
        client.registerLocationListener(object : BDLocationListener {
            override fun onReceiveLocation(fix: BDLocation) {
                // Each new fix overwrites the last one, so location holds the most recent fix.
                location = fix
            }

            override fun onConnectHotSpotMessage(s: String, i: Int) {}
        })
        // Both listeners are registered on the same client before start, so every fix reaches both
        // of them.
        client.registerLocationListener(ListenerMap(client, map))
        client.start()
    }

    fun mapResume(mapView: TextureMapView?) {
        mapView?.onResume()
    }

    fun mapPause(mapView: TextureMapView?) {
        mapView?.onPause()
    }

    abstract fun onMapStatusChangeStart(mapStatus: MapStatus)

    abstract fun requestMapQRegion(southwestLon: Double, southwestLat: Double, northeastLon: Double, northeastLat: Double)

    abstract fun setMyOnMarkerClickListener(marker: Marker)
}
