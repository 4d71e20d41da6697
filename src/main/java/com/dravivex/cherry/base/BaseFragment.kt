package com.dravivex.cherry.base

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.dravivex.cherry.dbutils.SpUtils
import com.kaopiz.kprogresshud.KProgressHUD

/**
 * Base of the main tabs' fragments, like BaseActivity: the presenter is made and given this view
 * in onCreate, before onCreateView, and let go in onDestroy.
 */
abstract class BaseFragment<in V : BaseView, M : BaseMvpModel, P : BasePresenter<V, M>> : Fragment(), BaseView {

    lateinit var presenter: P
        private set

    private var mKProgressHUD: KProgressHUD? = null

    /** The connectivity that BaseActivity last saw, which it stores as SP_NETWORK_CONNECT. */
    val isNetworkConnect: Boolean
        get() = SpUtils.getBoolean(context, "SP_NETWORK_CONNECT", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mKProgressHUD = KProgressHUD.create(context)
        presenter = createPresenter()
        @Suppress("UNCHECKED_CAST")
        presenter.attachMvpView(this as V)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachMvpView()
    }

    protected abstract fun createPresenter(): P

    abstract fun requestData()

    abstract fun networkError()

    abstract fun loginNone()

    protected fun showProgressDialog(msg: String? = "") {
        if (mKProgressHUD?.isShowing == true)
            mKProgressHUD?.dismiss()
        mKProgressHUD?.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            ?.setCancellable(true)
            ?.setAnimationSpeed(2)
            ?.setDimAmount(.5f)
            ?.show()
    }

    protected fun hideProgressDialog() {
        mKProgressHUD?.dismiss()
    }
}
