/*
 * Adapts the Baidu SDK's BDLocationListener callback to the app's ILocationListener, passing each
 * received BDLocation on together with the LocationClient given at construction.
 */
package com.dravivex.cherry.dbutils.baidumap

import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient

class ListenerMeasure(private val listener: ILocationListener, private val locationClient: LocationClient) : BDLocationListener {

    override fun onReceiveLocation(bdLocation: BDLocation) {
        listener.onMyReceiveLocation(bdLocation, locationClient)
    }

    /**
     * Hotspot connection messages are ignored, so only location fixes reach the app listener.
     */
    override fun onConnectHotSpotMessage(s: String, i: Int) {}

    interface ILocationListener {
        fun onMyReceiveLocation(bdLocation: BDLocation, locationClient: LocationClient)
    }
}
