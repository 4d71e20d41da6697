/*
 * Presenter for the "mine" screen, covering the remote calls for static data, head image upload,
 * the user-info update, attention by code and hospital login. Each request method follows the same
 * steps. It shows the view's loading state, hands an observer or MyCallback to the model made by
 * createModel, and turns the reply into one success or failure call on mvpView. A reply code of 0
 * means success, and any other code is passed to the failure method. The image upload returns an
 * address, and the view is expected to pass that address to requestModifyUserInfoHead as a second
 * request.
 */
package com.dravivex.cherry.presenter.main.mine

import com.google.gson.Gson
import com.dravivex.cherry.contract.main.mine.MineFragmentContract
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.BeanHospitalLogin
import com.dravivex.cherry.model.bean.BeanLoginACB
import com.dravivex.cherry.model.bean.CUinfoBeanHead
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QStaticBean
import com.dravivex.cherry.model.main.mine.MineFragmentModel

import io.reactivex.observers.DisposableObserver

import java.io.File

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.adapter.rxjava2.Result

class MineFragmentPresenter : MineFragmentContract.MineFragmentPresenter() {
    override fun createModel() = MineFragmentModel()

    /**
     * 访问静态模块服务器数据
     */
    override fun requestAttentionStatus() {
        mvpView.showLoading()
        model.requestAttentionStatus(object : DisposableObserver<QStaticBean>() {
            override fun onComplete() {
                // hideLoading also runs in onNext and onError, so on success it runs twice and the
                // view must accept repeated calls.
                mvpView.hideLoading()
            }

            override fun onNext(t: QStaticBean) {
                mvpView.hideLoading()
                // A non-zero code means the server answered but refused, so the numeric code goes
                // to the failure method; transport errors arrive in onError with a message
                // instead.
                if (0 != t.code) {
                    mvpView.getStaticValueFail(t.code)
                } else {
                    mvpView.setStaticValue(t)
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                UtilsLogs.d("TAG_MINE", e.message)
                mvpView.getStaticValueFail(e.message)
            }
        })
    }

    /**
     * 向服务器提交图片返回图片地址
     */
    override fun submitImage(file: File) {
        mvpView.showLoading()
        model.submitFile(
            file,
            object : MyCallback<DetailStringBean>() {
                override fun onFailure(msg: String) {
                    mvpView.hideLoading()
                    mvpView.submitHeadImageFailed(msg)
                }

                override fun onComplete() {
                    mvpView.hideLoading()
                }

                override fun onNext(bean: DetailStringBean) {
                    mvpView.hideLoading()
                    // On success, bean.detail holds the value from the server, which is handed to
                    // the view as the uploaded image address.
                    if (0 != bean.code) {
                        mvpView.submitHeadImageFailed(bean.code)
                    } else {
                        UtilsLogs.d("Presenter_Mine", "onResponse:" + bean.detail)
                        mvpView.submitHeadImageSucceed(bean.detail)

                    }
                }
            })
    }

    //服务器返回图片上传成功后，上传该地址修改个人信息
    override fun requestModifyUserInfoHead(headImage: String) {
        mvpView.showLoading()
        // The address is wrapped in CUinfoBeanHead, so this request sends only the head image
        // field.
        model.submitModify(CUinfoBeanHead(headImage), object : MyCallback<DetailStringBean>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.showModifyUserInfoHeadFailed(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: DetailStringBean) {
                mvpView.hideLoading()
                if (0 != bean.code) {
                    mvpView.showModifyUserInfoHeadFailed(bean.code)
                    UtilsLogs.d("P_MINE", bean.detail)
                } else {
                    mvpView.showModifyUserInfoHeadSucceed()
                }
            }
        })
    }

    /**
     * 关注功能码
     */
    override fun requestAttention(code: String) {
        mvpView.showLoading()
        model.requestAttention(code, object : DisposableObserver<DetailStringBean>() {
            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(t: DetailStringBean) {
                mvpView.hideLoading()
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

            // With the Result wrapper, network failures arrive here as a Result whose error() is
            // set, not through onError.
            override fun onNext(t: Result<ResponseBody>) {
                mvpView.hideLoading()
                if (t.isError) {
                    mvpView.requestHospitalLoginFailed(t.error()?.message)
                } else {
                    // A Result without an error can still lack a response or body, and that case
                    // is reported with error()?.message.
                    if (t.response() != null && t.response()!!.body() != null) {

                        // string() reads and consumes the OkHttp body, so the body can be read
                        // only once and later reads go through loginJson.
                        val jsonStr = t.response()?.body()?.string()

                        val loginJson = JSONObject(jsonStr)

                        // The cast needs "code" to be a JSON integer, so {"code":0,...} gives 0
                        // and a quoted "0" would fail the cast.
                        val code: Int = loginJson.get("code") as Int

                        if (code == 0) {
                            //获取header token
                            val headerToken: String? = t.response()?.headers()?.get("lkmd-tok")

                            // The whole JSON object is mapped again with Gson into BeanLoginACB,
                            // so the stored bean mirrors the full reply.
                            val loginBean = Gson().fromJson(loginJson.toString(), BeanLoginACB::class.java)

                            // The login bean is saved with SpUtils under "SP_LOGIN_DATA" before
                            // the view is told of success.
                            SpUtils.setData("SP_LOGIN_DATA", loginBean)

                            mvpView.requestHospitalLoginSuc(headerToken!!)
                        } else {
                            mvpView.requestHospitalLoginFailed(code)
                        }
                    } else {
                        mvpView.requestHospitalLoginFailed(t.error()?.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                mvpView.hideLoading()
                mvpView.requestHospitalLoginFailed(e.message)
            }
        })
    }
}
