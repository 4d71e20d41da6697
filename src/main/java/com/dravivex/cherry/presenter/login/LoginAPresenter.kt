/*
 * Drives the login screen: each request method shows a loading indicator, asks the LoginAModel
 * built by createModel to make the network call, and supplies an observer or MyCallback that hides
 * the indicator and routes the result to the view's success or failure callback. A reply counts as
 * success only when its body code is 0. Two replies arrive wrapped in a Retrofit Result, so their
 * body and headers are reached through response(), which may be null. requestLogin forwards its
 * lkmdtok argument to the model together with phone and chk.
 */
package com.dravivex.cherry.presenter.login

import com.google.gson.Gson
import com.dravivex.cherry.contract.login.LoginAContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.model.bean.QLoginBean
import com.dravivex.cherry.model.login.LoginAModel

import io.reactivex.observers.DisposableObserver

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.adapter.rxjava2.Result

class LoginAPresenter : LoginAContract.LoginAPresenter() {
    override fun createModel(): LoginAContract.LoginAModel {
        return LoginAModel()
    }

    /**
     * Checks uid; on body code 0 the view receives the lkmd-tok response header, otherwise the
     * code as text.
     */
    override fun requestCheck(uid: String) {
        mvpView.showLoading()
        model.requestCheckByRetrofit(uid, object : DisposableObserver<Result<DetailStringBean>>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }

            // The annotation only declares the exception for Java callers; nothing here catches
            // it.
            @Throws(NullPointerException::class)
            override fun onNext(stringBeanResult: Result<DetailStringBean>) {
                mvpView.hideLoading()
                UtilsLogs.d("LoginAPresenter", stringBeanResult.response()?.code().toString())
                // Example: body code 0 with an lkmd-tok header calls requestCheckSucceed with that
                // header value; body code 3 calls requestCheckFailed("3"); a missing body calls
                // requestCheckFailed("null"), because toString on a null code yields that text.
                if (stringBeanResult.response()?.body()?.code != null && stringBeanResult.response()?.body()?.code == 0) {
                    // With no lkmd-tok header, the elvis throws NullPointerException out of
                    // onNext.
                    mvpView.requestCheckSucceed(stringBeanResult.response()?.headers()?.get("lkmd-tok") ?: throw NullPointerException())
                } else {
                    mvpView.requestCheckFailed(stringBeanResult.response()?.body()?.code.toString())
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.requestCheckFailed(e.message ?: "error is null")
            }
        })

    }

    /**
     * lkmdtok reaches the model as the last argument, after the observer.
     */
    override fun requestLogin(lkmdtok: String, phone: String, chk: String) {
        mvpView.showLoading()
        model.requestLogin(phone, chk, object : DisposableObserver<ResponseBody>() {
            override fun onNext(responseBody: ResponseBody) {
                mvpView.hideLoading()
                // The body is read once as a string and parsed by hand so the code can be checked
                // before the whole JSON is mapped to QLoginBean by Gson.
                val jsonObject = JSONObject(responseBody.string())
                // The cast requires code to be present and an integer; a failing get or cast
                // throws inside onNext.
                val requestCode = jsonObject.get("code") as Int
                if (requestCode != 0) {
                    mvpView.requestLoginFailed(requestCode)
                } else {
                    mvpView.requestLoginSucceed(Gson().fromJson<QLoginBean>(jsonObject.toString(), QLoginBean::class.java))
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.requestLoginFailed(e.message)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }
        }, lkmdtok)
    }

    /**
     * This login reports through MyCallback, whose onFailure receives a message string rather than
     * a Throwable.
     */
    override fun requestWeiBoLogin(uid: String, chk: String) {
        mvpView.showLoading()
        model.requestWeiBoLogin(uid, chk, object : MyCallback<Result<DetailObjectBean<OtherUserBean>>>() {
            override fun onFailure(msg: String) {
                UtilsLogs.d("TAG_L", msg)
                mvpView.requestLoginFailed(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            @Throws(NullPointerException::class)
            override fun onNext(otherUserBeanResult: Result<DetailObjectBean<OtherUserBean>>) {
                mvpView.hideLoading()
                if (otherUserBeanResult.response()?.body()?.code != null && otherUserBeanResult.response()?.body()?.code == 0) {
                    mvpView.requestLoginSucceed(otherUserBeanResult)
                } else {
                    // A missing response, body or code is reported as 999, so the view always
                    // receives an Int here.
                    mvpView.requestLoginFailed(otherUserBeanResult.response()?.body()?.code ?: 999)
                }
            }
        })
    }

    /**
     * Registers the push id; a non-zero code passes the reply's detail text to requestJpushFailed.
     */
    override fun requestJpushId(jpushID: String) {
        mvpView.showLoading()
        model.requestJpushId(jpushID, object : DisposableObserver<DetailStringBean>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(detailStringBean: DetailStringBean) {
                mvpView.hideLoading()
                if (detailStringBean.code != 0) {
                    mvpView.requestJpushFailed(detailStringBean.detail)
                } else {
                    mvpView.requestJpushSucceed()
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.requestJpushFailed(e.message)
            }
        })
    }
}
