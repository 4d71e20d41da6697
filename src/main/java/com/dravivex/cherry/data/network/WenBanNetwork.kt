/*
 * Turns Retrofit calls on AlisaService and CherryService into suspend functions, reached through
 * one lazily built shared instance. Each public method gets a service from ServiceCreator and
 * builds a Call. It hands that Call to await, or, for login, to getTok. Both enqueue the call and
 * suspend the coroutine until the callback resumes it with a value or an exception. Only
 * measureService adds per-call state: an interceptor carrying the gid it was given.
 */
package com.dravivex.cherry.data.network

import com.dravivex.cherry.data.api.AlisaService
import com.dravivex.cherry.data.api.CherryService
import com.dravivex.cherry.data.postbean.PostCBind
import com.dravivex.cherry.data.postbean.PostCBindSn
import com.dravivex.cherry.data.postbean.PostCsubscribeSchool
import com.dravivex.cherry.data.postbean.PostUid
import com.dravivex.cherry.model.bean.BeanAlisaLogin
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QMeasBean
import com.dravivex.cherry.model.bean.SingleTempBean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import okhttp3.Interceptor
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WenBanNetwork {
    val TAG = "TAG_WenBanNetwork"
    companion object {

        /**
         * The first read builds the instance while holding a lock on the class. The second null
         * check stops two threads that both saw null from each building one.
         */
        private var network : WenBanNetwork?=null
            get(){
                if (field==null){
                    synchronized(WenBanNetwork::class){
                        if (field==null){
                            field = WenBanNetwork()
                        }
                    }
                }
                return field
            }

        /**
         * The getter sets the field before it returns, so the !! here does not throw.
         */
        fun getInstance(): WenBanNetwork {
            return network!!
        }
    }



    private fun alisaService(): AlisaService
            = ServiceCreator.alisaCreate(AlisaService::class.java)

    private fun alisaLoginService(): AlisaService
            = ServiceCreator.alisaCreate(AlisaService::class.java, "")

    private fun schoolService(): CherryService
            = ServiceCreator.create(CherryService::class.java)

    private fun myDataService(): CherryService
            = ServiceCreator.create(CherryService::class.java)

    private fun cherryService(): CherryService
            = ServiceCreator.create(CherryService::class.java)

    /**
     * Built anew on each call. Its interceptor copies every outgoing request and adds a fixed
     * lkmd-tok header plus lkmd-gid set to this gid.
     */
    private fun measureService(gid:String):AlisaService
            =ServiceCreator.alisaCreate(AlisaService::class.java,"YOUR_LKMD_TOKEN",object : Interceptor{
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response = chain.proceed(
            chain.request().newBuilder().addHeader("lkmd-tok", "YOUR_LKMD_TOKEN")
                .addHeader("lkmd-gid",gid)
                .build()
        )
    })

    /**
     * Resolves to the lkmd-tok response header, not the body, because it goes through getTok
     * instead of await.
     */
    suspend fun loginHosServer(bean : BeanAlisaLogin):String
            = getTok(alisaLoginService().loginHosService(bean))

    suspend fun schoolBind(body:PostCBind):String
            = await(schoolService().schoolBind(body))

    suspend fun schoolSubscribe(body:PostCsubscribeSchool):DetailStringBean
            = await(alisaService().schoolSubscribe(body))

    suspend fun myDataSelect(body: QMeasBean):DetailObjectArray<SingleTempBean>
            = await(myDataService().getQMeas(body))

    suspend fun getCompensationValue():String
            = await(alisaLoginService().getCompensationValue())

    /**
     * The record request carries the caller's gid in its headers through measureService.
     */
    suspend fun submitRecordData(gid:String):DetailStringBean
            = await(measureService(gid).cRecordData())

    suspend fun bindingMeasure(bean:PostCBindSn):DetailStringBean
            = await(cherryService().schoolBind(bean))

    suspend fun selectBindingUsers(bean:PostUid):String
            = await(cherryService().selectBindList(bean))

    suspend fun unBinding(bean:PostUid):DetailStringBean
            = await(cherryService().unBind(bean))

    /**
     * Suspends until the enqueued call reports back. Each callback path resumes exactly once, with
     * the body or with an exception.
     */
    private suspend fun <T> await(call: Call<T>):T{
       return suspendCoroutine { coroutine->
           call.enqueue(object : Callback<T> {
               override fun onFailure(call: Call<T>, t: Throwable) {
                   coroutine.resumeWithException(t)
               }

               // Retrofit leaves body() null for non-2xx responses, so those also fail with the
               // null-body message rather than the HTTP status.
               override fun onResponse(call: Call<T>, response: Response<T>) {
                   val body = response.body()
                   if (body != null){
                       coroutine.resume(body)
                   }else{
                       coroutine.resumeWithException(RuntimeException("response body is null"))
                   }
               }
           })
       }
    }

    // Resumes with the "lkmd-tok" response header when the body reports code 0
    private suspend fun <T> getTok(call: Call<T>):String{
       // Every branch below resumes exactly once, so the caller is never left suspended after a
       // callback arrives.
       return suspendCoroutine { coroutine->
           call.enqueue(object : Callback<T> {
               override fun onFailure(call: Call<T>, t: Throwable) {
                   coroutine.resumeWithException(t)
               }

               override fun onResponse(call: Call<T>, response: Response<T>) {
                   val tok = response.headers().get("lkmd-tok")
                   val body = response.body()
                   if (body != null && tok!= null){
                       // Relies on the body's toString() being JSON text, such as when T is
                       // String. A body that is not JSON or has no integer "code" fails with
                       // that JSONException.
                       try {
                           val jObj = JSONObject(body.toString())
                           val code = jObj.getInt("code")
                           // For example, a body of {"code":0} with the header present yields the
                           // token. A body of {"code":3} fails with RuntimeException("3").
                           if (code==0) {
                               coroutine.resume(tok)
                           }else{
                               coroutine.resumeWithException(RuntimeException(code.toString()))
                           }
                       } catch (e: JSONException) {
                           coroutine.resumeWithException(e)
                       }
                   }else{
                       // This branch is reached when either the body or the lkmd-tok header is
                       // missing.
                       coroutine.resumeWithException(RuntimeException("response body is null"))
                   }
               }
           })
       }
    }
}
