package com.dravivex.cherry.dbutils.retrofit

import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.global.MyApplication

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds the Retrofit clients. retrofit() talks to the server stored under
 * SP_DEFAULT_SERVER_URL_KEY at login (before any login, the user server) and sends the session
 * token with every request that carries none; alisaRetrofit(gid) talks to the community server
 * with its own token and the community id.
 *
 * The Java system property cherry.server.url (e.g. "http://127.0.0.1:34567") points every base
 * URL at that server, keeping the URL's path.
 */
object MyRetrofitClient {
    private const val USER_SERVER_URL = "https://api.service.example/cherry/user/"
    const val ALISA_SERVER_URL = "https://alisa.service.example/"

    /** The base URL with its scheme, host and port replaced by cherry.server.url when it is set. */
    fun serverUrl(url: String): String {
        val local = System.getProperty("cherry.server.url") ?: return url
        val path = HttpUrl.parse(url)?.encodedPath() ?: return url
        return local.trimEnd('/') + path
    }

    /** Adds header name: value to every request that has no such header yet (an empty value adds nothing). */
    fun headerInterceptor(name: String, value: () -> String?) = Interceptor { chain ->
        val request = chain.request()
        val v = value()
        chain.proceed(
            if (v.isNullOrEmpty() || request.header(name) != null) request
            else request.newBuilder().addHeader(name, v).build()
        )
    }

    fun build(url: String, vararg interceptors: Interceptor): Retrofit {
        val client = OkHttpClient.Builder()
        interceptors.forEach { client.addInterceptor(it) }
        return Retrofit.Builder()
            .baseUrl(serverUrl(url))
            .client(client.build())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    private fun defaultUrl(): String {
        val stored = SpUtils.getString(MyApplication.mContext, "SP_DEFAULT_SERVER_URL_KEY", "")
        return if (stored.isEmpty()) USER_SERVER_URL else stored
    }

    /** baseUrl is a path appended to url. */
    @JvmStatic
    @JvmOverloads
    fun retrofit(url: String = defaultUrl(), baseUrl: String = ""): Retrofit =
        build(url + baseUrl, headerInterceptor("lkmd-tok") { MyApplication.lkmdTok })

    @JvmStatic
    fun alisaRetrofit(gid: String): Retrofit =
        build(ALISA_SERVER_URL, headerInterceptor("lkmd-tok") { MyApplication.alisaLkmdTok },
            headerInterceptor("lkmd-gid") { gid })
}
