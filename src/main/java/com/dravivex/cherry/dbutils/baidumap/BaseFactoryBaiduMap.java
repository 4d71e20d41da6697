package com.dravivex.cherry.dbutils.baidumap;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * @ComponentName 类名
 * @ClassName BaseFactoryBaiduMap
 */
public abstract class BaseFactoryBaiduMap {
    /**
     * 创建抽象工厂类
     *
     * @param key            建造类名
     * @param locationClient LocationClient类，定位SDK核心接口；该类用以发起网络定位请求，支持周期定位和单次定位
     * @param context        Application context
     * @return 返回创建二级场景
     */
    public abstract <T extends BDLocationListener> T create(final String key, LocationClient locationClient, Context context);
}
