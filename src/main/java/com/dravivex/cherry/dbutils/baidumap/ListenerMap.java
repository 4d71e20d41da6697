/*
 * Baidu location callback that puts each received fix on a BaiduMap as my-location data and moves
 * the camera to the first fix only. After handling a result it stops the client if it is running.
 * So another fix arrives only after something calls start() on the client again.
 */
package com.dravivex.cherry.dbutils.baidumap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 实现BDLocationListener接口：onReceiveLocation()在获取到定位结果时回调，
 * onConnectHotSpotMessage()在WiFi模块扫描到新的定位有关热点信息后回调。
 * 在onReceiveLocation()中获取当前的位置，然后显示到地图上。
 *
 * @ComponentName 类名
 * @ClassName ListenerMap
 */
public class ListenerMap implements BDLocationListener {

    private LocationClient locationClient;
    private BaiduMap baiduMap;
    /**
     * Per instance: it is cleared after the first fix and never set back, so a new listener is
     * needed to recenter again.
     */
    private boolean isFirstLocation = true;

    /**
     * @param locationClient 定位客户端
     * @param baiduMap       百度地图
     */
    public ListenerMap(LocationClient locationClient, BaiduMap baiduMap) {
        this.locationClient = locationClient;
        this.baiduMap = baiduMap;
    }


    /**
     * Accuracy comes from the fix radius. Direction is the fixed value 100, not taken from the
     * fix.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        //开启定位图层
        baiduMap.setMyLocationEnabled(true);
        //定位数据
        MyLocationData locationData = new MyLocationData.Builder()
                //定位精度
                .accuracy(bdLocation.getRadius())
                //方向
                .direction(100)
                //纬度
                .latitude(bdLocation.getLatitude())
                //经度
                .longitude(bdLocation.getLongitude())
                .build();
        baiduMap.setMyLocationData(locationData);
        //首次定位时将地图移动到当前位置
        if (isFirstLocation) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(
                    bdLocation.getLatitude(), bdLocation.getLongitude()));
            baiduMap.animateMapStatus(update);
            // Later fixes still update the location marker but leave the camera where it is.
            isFirstLocation = false;
        }
        // 停止定位
        if (locationClient.isStarted()) {
            // Stopping here turns even a periodic client into a single-shot locator for this
            // listener.
            locationClient.stop();
        }
    }


    /**
     * Hot-spot messages are ignored.
     */
    @Override
    public void onConnectHotSpotMessage(String s, int i) {

    }
}
