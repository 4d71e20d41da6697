package com.dravivex.cherry.data.network

import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication

import okhttp3.Interceptor

/**
 * Services for the coroutine data layer. create() uses the default server of MyRetrofitClient;
 * alisaCreate() the community server with the token tok (by default the stored community token; an
 * empty one sends none), after the given interceptor.
 */
object ServiceCreator {
    fun <T> create(serviceClass: Class<T>): T = MyRetrofitClient.retrofit().create(serviceClass)

    fun <T> alisaCreate(
        serviceClass: Class<T>,
        tok: String = MyApplication.alisaLkmdTok ?: "",
        interceptor: Interceptor? = null
    ): T {
        val tokInterceptor = MyRetrofitClient.headerInterceptor("lkmd-tok") { tok }
        val retrofit = if (interceptor == null) MyRetrofitClient.build(MyRetrofitClient.ALISA_SERVER_URL, tokInterceptor)
        else MyRetrofitClient.build(MyRetrofitClient.ALISA_SERVER_URL, interceptor, tokInterceptor)
        return retrofit.create(serviceClass)
    }
}
