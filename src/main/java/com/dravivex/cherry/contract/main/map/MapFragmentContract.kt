/*
 * Links the presenter, view and model of one MVP screen through BasePresenter's type parameters.
 * Both model calls report a DetailObjectArray of SingleTempMapBean to a caller-supplied
 * DisposableObserver. The view takes the resulting lists through showMapMarket, showMarketInfo and
 * requestMarketInfoSucceed, or an error String or failed Int.
 */
package com.dravivex.cherry.contract.main.map

import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.QHmeasBean
import com.dravivex.cherry.model.bean.QRegionBean
import com.dravivex.cherry.model.bean.SingleTempMapBean

import io.reactivex.observers.DisposableObserver

import java.util.ArrayList

interface MapFragmentContract {

    abstract class MapFragmentPresenter : BasePresenter<MapFragmentView, MapFragmentModel>() {
        abstract fun requestQRegion(qRegionBean: QRegionBean)
        /**
         * Unlike the other presenter calls, this one takes Android widgets, so the presenter holds
         * references to views the caller owns. Any touch of them must happen on the main thread.
         */
        abstract fun requestQHMeas(bean: QHmeasBean, errorString: TextView, loading: ProgressBar,infoList: RecyclerView)
    }

    interface MapFragmentView : BaseView {

        fun showMapMarket(beanArray: ArrayList<SingleTempMapBean>?)
        fun requestMapUserError(errorString: String)
        fun requestMapUserFailed(error: Int)
        fun showToast(message: String)
        fun jumpMyLocation()
        fun showMarketInfo(otherTem: SingleTempMapBean, otherTems: ArrayList<SingleTempMapBean>)
        /**
         * Takes a RecyclerView alongside the list, matching the widget parameter of requestQHMeas,
         * so the same widget can be handed back to the view with the data.
         */
        fun requestMarketInfoSucceed(recyclerView: RecyclerView, infoList: ArrayList<SingleTempMapBean>)
    }

    abstract class MapFragmentModel : BaseMvpModel() {
        abstract fun retrofitQRegion(qRegionBean: QRegionBean, observer: DisposableObserver<DetailObjectArray<SingleTempMapBean>>)
        abstract fun retrofitQHMeas(bean: QHmeasBean, observer: DisposableObserver<DetailObjectArray<SingleTempMapBean>>)
    }
}
