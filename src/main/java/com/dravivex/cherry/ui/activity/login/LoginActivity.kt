/*
 * Runs the login screen, where a user signs in with a phone number and an SMS code or starts a
 * WeChat authorization. The phone path runs in order: the send button asks the presenter for a
 * code and starts a 60-second countdown, then requestCheckSucceed stores lkmdtok and the phone
 * number, and only then can the confirm button call requestLogin. Presenter callbacks report
 * results back through the LoginAView methods. A successful login saves the user data and token,
 * binds the JPush registration ID, posts a login event on LiveEventBus and closes the screen. Most
 * actions are gated by netState, the user-agreement checkbox and click throttling.
 */
package com.dravivex.cherry.ui.activity.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProviders

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.base.BaseActivity
import com.dravivex.cherry.contract.login.LoginAContract
import com.dravivex.cherry.dbutils.InjectorUtil
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.checkFailedCode
import com.dravivex.cherry.global.checkFailedString
import com.dravivex.cherry.global.isMobile
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.model.bean.QLoginBean
import com.dravivex.cherry.presenter.login.LoginAPresenter
import com.dravivex.cherry.ui.activity.main.news.ActivityInfoWeb
import com.tencent.mm.opensdk.modelmsg.SendAuth

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.acitivity_login.*

import retrofit2.adapter.rxjava2.Result

class LoginActivity : BaseActivity<LoginAContract.LoginAView, LoginAContract.LoginAModel, LoginAContract.LoginAPresenter>(), LoginAContract.LoginAView, View.OnClickListener {

    /**
     * Created on first access, through the factory from InjectorUtil.
     */
    val viewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this, InjectorUtil.getLoginModelFactory()).get(
                LoginViewModel::class.java
        )
    }

    /**
     * Minimum gap in milliseconds between accepted clicks in onClick; lastClickTime is shared by
     * the WeChat, Weibo and agreement buttons.
     */
    private val DELAY=1500
    private var mDisposable: Disposable? = null
    /**
     * The cold countdown stream and its consumer are kept as fields so that a new subscription can
     * be built from them later; mDisposable holds the current one.
     */
    private var mObservableCountTime: Observable<Long>? = null
    private var mConsumerCountTime: Consumer<Long>? = null
    internal val MAX_COUNT_TIME = 60L
    //是否检测到网络
    private var netState = false
    /**
     * Phone number recorded when a code request succeeds; it stays null until then, so phone login
     * is refused before any code has been sent.
     */
    private var firstPhone: String? = null
    private var lkmdtok: String? = ""
    private val TAG="TAG_LOGIN0"
    //多次点击处理
    private var lastClickTime: Long = 0

    override fun createPresenter(): LoginAContract.LoginAPresenter {
        return LoginAPresenter()
    }

    override fun getNetWorkChange(connectivity: Connectivity): Boolean {
        super.getNetWorkChange(connectivity)
        // Every network-gated action checks this cached flag, which stays false until this
        // callback runs.
        netState = connectivity.available()
        return netState
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acitivity_login)
        initView()
    }

    private fun initTvCheck() {

        //关闭未释放的Rxjava避免内测泄漏
        addDisposable(RxView.clicks(login_a_tv_check)
                .subscribe {
                    if (mDisposable?.isDisposed != null)
                        if (!mDisposable!!.isDisposed) {
                            mDisposable!!.dispose()
                            mDisposable = mObservableCountTime!!.subscribe(mConsumerCountTime)
                            login_a_tv_check.isEnabled = true
                            RxTextView.text(login_a_tv_check).accept("发送验证码")
                        }

                }
        )

        //因为发送按钮不能连点，做个多次点击警告提示
        mObservableCountTime = RxView.clicks(login_a_tv_check)//监听按钮点击
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    // Returning an empty Observable ends the chain for this click, so no request
                    // is sent and no countdown starts when the network is down or the number is
                    // invalid.
                    if (!netState) {
                        showMyToast(tips)
                        Observable.empty<Boolean>()
                    } else if (!login_a_edt_phone.text.toString().isMobile()) {
                        UtilsToast.showToast(applicationContext, getString(R.string.login_dialog_check_phone))
                        Observable.empty<Boolean>()
                    } else {
                        Observable.just(true)
                    }
                }

                .flatMap {
                    // The button is disabled before the request goes out and is only enabled again
                    // when the countdown reaches zero.
                    login_a_tv_check.isEnabled = false
                    RxTextView.text(login_a_tv_check).accept("剩余 $MAX_COUNT_TIME 秒")
                    //获取验证码的网络请求
                    presenter?.requestCheck(login_a_edt_phone.text.toString())
                    //开始计时
                    Observable.interval(1, TimeUnit.SECONDS, Schedulers.io())
                            .take(MAX_COUNT_TIME)
                            .map { aLong ->
                                //递减
                                MAX_COUNT_TIME - (aLong + 1)
                            }
                }
                .observeOn(AndroidSchedulers.mainThread())
        mConsumerCountTime = Consumer { aLong ->
            if (null != aLong && aLong == 0L) {
                login_a_tv_check.isEnabled = true
                RxTextView.text(login_a_tv_check).accept("发送验证码")
            } else {
                RxTextView.text(login_a_tv_check).accept("剩余 $aLong 秒")
            }
        }

        mDisposable = mObservableCountTime?.subscribe(mConsumerCountTime)
    }
    //各种点击
    private fun initOtherOnClick() {
        login_a_iv_exit.setOnClickListener(this)
        login_a_iv_weibo.setOnClickListener(this)
        login_a_iv_wechat.setOnClickListener(this)
        login_a_tv_secret.setOnClickListener(this)
        //手机登录
        phoneLogin()
    }

    private fun initView() {
        //剩余秒数
        initTvCheck()
        //各种点击
        initOtherOnClick()
    }
    //登陆成功
    private fun loginSucceed() {
        showMyToast(getString(R.string.login_a_login_succeed))
        // Stores the default server URL under a fixed preference key and clears the cached
        // chart-data record before anyone is told about the login.
        SpUtils.putString(
                this,
                "SP_DEFAULT_SERVER_URL_KEY",
                "https://www.app-host.example/cherry/user/"
        )
        //剪切掉图表数据最后一次记录
        SpUtils.putString(key = "SP_DATA_YEARS_TEMP", value = null)
        //发送ViewModel
        LiveEventBus.get("VIEW_MODEL_LOGIN_STATE", String::class.java).post("VIEW_MODEL_LOGIN_SUCCEED")
        //登陆结束
        loginFinish()
    }

    //手机登陆
    private fun phoneLogin() {
        addDisposable(RxView.clicks(login_a_btn_confim)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //判断网络
                    if (netState) {
                        //判断用户协议有没有打勾
                        if (login_a_cb_secret_user.isChecked) {
                            //判断是否发送验证码中手机号，没来得及点发送验证码直接点登陆
                            if (firstPhone == login_a_edt_phone.text.toString()&&(login_a_edt_check.text.toString().length==4||login_a_edt_check.text.length==8)
                                    //判断lkmdtok是否已获取
                                    && lkmdtok != null) {
                                //开始登陆
                                presenter?.requestLogin(lkmdtok!!, firstPhone!!, login_a_edt_check.text.toString())
                            }
                            else showMyToast(getString(R.string.pls_check_phone))
                        } else {
                            UtilsToast.showToast(this, this.getString(R.string.login_a_user_sercert_toast))
                        }
                    } else {
                        showMyToast(tips)
                    }
                }

        )
    }

    //微信登陆
    private fun weiChatLogin() {

        if (login_a_cb_secret_user.isChecked) {
            if (MyApplication.iwxapi?.isWXAppInstalled != null) {
                if (MyApplication.iwxapi?.isWXAppInstalled!!) {
                    // The scope requests permission to read the user's profile; the state string
                    // is returned with the authorization result so that it can be matched.
                    val req = SendAuth.Req()
                    //授权读取用户信息
                    req.scope = "snsapi_userinfo"
                    //自定义信息
                    req.state = "diandi_wx_login"
                    UtilsLogs.d("TAG_WX", MyApplication.iwxapi?.sendReq(req).toString())

                    // The screen closes right after the request is sent, so the result of the
                    // authorization is not handled here.
                    loginFinish()
                    return
                }
            }
            // Reached when the SDK object is null or WeChat is not installed, since both cases
            // fall through past the inner return.
            UtilsToast.showToast(this, getString(R.string.login_a_no_instail_weichat))
        } else {
            UtilsToast.showToast(this, getString(R.string.login_a_user_sercert_toast))
        }
    }

    //微博登陆
    private fun weiBoLogin() {
        if (!login_a_cb_secret_user.isChecked) {
            UtilsToast.showToast(this, getString(R.string.login_a_user_sercert_toast))
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        loginFinish()
    }

    private fun loginFinish() {
        finish()
        // Called after finish so that the fade animations apply to the closing transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {
        /**
         * Entry point for other screens; a plain Context is enough because only the class is named
         * in the Intent.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    private fun secretWeb() {
        startActivity(Intent(this, ActivityInfoWeb::class.java)
                .putExtra("news type url", "https://www.app-host.example/app/license/"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown subscription so its timer does not keep updating views after the
        // screen is gone.
        mDisposable?.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Read once from the application context when the activity object is built, and is null if
     * that context was not yet set.
     */
    private val tips = MyApplication.mContext?.getString(R.string.no_network)

    override fun requestLoginFailed(failedMessage: String?) {
        showMyToast(getString(R.string.login_fail))
        UtilsLogs.d("TAG", failedMessage?.checkFailedString(this))
    }

    override fun requestLoginFailed(failedMessage: Int) {
        showMyToast(failedMessage.checkFailedCode(this))
    }

    override fun requestLoginSucceed(qLoginBean: QLoginBean) {
        //验证码错误情况
        if (qLoginBean.code != 0) {
            showMyToast(qLoginBean.code.checkFailedCode(this))
        } else {
            SpUtils.setData("userInfo",qLoginBean.detail)
            SpUtils.putBoolean(this, "SP_IS_HOS_SERVER_KEY", false)
            //剪切掉图表数据最后一次记录
            SpUtils.putString(key = "SP_DATA_YEARS_TEMP", value = null)
            //存取lkmdTok
            MyApplication.lkmdTok = lkmdtok ?: ""
            //绑定JPUSH
            afterLoginJpush()
            //所有信息返回成功
            loginSucceed()
        }
    }

    override fun showLoading() {
        showProgressDialog("loading")
    }

    override fun hideLoading() {
        hideProgressDialog()
    }
    //获取验证码返回失败集合
    override fun requestCheckFailed(failedMessage: String?) {
        showMyToast(getString(R.string.get_check_failed) + failedMessage?.checkFailedString(this))
        UtilsLogs.d("TAG", failedMessage)
    }
    //获取验证码返回失败集合
    override fun requestCheckFailed(failedMessage: Int?) {
        showMyToast(getString(R.string.get_check_failed) + failedMessage?.checkFailedCode(this))
    }
    //获取验证码成功
    override fun requestCheckSucceed(lkmdtok: String) {
        // The token from this response is required later by the phone-login check.
        this.lkmdtok = lkmdtok

        showMyToast(getString(R.string.login_a_get_check_succeed))
        //点击记录当前发送验证码手机号
        firstPhone = login_a_edt_phone.text.toString()
    }

    //按钮监听
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login_a_iv_exit -> {
                loginFinish()
            }
            R.id.login_a_iv_wechat -> {
                //判断网络
                if (netState) {
                    //多次点击
                    val currentTime = System.currentTimeMillis()
                    // Example: with DELAY 1500, clicks at 10000 ms and 11000 ms are 1000 ms apart,
                    // so the second is ignored; lastClickTime starts at 0, so the first click
                    // always passes.
                    if (currentTime - lastClickTime > DELAY) {
                        lastClickTime = currentTime
                        weiChatLogin()
                    }
                } else {
                    showMyToast(tips)
                }

            }
            R.id.login_a_iv_weibo -> {
                //判断网络
                if (netState){
                    //多次点击
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastClickTime > DELAY) {
                        lastClickTime = currentTime
                        weiBoLogin()
                    }
                }
                else{
                    showMyToast(tips)
                }

            }
            R.id.login_a_tv_secret->{
                //多次点击
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime > DELAY) {
                    lastClickTime = currentTime
                    secretWeb()
                }

            }

        }

    }

    override fun requestLoginSucceed(bean: Result<DetailObjectBean<OtherUserBean>>) {
        //存取用户信息
        SpUtils.setData("userInfo", bean.response()?.body()?.detail)
        SpUtils.putBoolean(this, "SP_IS_HOS_SERVER_KEY", false)
        //存取lkmdTok
        MyApplication.lkmdTok = bean.response()?.headers()?.get("lkmd-tok") ?: ""
        //绑定JPUSH
        afterLoginJpush()
        //所有信息返回成功
        loginSucceed()
    }

    override fun requestJpushFailed(failedMessage: String?) {
        UtilsLogs.d(TAG,failedMessage)
    }

    override fun requestJpushSucceed() {
        UtilsLogs.d(TAG,"绑定成功")
    }
    //有registration ID时绑定JPUSH
    private fun afterLoginJpush() {
        val registrationId = SpUtils.getString(this, "jpush_register_id", null)
        // Binding needs a registration ID saved earlier in preferences; without one only a log
        // line is written and no request is sent.
        if (registrationId != null) {
            //发送网络请求
            presenter?.requestJpushId(registrationId)
        } else {
            UtilsLogs.d(TAG,"Jpush is null")
        }

    }
}
