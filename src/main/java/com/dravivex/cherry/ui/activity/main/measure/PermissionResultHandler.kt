/*
 * Serves as the result callback for a permission request. When all permissions are granted, it
 * creates a UtilsBaiduMap on the activity and starts it. Each received location is stored on the
 * activity and posted to the "VIEW_MODEL_GET_LOCATION_V" LiveEventBus channel. Otherwise it shows
 * a location-denied toast.
 */
package com.dravivex.cherry.ui.activity.main.measure

import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.dbutils.baidumap.ListenerMeasure
import com.dravivex.cherry.dbutils.baidumap.UtilsBaiduMap

/**
 * 处理权限申请结果，启动定位
 */
internal class PermissionResultHandler(
    private val activity: MeasureActivity
) : (Boolean, List<String>, List<String>) -> Unit {

    override fun invoke(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        if (allGranted) {
            activity.utilsBaiduMap = UtilsBaiduMap(activity.applicationContext, object : ListenerMeasure.ILocationListener {
                override fun onMyReceiveLocation(location: BDLocation, client: LocationClient) {
                    activity.bdLocation = location
                    LiveEventBus.get<BDLocation>("VIEW_MODEL_GET_LOCATION_V").post(location)
                    // The client is stopped after its first delivered location, so each start
                    // yields a single update.
                    client.stop()
                }
            })
            activity.utilsBaiduMap?.startClient()
        } else {
            UtilsToast.showToast(activity, activity.getString(R.string.denied_location))
        }
    }
}
