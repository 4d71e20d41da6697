/*
 * Builds the login-flow requests: each creates an IRetrofitRequest service on a client given an
 * explicit base address and hands the observable with the caller's observer to addSubscription.
 * The first three calls also pass baseUrl as an empty string, while requestJpushId leaves it at
 * its default. Only requestJpushId reads the stored MyApplication.lkmdTok; requestLogin takes its
 * token from the caller.
 */
package com.dravivex.cherry.model.login

import com.dravivex.cherry.contract.login.LoginAContract
import com.dravivex.cherry.data.postbean.PostUid
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.isDebug
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.model.bean.StringCodeBean
import com.dravivex.cherry.model.bean.StringLoginInfoBean

import io.reactivex.observers.DisposableObserver

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result

class LoginAModel : LoginAContract.LoginAModel() {
    private val alisaUser = "reporter"
    private val alisaPwd = "<ALIAS_PASSWORD>"

    private val alisaType = "12ABCD78"
    private val debugChk = "<DEBUG_CHECK_CODE>"


    /**
     * The !! makes this throw NullPointerException when MyApplication.mContext is null, so it must
     * run after the context is set; debug builds send "f" as the first argument, others "p".
     */
    override fun requestCheckByRetrofit(uid: String, disposableObserver: DisposableObserver<Result<DetailStringBean>>) {
        addSubscription(
                MyRetrofitClient.retrofit("https://api.service.example/cherry/user/",baseUrl = "")
                        .create(IRetrofitRequest::class.java)
                        .postStringCheck(if (MyApplication.mContext?.isDebug()!!) "f" else "p", PostUid(uid))
                , disposableObserver
        )
    }

    /**
     * In debug builds the fixed debugChk replaces chk, so the code the user typed is ignored;
     * phone is the uid either way. This has the same mContext precondition.
     */
    override fun requestLogin(phone: String, chk: String, observer: DisposableObserver<ResponseBody>,lkmdtok:String) {
        // lkmdtok is passed through from the caller rather than read from MyApplication.lkmdTok as
        // requestJpushId does.
        addSubscription(
                MyRetrofitClient.retrofit("https://api.service.example/cherry/user/",baseUrl = "")
                        .create(IRetrofitRequest::class.java)
                        .postStringLogin(lkmdtok = lkmdtok,loginInfo =
                            if (MyApplication.mContext?.isDebug()!!) StringLoginInfoBean(debugChk, phone) else StringLoginInfoBean(chk, phone))
                , observer)
    }

    /**
     * The Weibo uid goes in uid; chk is sent as given, with no debug override.
     */
    override fun requestWeiBoLogin(uid: String, chk: String, disposableObserver: DisposableObserver<Result<DetailObjectBean<OtherUserBean>>>) {
        // StringLoginInfoBean takes chk first and uid second, the same order requestLogin uses for
        // chk and phone.
        addSubscription(
                MyRetrofitClient.retrofit("https://api.service.example/cherry/user/",baseUrl = "")
                        .create(IRetrofitRequest::class.java)
                        .postStringWeiBoLogin(loginInfoBean = StringLoginInfoBean(chk, uid))
                , disposableObserver)
    }

    /**
     * Sends jpushID wrapped in StringCodeBean with MyApplication.lkmdTok read at call time, so
     * whatever token is stored when this runs is the one sent.
     */
    override fun requestJpushId(jpushID: String, disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(
                MyRetrofitClient.retrofit("https://api.service.example/cherry/user/")
                        .create(IRetrofitRequest::class.java)
                        .postStringJpushTag(MyApplication.lkmdTok,StringCodeBean(jpushID)),disposableObserver
        )
    }
}
