package com.dravivex.cherry.dbutils.baidumap

import android.content.Context
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

class UtilsBaiduMap(context: Context, listenerLocation : ListenerMeasure.ILocationListener) {

    // Listener pour le gps de baidu maps
    val locationClient : LocationClient = LocationClient(context)
    val listener : BDLocationListener = ListenerMeasure(listenerLocation , locationClient )

    init {
        // Options are set in init, so they are in place before any startClient call.
        setLocationOptions(locationClient)
        locationClient.registerLocationListener(listener)
    }

    /**
     * Calling this while already started does nothing; stopClient likewise only stops a running
     * client.
     */
    fun startClient() {
        if (!locationClient.isStarted)
            locationClient.start()
    }

    fun stopClient() {
        if (locationClient.isStarted)
            locationClient.stop()
    }


    companion object {

        /**
         * Initialiser les options avant de lancer le service GPS
         *
         * @param mlocationClient le location client de gps
         */
        fun setLocationOptions(mlocationClient: LocationClient) {
            // With a 1000 ms scan span, a started client requests a fix about once per second.
            val option = LocationClientOption()
            //可选，是否需要地址信息
            //如果开发者需要获得当前点的地址信息，此处必须为true
            option.setIsNeedAddress(true)
            //可选，设置定位模式
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy

            //可选，设置返回经纬度坐标类型
            //gcj02：国测局坐标；
            //bd09ll：百度经纬度坐标；
            //bd09：百度墨卡托坐标；
            option.setCoorType("bd09ll")

            //可选，设置发起定位请求的间隔，int类型，单位ms
            option.setScanSpan(1000)

            //可选，设置是否使用gps
            option.isOpenGps = true

            //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果
            option.setLocationNotify(true)

            //可选，定位SDK内部是一个service，并放到了独立进程。
            //设置是否在stop的时候杀死这个进程
            option.setIgnoreKillProcess(false)

            //可选，设置是否允许模拟gps
            option.setEnableSimulateGps(false)

            // Assigned last, so the client receives the option with every field already set.
            mlocationClient.locOption = option
        }
    }



}
