/*
 * Base activity that sets up shared behaviour in onCreate. It creates the presenter if needed,
 * attaches this activity to it, applies the saved language and sets the cutout mode. It also
 * starts network monitoring, initialises NFC and registers with ActivityCollector. NFC reading is
 * started in onResume and stopped in onPause. onDestroy detaches the presenter, clears the RxJava
 * subscriptions and unregisters the activity. Network changes update a field and a
 * SharedPreferences flag, and that field decides whether the progress HUD appears.
 */
package com.dravivex.cherry.base

import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.kaopiz.kprogresshud.KProgressHUD
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.NfcUtils
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.ActivityCollector
import com.dravivex.cherry.global.MyApplication

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

//所有Activity的基类
abstract class BaseActivity<in V : BaseView, M : BaseMvpModel, P : BasePresenter<V, M>> :
    AppCompatActivity(), BaseView {

    //分离Presenter与View层
    var presenter: P? = null
        private set

    private var mKProgressHUD: KProgressHUD? = null

    //网络判断
    private var isNetwork: Boolean = false

    //事件执行序列
    var mCompositeDisposable: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must exist before initNetworkImpl, which adds to it with !!.
        mCompositeDisposable = CompositeDisposable()
        //加载动画
        mKProgressHUD = KProgressHUD.create(this)
        // 语言接口绑定
        initLanguage()
        //绑定Presenter
        if (presenter == null) {
            // A null result here makes the next step throw, so createPresenter must return a
            // presenter.
            presenter = createPresenter()
        }
        presenter?.let {
            // The cast is unchecked, so a subclass must itself implement V for the presenter to
            // use it.
            it.attachMvpView(this as V)
        } ?: throw NullPointerException("presenter 不能为空!")
        //全面屏分层级兼容
        val window = window
        val lp = window.attributes
        // The cutout field exists only from API 28, so older devices keep their default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
        }
        window.attributes = lp
        initNetworkImpl()
        // Initialize NFC，回调为空实现
        NfcUtils.nfcInit(this, NfcAdapter.ReaderCallback {
        })
        ActivityCollector.addActivity(this)
    }

    /**
     * Reads the "Language Setting" preference, defaulting to "简体中文", and maps it to a locale.
     * "系统语言" follows the device language: "ja" gives Japanese, while "fr" falls to English. Any
     * unknown saved value also gives English.
     */
    protected fun initLanguage() {
        val lanString = SpUtils.getString(
            MyApplication.mContext,
            "Language Setting",
            "简体中文"
        )
        val resources = resources
        val metrics = resources.displayMetrics
        val config = resources.configuration
        when (lanString) {
            "日本語" -> config.setLocale(Locale.JAPANESE)
            "English" -> config.setLocale(Locale.ENGLISH)
            "简体中文" -> config.setLocale(Locale.CHINESE)
            "系统语言" -> when (Locale.getDefault().language) {
                "zh" -> config.setLocale(Locale.CHINESE)
                "ja" -> config.setLocale(Locale.JAPANESE)
                "en" -> config.setLocale(Locale.ENGLISH)
                else -> config.setLocale(Locale.ENGLISH)
            }
            else -> config.setLocale(Locale.ENGLISH)
        }
        // Applies the chosen locale to this activity's resources. It runs in onCreate before the
        // layout would be inflated, so strings load in that language.
        resources.updateConfiguration(config, metrics)
    }


    // NFC Method
    override fun onResume() {
        super.onResume()
        // NFC is active only while the activity is in the foreground.
        NfcUtils.start(this)
    }

    override fun onPause() {
        super.onPause()
        NfcUtils.stop(this)
    }

    // Get Class Name
    protected val simpleName: String
        get() = javaClass.simpleName

    /**
     * Connectivity is observed on the io scheduler and delivered on the main thread, so the toast
     * and field updates run on the UI thread.
     */
    protected fun initNetworkImpl() {
        //建立监听
        val disposable = ReactiveNetwork
            // 观察网络
            .observeNetworkConnectivity(this)
            //子线程
            .subscribeOn(Schedulers.io())
            //执行UI
            .observeOn(AndroidSchedulers.mainThread())
            // 订阅
            .subscribe { pConnectivity -> getNetWorkChange(pConnectivity) }
        // 将订阅者保存到mCompositeDisposable 容器中
        mCompositeDisposable!!.add(disposable)
    }

    /**
     * Shows a "no network" toast when offline, stores availability in isNetwork and in
     * "SP_NETWORK_CONNECT", and returns it. The subscription in initNetworkImpl ignores the
     * returned value.
     */
    protected open fun getNetWorkChange(pConnectivity: Connectivity): Boolean {
        if (!pConnectivity.available()) {
            showMyToast(getString(R.string.no_network))
        }
        isNetwork = pConnectivity.available()
        SpUtils.putBoolean(MyApplication.mContext, "SP_NETWORK_CONNECT", pConnectivity.available())
        return pConnectivity.available()
    }

    // 设置生命周期
    override fun onDestroy() {
        // Clearing the disposables ends network callbacks after the activity is gone.
        super.onDestroy() // destroy presenter components
        presenter?.detachMvpView()
        clearDisposable()
        ActivityCollector.removeActivity(this)
    }

    protected fun fadeAnimationFinish() {
        finish()
    }

    /**
     * Any HUD already showing is dismissed first. A new one is shown only while isNetwork is true,
     * so offline nothing appears.
     */
    protected fun showProgressDialog(msg: String? = "") {
        if (mKProgressHUD!!.isShowing)
            mKProgressHUD!!.dismiss()
        if (isNetwork)
            mKProgressHUD!!.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(.5f)
                .show()
    }

    protected fun hideProgressDialog() {
        mKProgressHUD?.dismiss()
    }

    protected fun showMyToast(str: String?) {
        UtilsToast.showToast(this, str)
    }

    protected abstract fun createPresenter(): P

    /**
     * Recreates the container if it is null. A null disposable throws at the !!.
     */
    fun addDisposable(mDisposable: Disposable?) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(mDisposable!!)
    }

    /**
     * clear disposes every held subscription but leaves the container usable for later adds.
     */
    fun clearDisposable() {
        mCompositeDisposable?.clear()
    }


}
