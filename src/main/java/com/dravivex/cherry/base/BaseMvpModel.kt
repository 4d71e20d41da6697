/*
 * Base of the app's models, wrapping the Retrofit service calls that several screens share. Most
 * methods build a client with MyRetrofitClient.retrofit(), create a service interface, and hand
 * the resulting Observable and the caller's observer to addSubscription. postImageFile instead
 * returns its Observable unsubscribed, so the caller chooses when to subscribe and on which
 * threads. requestHospitalLogin talks to a server the caller names and wraps the reply in Result.
 */
package com.dravivex.cherry.base

import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.getPostImageMultipartBodyPar
import com.dravivex.cherry.global.getPostImageParamsMap
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.BeanDMeas
import com.dravivex.cherry.model.bean.BeanHospitalLogin
import com.dravivex.cherry.model.bean.BeanQMeasCommiter
import com.dravivex.cherry.model.bean.BeanQPatSummary
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QConcernAndQSubscriberBean
import com.dravivex.cherry.model.bean.StringCodeBean

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result

/**
 * Base of every model: runs requests on the io scheduler and reports on the main thread, and holds
 * the requests several screens share.
 */
open class BaseMvpModel {
    /**
     * No reference to the observer is kept here; the caller disposes the observer to stop
     * delivery.
     */
    protected fun <T> addSubscription(observable: Observable<T>, observer: DisposableObserver<T>) {
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * Every call builds a new client and service proxy; the default client adds the stored session
     * token to requests that carry none.
     */
    fun qHosMeas(bean: BeanQMeasCommiter, observer: DisposableObserver<ResponseBody>) =
        addSubscription(MyRetrofitClient.retrofit().create(BeanQMeasCommiter.IBeanQMC::class.java)
            .qMeasCommiter(bean), observer)

    fun baseQPatSummary(bean: BeanQPatSummary, observer: DisposableObserver<ResponseBody>) =
        addSubscription(MyRetrofitClient.retrofit().create(BeanQPatSummary.IBeanQPatS::class.java)
            .qPatSummary(bean), observer)

    fun baseDmeas(bean: BeanDMeas, observer: DisposableObserver<DetailStringBean>) =
        addSubscription(MyRetrofitClient.retrofit().create(BeanDMeas.IBeanDMeas::class.java)
            .dMeas(bean), observer)

    /**
     * No schedulers are set, so the upload runs on whichever thread subscribes.
     */
    fun postImageFile(type: String, file: File, fileName: String): Observable<DetailStringBean> =
        MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
            .postImage(getPostImageParamsMap(type), getPostImageMultipartBodyPar(file, fileName))

    /** Follows the user whose code was scanned. */
    fun requestAttention(code: String, observer: DisposableObserver<DetailStringBean>) =
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
            .postStringCSubscribe(StringCodeBean(code)), observer)

    /**
     * baseUrl becomes the client's url argument, so the stored default server is bypassed while
     * the session token header is still added. With Result, a failed HTTP or network call reaches
     * onNext as a Result rather than onError.
     */
    fun requestHospitalLogin(baseUrl: String, loginInfo: BeanHospitalLogin, observer: DisposableObserver<Result<ResponseBody>>) =
        addSubscription(MyRetrofitClient.retrofit(baseUrl).create(BeanHospitalLogin.IBeanLoginA::class.java)
            .requestQLogin(loginInfo), observer)

    /** url is "q-concern" or "q-subscriber". */
    fun subscribeConcern(url: String, observer: DisposableObserver<QConcernAndQSubscriberBean>) =
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
            .postStringQSubscribeAndConcern(url, "{}"), observer)

    /** url is "d-concern" or "d-subscriber". */
    fun unSubscribeConcern(url: String, userId: String, observer: DisposableObserver<DetailStringBean>) =
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
            .postStringDSubscriberAndDConcern(StringCodeBean(userId), url), observer)
}
