/*
 * Presenter for the QR scanner screen. It handles the attention request for a scanned code and the
 * hospital login, following the same logic as the mine screen presenter. On a successful login it
 * saves the full login reply with SpUtils under "SP_LOGIN_DATA" and passes the response header
 * token to the view. Transport errors from Retrofit's Result give a fixed message, and null
 * exception messages become an empty string.
 */
package com.dravivex.cherry.presenter.main.mine

import com.google.gson.Gson
import com.dravivex.cherry.contract.main.mine.ContractAScannerQRCode
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.model.bean.BeanHospitalLogin
import com.dravivex.cherry.model.bean.BeanLoginACB
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.main.mine.ModelScannerQRCode

import io.reactivex.observers.DisposableObserver

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.adapter.rxjava2.Result

class PresenterScannerQRCode : ContractAScannerQRCode.PresenterAScannerQRCode() {
    
    override fun requestAttention(code: String) {
        mvpView.showLoading()
        model.requestAttention(code, object : DisposableObserver<DetailStringBean>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }
            override fun onNext(t: DetailStringBean) {
                if (t.code != 0) {
                    mvpView.requestAttentionFailed(t.code)
                } else {
                    mvpView.requestAttentionSuc()
                }
            }
            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.requestAttentionError(e.message)
            }
        })
    }

    /**
     * 登录医院
     */
    override fun requestHospitalLogin(baseUrl: String, loginInfo: BeanHospitalLogin) {
        mvpView.showLoading()
        model.requestHospitalLogin(baseUrl, loginInfo, object : DisposableObserver<Result<ResponseBody>>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }

            // The Result wrapper delivers network failures here, with isError set, instead of
            // through onError.
            override fun onNext(t: Result<ResponseBody>) {
                    mvpView.hideLoading()
                    if (t.isError) {
                        // A Result error is reported as fixed text, not as the exception message.
                        mvpView.requestHospitalLoginFailed("不存在的域名")
                    } else {
                        if (t.response() != null && t.response()!!.body() != null) {

                            // The body can be read only once, so its text is parsed into loginJson
                            // and reused from there.
                            val jsonStr = t.response()?.body()?.string()

                            val loginJson = JSONObject(jsonStr)

                            // The code must be a JSON integer for this cast. For example,
                            // {"code":3} gives 3, which goes to the failure method.
                            val code: Int = loginJson.get("code") as Int

                            if (code == 0) {
                                //获取header token
                                val headerToken: String? = t.response()?.headers()?.get("lkmd-tok")

                                // The JSON is mapped again with Gson into BeanLoginACB so the
                                // saved bean holds every field of the reply.
                                val loginBean = Gson().fromJson(loginJson.toString(), BeanLoginACB::class.java)

                                SpUtils.setData("SP_LOGIN_DATA", loginBean)

                                mvpView.requestHospitalLoginSuc(headerToken!!)
                            } else {
                                mvpView.requestHospitalLoginFailed(code)
                            }
                        } else {
                            // The elvis operator turns a missing error or message into "", so the
                            // view always receives a String.
                            mvpView.requestHospitalLoginFailed(t.error()?.message?:"")
                        }
                    }

            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.requestHospitalLoginFailed(e.message?:"")
            }
        })
    }

    override fun createModel()= ModelScannerQRCode()
}
