/*
 * Presenter for the map screen: it creates a BizMap model for region and measurement queries.
 * requestQRegion reports results only through view callbacks. requestQHMeas is also given the
 * caller's error TextView, ProgressBar and RecyclerView and switches their visibility itself, so a
 * failed query hides the list and a later success brings it back.
 */
package com.dravivex.cherry.presenter.main.map

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravivex.cherry.contract.main.map.MapFragmentContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.QHmeasBean
import com.dravivex.cherry.model.bean.QRegionBean
import com.dravivex.cherry.model.bean.SingleTempMapBean
import com.dravivex.cherry.model.main.map.BizMap

import io.reactivex.observers.DisposableObserver

class PresenterMap : MapFragmentContract.MapFragmentPresenter() {
    override fun createModel(): MapFragmentContract.MapFragmentModel {
        return BizMap()
    }
    override fun requestQRegion(qRegionBean: QRegionBean) {
        model.retrofitQRegion(qRegionBean, object : DisposableObserver<DetailObjectArray<SingleTempMapBean>>() {
            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
                // Logs the exception message under the "Presenter_Map" tag before the view is
                // told.
                UtilsLogs.d("Presenter_Map",e.message)
                mvpView.requestMapUserError(e.message ?: "error")
            }

            override fun onNext(bean: DetailObjectArray<SingleTempMapBean>) {
                UtilsLogs.d("Presenter_Map", bean.code.toString())
                // A non-zero code goes to requestMapUserFailed, and code 0 gives the markers from
                // detail.
                if(bean.code != 0)
                    mvpView.requestMapUserFailed(bean.code)
                else
                    mvpView.showMapMarket(bean.detail)
            }
        })
    }

    override fun requestQHMeas(bean: QHmeasBean, errorString: TextView, loading: ProgressBar, infoList: RecyclerView) {
        model.retrofitQHMeas(bean, object : DisposableObserver<DetailObjectArray<SingleTempMapBean>>() {
            override fun onComplete() {
            }

            override fun onNext(singleTempMapBeanDetailObjectArray: DetailObjectArray<SingleTempMapBean>) {
                // The progress bar is hidden on every reply, whether it succeeds or fails.
                loading.visibility = View.GONE
                if(singleTempMapBeanDetailObjectArray.code != 0){
                    val code = singleTempMapBeanDetailObjectArray.code
                    errorString.visibility = View.VISIBLE
                    // The error view shows only the numeric code, e.g. code -1 shows "-1".
                    errorString.text = code.toString()
                    infoList.visibility = View.GONE
                }else{
                    // The list is made visible again only when the error text is showing, which
                    // undoes the state left by an earlier failure here or in onError.
                    if(errorString.visibility == View.VISIBLE){
                        errorString.visibility = View.GONE
                        infoList.visibility = View.VISIBLE
                    }
                    mvpView.requestMarketInfoSucceed(infoList, singleTempMapBeanDetailObjectArray.detail)
                }
            }

            // The error text is shown with whatever text it already had.
            override fun onError(e: Throwable) {
                // This leaves the same state as a failing code (loading gone, error shown, list
                // gone), so the next successful reply restores the list.
                loading.visibility = View.GONE
                errorString.visibility = View.VISIBLE
                infoList.visibility = View.GONE
            }
        })
    }
}
