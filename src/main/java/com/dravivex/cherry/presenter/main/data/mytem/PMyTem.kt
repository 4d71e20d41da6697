/*
 * Presenter for the user's own temperature screen: it creates an MMyTem model and shows progress
 * around each request. qMeas reads the raw response body by hand in the same way as the attention
 * summary parsing, while requestMyTem gets a typed DetailObjectArray through MyCallback. Code -305
 * from requestMyTem, and loginOutTime, both lead to showUnLogin.
 */
package com.dravivex.cherry.presenter.main.data.mytem

import com.google.gson.Gson
import com.dravivex.cherry.contract.main.data.mytem.MyTemFragmentContract
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.BeanQMeasCommiter
import com.dravivex.cherry.model.bean.BeanSummaryCB
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.QMeasBean
import com.dravivex.cherry.model.bean.SingleTempBean
import com.dravivex.cherry.model.main.data.mytem.MMyTem

import io.reactivex.observers.DisposableObserver

import java.util.ArrayList

import okhttp3.ResponseBody

import org.json.JSONObject

class PMyTem : MyTemFragmentContract.MyTemFragmentPresenter() {
    override fun createModel(): MMyTem {
        return MMyTem()
    }

    override fun qMeas(bean: BeanQMeasCommiter) {
        mvpView.showLoading()
        model.qHosMeas(bean, object : DisposableObserver<ResponseBody>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: ResponseBody) {
                // Loading is hidden as soon as a value arrives, and hidden again in onComplete.
                mvpView.hideLoading()
                val bodyString = bean.string()
                // An empty body calls nothing else on the view; the loading indicator is already
                // hidden.
                if (bodyString != null &&  "" != bodyString) {
                    val jsonObject = JSONObject(bodyString)
                    val codeGet = jsonObject.get("code") as Int
                    if (codeGet == 0) {
                        // A code-0 reply whose "detail" is missing or empty also calls nothing on
                        // the view.
                        if (jsonObject.opt("detail") != null && "" != jsonObject.opt("detail")) {
                            val beanGet = Gson().fromJson(jsonObject.toString(), BeanSummaryCB::class.java)
                            mvpView.mRequestSucceed(beanGet.detail)
                        }
                    } else {
                        // A non-zero server code goes to qMeasFail as an Int, while onError passes
                        // the exception message as a String.
                        mvpView.qMeasFail(codeGet)
                    }
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.qMeasFail(e.message?:"error")
            }

        })
    }

    override fun loginOutTime() {
        mvpView.showUnLogin()
    }

    override fun requestMyTem(qMeasBean: QMeasBean) {
        mvpView.showLoading()
        model.requestMyTem(qMeasBean, object : MyCallback<DetailObjectArray<SingleTempBean>>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }

            // A failure only hides loading and shows no error.
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
            }

            override fun onNext(bean: DetailObjectArray<SingleTempBean>) {
                if (bean.code != 0) {
                    if (bean.code==-305){
                        mvpView.showUnLogin()
                    }else{
                        mvpView.showRequestFailed()
                    }
                } else {
                    // An empty detail list is swapped for a new empty ArrayList before it reaches
                    // the view.
                    if (bean.detail.size == 0)
                        mvpView.mRequestSucceed(ArrayList<SingleTempBean>())
                    else
                        mvpView.mRequestSucceed(bean.detail)
                }
            }

        })
    }
}
