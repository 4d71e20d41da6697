/*
 * Applies the user's saved language choice to the app's resources. A lazily created singleton
 * exposes setConfiguration, which reads the "Language Setting" preference, maps it to a Locale and
 * pushes the updated Configuration into the Resources. The stored values are the display names
 * themselves. The system-language option follows the device default, and any unrecognised value
 * becomes English.
 */
package com.dravivex.cherry.dbutils

import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.util.Log

import java.util.Locale

class MultiLanguageUtil private constructor() {

    companion object {
        private const val TAG = "MultiLanguageUtil"
        @Volatile
        private var instance: MultiLanguageUtil? = null
        fun getInstance(): MultiLanguageUtil? {
            if (instance == null) {
                synchronized(MultiLanguageUtil::class.java) {
                    if (instance == null) {
                        instance = MultiLanguageUtil()
                    }
                }
            }
            return instance
        }
    }


    /**
     * 设置语言配置
     * @param appContext ApplicationContext
     */
    fun setConfiguration(appContext: Context?) {
        // A null context only prints a message and leaves the current locale unchanged.
        if (appContext == null) {
            println("MultiLanguageUtilNo context, MultiLanguageUtil will not work!")
            return
        }
        val appResources = appContext.resources
        val appConfiguration = appResources.configuration
        val dm = appResources.displayMetrics

        Log.d("TAG",
            SpUtils.getString(appContext, "Language Setting", "简体中文")
        )
        // For example, a stored "日本語" selects Locale.JAPANESE, while "系统语言" with a device default
        // of "fr" falls to the inner else and picks English.
        when (SpUtils.getString(appContext, "Language Setting", "简体中文")) {
            "简体中文" -> appConfiguration.setLocale(Locale.CHINESE)
            "English" -> appConfiguration.setLocale(Locale.ENGLISH)
            "日本語" -> appConfiguration.setLocale(Locale.JAPANESE)
            "系统语言" -> when (Locale.getDefault().language) {
                "zh" -> appConfiguration.setLocale(Locale.CHINESE)
                "en" -> appConfiguration.setLocale(Locale.ENGLISH)
                "ja" -> appConfiguration.setLocale(Locale.JAPANESE)
                else -> appConfiguration.setLocale(Locale.ENGLISH)
            }
            else -> appConfiguration.setLocale(Locale.ENGLISH)
        }

        Log.d("TAG", appConfiguration.locale.language)


        // 应用用户选择语言
        appResources.updateConfiguration(appConfiguration, dm)
    }

    /**
     * 获取用户系统的首选语言
     * @return 用户系统的首选语言的Locale
     */
    private val sysPreferredLocale: Locale
        /**
         * Reads the first LocaleList entry on Android N and later, and Locale.getDefault() below
         * N.
         */
        private get() {
            val sysLocale: Locale
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                sysLocale = Locale.getDefault()
            } else {
                val localeList = LocaleList.getDefault()
                Log.d("TAG", localeList.size().toString())
                sysLocale = localeList[0]
            }
            return sysLocale
        }
}
