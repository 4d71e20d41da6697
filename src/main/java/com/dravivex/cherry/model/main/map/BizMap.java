/*
 * Map model that turns region and hmeas queries into Retrofit calls. Each method builds a service
 * from the shared MyRetrofitClient instance, sends the token from MyApplication.getLkmdTok() along
 * with the query bean, and passes the resulting stream with the caller's DisposableObserver to
 * addSubscription, inherited from MapFragmentModel. Both results arrive as DetailObjectArray of
 * SingleTempMapBean.
 */
package com.dravivex.cherry.model.main.map;

import com.dravivex.cherry.contract.main.map.MapFragmentContract;
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient;
import com.dravivex.cherry.global.MyApplication;
import com.dravivex.cherry.model.IRetrofitRequest;
import com.dravivex.cherry.model.bean.DetailObjectArray;
import com.dravivex.cherry.model.bean.QHmeasBean;
import com.dravivex.cherry.model.bean.QRegionBean;
import com.dravivex.cherry.model.bean.SingleTempMapBean;

import io.reactivex.observers.DisposableObserver;

public class BizMap extends MapFragmentContract.MapFragmentModel {
    @Override
    public void retrofitQRegion(QRegionBean qRegionBean, DisposableObserver<DetailObjectArray<SingleTempMapBean>> subscriber) {
        addSubscription(MyRetrofitClient.INSTANCE.retrofit()
                .create(IRetrofitRequest.class)
                .getMapRegion(MyApplication.getLkmdTok(), qRegionBean), subscriber);
    }

    /**
     * Unlike retrofitQRegion, this builds its service from the IQmeasBean interface nested in
     * QHmeasBean instead of IRetrofitRequest.
     */
    @Override
    public void retrofitQHMeas(QHmeasBean qHmeasBean, DisposableObserver<DetailObjectArray<SingleTempMapBean>> subscriber) {
        addSubscription(MyRetrofitClient.INSTANCE.retrofit()
                .create(QHmeasBean.IQmeasBean.class)
                .getMapHMeas(MyApplication.getLkmdTok(), qHmeasBean), subscriber);
    }
}
