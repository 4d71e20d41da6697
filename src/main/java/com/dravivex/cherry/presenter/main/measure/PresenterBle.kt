/*
 * Handles a Bluetooth measuring screen's permission check and uploads a Bluetooth temperature
 * reading through a BizBle model, turning MyCallback results into view calls.
 */
package com.dravivex.cherry.presenter.main.measure

import android.os.Build

import com.dravivex.cherry.contract.main.measure.MeasureABlueToolsContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.main.measure.BizBle

class PresenterBle : MeasureABlueToolsContract.MeasureABlueToolsPresenter() {
    /**
     * Below Android 6.0 (API 23) nothing is done; from API 23 up, a true result from
     * checkSelfPermission() leads to either a rationale toast, saying location access is needed to
     * find Bluetooth devices, or a permission request, never both.
     */
    override fun verifyIfRequestPermission() {

        //判断Android版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UtilsLogs.d("TAGB", "onCreate: checkSelfPermission")
            if (mvpView.checkSelfPermission()) {
                UtilsLogs.d("BLE", "onCreate: Android 6.0 动态申请权限")
                if (mvpView.shouldShowRequestPermissionRationale()) {
                    UtilsLogs.d("BLE", "*********onCreate: shouldShowRequestPermissionRationale**********")
                    mvpView.toast("只有允许访问位置才能搜索到蓝牙设备")
                } else {
                    mvpView.requestPermissions()
                }
            }
        }
    }

    /**
     * Sends the view's current Bluetooth data bean; a server code of 0 means saved, any other code
     * is passed to the view, and the loading indicator is hidden in onFailure and onComplete
     * rather than in onNext.
     */
    override fun requestSaveBtTemp() {
        mvpView.showLoading()
        model.requestSaveBtTemp(mvpView.getBtDataBean(), object : MyCallback<DetailStringBean>() {
            override fun onNext(bean: DetailStringBean) {
                if (bean.code != 0) {
                    UtilsLogs.d("P_BT", "onSuccess: " + bean.detail)
                    mvpView.showRequestSaveTempFailed(bean.code)
                } else {
                    mvpView.showRequestSaveTempSucceed()
                }
            }

            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.showRequestSaveTempError(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }
        })
    }

    /**
     *创建 Model层
     */
    override fun createModel(): MeasureABlueToolsContract.MeasureABlueToolsModel {
        return BizBle()
    }


}
