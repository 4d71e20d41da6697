/*
 * Presenter for the center screen: it builds a BizCenter model and drives the inherited mvpView
 * from the results of its requests. Most methods follow the same path. They show loading, call the
 * model with an RxJava observer or MyCallback, then map a zero code to a success callback and a
 * non-zero code or a Throwable to a failure callback. Some responses arrive already typed.
 * Responses that arrive as a raw ResponseBody are read once into a string, checked with org.json
 * for "code" and "detail", and only then turned into beans with Gson.
 */
package com.dravivex.cherry.presenter.main

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dravivex.cherry.contract.main.CenterAContract
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.BeanDMeas
import com.dravivex.cherry.model.bean.BeanQMeasCommiter
import com.dravivex.cherry.model.bean.BeanQPatSummary
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QHmeasBean
import com.dravivex.cherry.model.bean.QMeasBean
import com.dravivex.cherry.model.bean.QStaticBean
import com.dravivex.cherry.model.bean.SingleTempBean
import com.dravivex.cherry.model.center.BizCenter
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import org.json.JSONObject

class PCenter : CenterAContract.CenterAPresenter() {

    /**
     * Counts passed into QMeasBean: 10 by requestLoadMyData(end), 20 by requestMyList.
     */
    companion object {
        private const val MAX_COUNT_LOAD = 10
        private const val MAX_COUNT_LOAD_MY = 20
    }

    override fun createModel(): CenterAContract.CenterAModel = BizCenter()

    /**
     * The observer hands t.detail straight to the view without consulting t.code, unlike
     * requestMyList, which branches on the code. Loading is hidden in onNext, onComplete and
     * onError, so repeated hideLoading calls must be harmless.
     */
    override fun requestLoadMyData(end: Long) {
        mvpView.showLoading()
        model.requestMyTem(QMeasBean(MAX_COUNT_LOAD, end), object : DisposableObserver<DetailObjectArray<SingleTempBean>>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(t: DetailObjectArray<SingleTempBean>) {
                mvpView.hideLoading()
                mvpView.showLoadDataSuc(t.detail)
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.showLoadDataFail(e.message)
            }

        })
    }

    /**
     * Same model call as qMeas, but results go to the showLoadData callbacks. A code of 0 with no
     * usable detail produces no view callback besides hideLoading.
     */
    override fun requestLoadMyData(bean: BeanQMeasCommiter) {
        mvpView.showLoading()
        model.qHosMeas(bean, object : DisposableObserver<ResponseBody>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(t: ResponseBody) {
                mvpView.hideLoading()
                // OkHttp's ResponseBody.string() consumes the body, so it is read once and the
                // text is kept in str for all later checks.
                val str = t.string()
                if ("" != str) {
                    val jsonObject = JSONObject(str)
                    // JSONObject.get throws if "code" is absent, and the cast fails unless the
                    // value parsed as an Int.
                    val code = jsonObject["code"] as Int
                    if (code == 0) {
                        // opt returns null for a missing key, so both an absent "detail" and
                        // "detail":"" skip the success callback. For example,
                        // {"code":0,"detail":""} ends with nothing shown.
                        if (jsonObject.opt("detail") != null && "" != jsonObject.opt("detail")) {
                            // Gson re-parses the whole object, not just "detail", into
                            // BeanSummaryCB.
                            val bean = Gson().fromJson(jsonObject.toString(), BeanSummaryCB::class.java)
                            mvpView.showLoadDataSuc(bean.detail)
                        }
                    } else {
                        mvpView.showLoadDataFail(code)
                    }
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.showLoadDataFail(e.message)
            }

        })
    }

    /**
     * Failure has two routes. onFailure carries the transport message, and onNext carries a
     * non-zero code from the server. Both end in showDeleteMyTemFailed through its string and its
     * code overload.
     */
    override fun requestDeleteMyTem(date: Long) {
        mvpView.showLoading()
        model.requestDeleteMyTemData(date, object : MyCallback<DetailStringBean>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.showDeleteMyTemFailed(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            // Loading is not hidden here; that happens only in onComplete or onFailure.
            override fun onNext(bean: DetailStringBean) {
                if (bean.code != 0) {
                    mvpView.showDeleteMyTemFailed(bean.code)
                } else {
                    mvpView.showDeleteMyTemSucceed()
                }
            }
        })
    }

    /**
     * Same flow as the date overload, only keyed by a BeanDMeas. Both reach identical view
     * callbacks, so the view cannot tell which overload ran.
     */
    override fun requestDeleteMyTem(dMeas: BeanDMeas) {
        mvpView.showLoading()
        model.requestDeleteMyTemData(dMeas, object : MyCallback<DetailStringBean>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.showDeleteMyTemFailed(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: DetailStringBean) {
                if (bean.code != 0) {
                    mvpView.showDeleteMyTemFailed(bean.code)
                } else {
                    mvpView.showDeleteMyTemSucceed()
                }
            }
        })
    }

    override fun requestMyStatic() {
        mvpView.showLoading()
        model.requestMyStatic(object : DisposableObserver<QStaticBean>() {

            override fun onComplete() {
                mvpView.hideLoading()
            }

            // A non-zero code goes to getStaticFail(code), and a Throwable goes to
            // getStaticFail(message), which is the same view method reached through two argument
            // types.
            override fun onNext(t: QStaticBean) {
                if (t.code != 0) {
                    mvpView.getStaticFail(t.code)
                } else {
                    mvpView.setStatic(t)
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.getStaticFail(e.message)
            }

        })
    }

    /**
     * Loads the list for the given uid, parsing the raw body by hand like requestLoadMyData(bean).
     */
    override fun requestOtherList(uid: String) {
        mvpView.showLoading()
        model.requestOtherList(QHmeasBean(uid), object : DisposableObserver<ResponseBody>() {

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(t: ResponseBody) {
                mvpView.hideLoading()
                val str = t.string()
                if ("" != str) {
                    val jsonObject = JSONObject(str)
                    val code = jsonObject["code"] as Int
                    if (code == 0) {
                        if (jsonObject.opt("detail") != null && "" != jsonObject.opt("detail")) {
                            // The anonymous TypeToken subclass keeps the generic argument, so Gson
                            // builds a DetailObjectArray whose elements are SingleTempBean. A
                            // plain class literal would lose that element type.
                            val type = object : TypeToken<DetailObjectArray<SingleTempBean>>() {

                            }.type
                            val beans = Gson().fromJson<DetailObjectArray<SingleTempBean>>(str, type)
                            mvpView.showRequestOtherListSuc(beans.detail)
                        }
                    } else {
                        mvpView.showRequestOtherListFailed(code)
                    }
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.showRequestError(e.message)
            }

        })
    }

    /**
     * Does not call showLoading, yet onComplete hides it. onError only reports the message.
     */
    override fun requestMyList() {
        model.requestMyTem(QMeasBean(MAX_COUNT_LOAD_MY), object : DisposableObserver<DetailObjectArray<SingleTempBean>>() {
            override fun onNext(t: DetailObjectArray<SingleTempBean>) {
                if (t.code != 0) {
                    mvpView.showRequestMyTemFailed(t.code)
                } else {
                    mvpView.showRequestMyTemSucceed(t.detail)
                }
            }

            override fun onError(e: Throwable) {
                mvpView.showRequestMyTemError(e.message)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }
        })
    }

    /**
     * Same request as requestLoadMyData(bean) but reported through qMeasFail and the two-argument
     * showRequestMyTemSucceed, with an empty string as the second argument.
     */
    override fun qMeas(bean: BeanQMeasCommiter) {
        mvpView.showLoading()
        model.qHosMeas(bean, object : DisposableObserver<ResponseBody>() {
            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.qMeasFail(e.message)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: ResponseBody) {
                mvpView.hideLoading()
                val str = bean.string()
                if ("" != str) {
                    val jsonObject = JSONObject(str)
                    val code = jsonObject["code"] as Int
                    if (code == 0) {
                        if (jsonObject.opt("detail") != null && "" != jsonObject.opt("detail")) {
                            val result = Gson().fromJson(jsonObject.toString(), BeanSummaryCB::class.java)
                            mvpView.showRequestMyTemSucceed(result.detail, "")
                        }
                    } else {
                        mvpView.qMeasFail(code)
                    }
                }
            }
        })
    }

    override fun qPatSummary(bean: BeanQPatSummary) {
        mvpView.showLoading()
        model.qPatSummary(bean, object : MyCallback<ResponseBody>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.qPatSummaryFail(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: ResponseBody) {
                // trans returns null for an empty body and for code 0 without detail. It returns a
                // bean holding only the code when the code is non-zero.
                val summary = trans(bean)
                if (summary != null && summary.code == 0) {
                    // A zero code with an empty detail list is reported as qPatSummaryFail(888).
                    if (summary.detail != null && (summary.detail!!.isNotEmpty())) {
                        mvpView.showRequestOtherListSuc(summary.detail)
                    } else {
                        mvpView.qPatSummaryFail(888)
                    }
                } else if (summary != null) {
                    mvpView.qPatSummaryFail(summary.code)
                } else {
                    mvpView.qPatSummaryFail("bean is null")
                }
            }
        })
    }

    /**
     * Example: {"code":5} returns a BeanSummaryCB whose code is 5 and whose detail is unset.
     * {"code":0,"detail":""} returns null. {"code":0,"detail":[...]} is fully parsed by Gson.
     */
    private fun trans(bean: ResponseBody): BeanSummaryCB? {
        val str = bean.string()
        if (null == str || "" == str) {
            return null
        }
        val jsonObject = JSONObject(str)
        val code = jsonObject["code"] as Int
        if (code == 0) {
            if (jsonObject.opt("detail") == null || "" == jsonObject.opt("detail")) {
                return null
            }
            return Gson().fromJson(jsonObject.toString(), BeanSummaryCB::class.java)
        } else {
            val beanSummaryCB = BeanSummaryCB()
            beanSummaryCB.code = code
            return beanSummaryCB
        }
    }
}
