/*
 * Sets up the process: attachBaseContext installs MultiDex and crash capture, then onCreate saves
 * the application context and starts the event bus, push, map and WeChat SDKs. The companion keeps
 * the login token in shared preferences, and setting the token switches push on or off. It also
 * registers a global pull-to-refresh header when the companion is first loaded.
 */
package com.dravivex.cherry.global

import android.content.Context
import androidx.multidex.MultiDex
import cn.jpush.android.api.JPushInterface
import com.baidu.mapapi.SDKInitializer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.SpUtils
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.litepal.LitePalApplication
import xcrash.XCrash

class MyApplication : LitePalApplication() {

    override fun onCreate() {
        super.onCreate()
        // Stored first, so companion code that relies on mContext, such as the lkmdTok setter, has
        // a context from here on.
        mContext = applicationContext
        initLiveEventBus()
        initJPush()
        initSinaWeiBo()
        initWeChat()
    }

    private fun initLiveEventBus() {
        LiveEventBus.config()
    }

    private fun initSinaWeiBo() {}

    private fun initJPush() {
        //初始化
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        // A stored non-empty token counts as logged in, so push runs only for a signed-in user, and,
        // as in the lkmdTok setter, not while the hospital-server flag is set.
        if (loginStatus && !SpUtils.getBoolean(this, "SP_IS_HOS_SERVER_KEY", false)) {
            JPushInterface.resumePush(this)
        } else {
            JPushInterface.stopPush(this)
        }
    }

    private fun initWeChat() {
        // Also initializes the map SDK before registering with WeChat; iwxapi stays null until
        // this runs.
        SDKInitializer.initialize(applicationContext)
        iwxapi = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, true)
        iwxapi?.registerApp(WEIXIN_APP_ID)
    }

    /**
     * Runs before onCreate, so MultiDex is installed and crash capture is active before any of the
     * SDK setup there.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        XCrash.init(this)
    }

    companion object {
        var mContext: Context? = null
        const val WEIXIN_APP_ID = "YOUR_WECHAT_APP_ID"

        @JvmField
        var iwxapi: IWXAPI? = null

        @JvmStatic
        var lkmdTok: String
            get() {
                return SpUtils.getString(LitePalApplication.getContext(), "SP_LKMD_TOK", "")
            }
            set(lkmdTok) {
                if ("" == lkmdTok && mContext != null) {
                    JPushInterface.stopPush(mContext)
                } else if (SpUtils.getBoolean(mContext, "SP_IS_HOS_SERVER_KEY", false)) {
                    JPushInterface.stopPush(mContext)
                } else {
                    JPushInterface.resumePush(mContext)
                }
                SpUtils.putString(LitePalApplication.getContext(), "SP_LKMD_TOK", lkmdTok)
            }

        @JvmStatic
        val loginStatus: Boolean
            get() = "" != lkmdTok

        /**
         * Kept under its own preference key; unlike lkmdTok, setting it never touches push or
         * login status.
         */
        var alisaLkmdTok: String?
            get() {
                return SpUtils.getString(LitePalApplication.getContext(), "SP_ALISA_COOKIE", "")
            }
            set(alisaLkmdTok) {
                SpUtils.putString(LitePalApplication.getContext(), "SP_ALISA_COOKIE", alisaLkmdTok)
            }

        /**
         * Runs once when the companion is initialized and sets the default header for every
         * SmartRefreshLayout created afterward; the content does not slide along with the header.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                if (layout != null) {
                    layout.setEnableHeaderTranslationContent(false)
                }
                MaterialHeader(context).setColorSchemeResources(
                    R.color.colorToolbar,
                    R.color.colorGray3A,
                    R.color.colorGrayB3
                ) //全局设置主题颜色
            }
        }
    }
}
