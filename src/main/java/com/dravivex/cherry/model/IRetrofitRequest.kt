/*
 * Declares Retrofit endpoints, each returning an RxJava2 Observable. Retrofit generates the
 * implementation, and a request is sent only when its Observable is subscribed. Paths are relative
 * to the Retrofit instance's base URL. A {path} placeholder lets the caller choose the endpoint at
 * call time. Most calls send a token in the lkmd-tok header, but some send none. Calls typed as
 * Result deliver HTTP and network failures as values instead of errors.
 */
package com.dravivex.cherry.model

import com.dravivex.cherry.data.postbean.PostUid
import com.dravivex.cherry.model.bean.BaseBean
import com.dravivex.cherry.model.bean.DetailNewsBean
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.NewsBean
import com.dravivex.cherry.model.bean.OtherUserBean
import com.dravivex.cherry.model.bean.QConcernAndQSubscriberBean
import com.dravivex.cherry.model.bean.QRegionBean
import com.dravivex.cherry.model.bean.QStarsBean
import com.dravivex.cherry.model.bean.QStaticBean
import com.dravivex.cherry.model.bean.SingleTempMapBean
import com.dravivex.cherry.model.bean.StringCodeBean
import com.dravivex.cherry.model.bean.StringLoginInfoBean
import com.dravivex.cherry.model.bean.UpdateAppBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path

interface IRetrofitRequest {
    @GET("{path}")
    fun getUpdateAppMessageRxJava(@Path("path") path: String): Observable<UpdateAppBean>

    /**
     * Both GET methods use the same placeholder, so the caller's path decides which endpoint is
     * hit and whether the reply fits the declared type.
     */
    @GET("{path}")
    fun getService(@Path("path") path:String): Observable<BaseBean>

    @POST("{path}")
    fun postStringService(@Path("path") path: String, @Header("lkmd-tok") lkmdtok: String, @Body body: String): Observable<BaseBean>

    @POST("q-stars")
    fun postStringQStars(@Header("lkmd-tok") lkmdtok: String, @Body body: String): Observable<QStarsBean>

    @POST("q-static")
    fun postStringQStatic(@Header("lkmd-tok") lkmdtok: String, @Body body: String): Observable<QStaticBean>

    /**
     * Unlike postStringService, this call sends no lkmd-tok header.
     */
    @POST("{path}")
    fun postStringQSubscribeAndConcern(@Path("path") path:String,@Body body: String): Observable<QConcernAndQSubscriberBean>


    @POST("c-subscribe")
    fun postStringCSubscribe(@Body body: StringCodeBean?): Observable<DetailStringBean>

    /**
     * Retrofit binds parameters by annotation, not by position, so putting the body before the
     * path does not change the request.
     */
    @POST("{path}")
    fun postStringDSubscriberAndDConcern(@Body code: StringCodeBean?,@Path("path") path:String): Observable<DetailStringBean>

    @POST("c-tag")
    fun postStringJpushTag(@Header("lkmd-tok") lkmdtok: String,  @Body stringCodeBean: StringCodeBean?): Observable<DetailStringBean>

    /**
     * Each map entry becomes its own text part beside the file part, and the caller builds the
     * file part with its name and media type.
     */
    @Multipart
    @POST("c-image")
    fun postImage(@PartMap params: Map<String, String>, @Part file: MultipartBody.Part): Observable<DetailStringBean>

    @POST("q-scode")
    fun postStringQSCode(@Header("lkmd-tok") lkmdtok: String,@Body body: String):Observable<DetailStringBean>


    /**
     * The ResponseBody comes back unparsed, so the subscriber must read it and close it.
     */
    @POST("q-login/p")
    fun postStringLogin(@Header("lkmd-tok") lkmdtok: String,@Body loginInfo: StringLoginInfoBean):Observable<ResponseBody>

    @POST("d-meas")
    fun requestBindingKunlunMeasure(@Body content: PostUid): Observable<DetailStringBean>

    /**
     * The text after q-chk/ comes from path. Result wraps the response, so a non-2xx status
     * arrives through onNext rather than onError.
     */
    @POST("q-chk/{path}")
    fun postStringCheck(@Path("path") path: String,  @Body uid: PostUid): Observable<Result<DetailStringBean>>

    @POST("q-logout")
    fun requestLoginOut(@Body body: String):Observable<DetailStringBean>

    @POST("q-login/wb")
    fun postStringWeiBoLogin(@Body loginInfoBean: StringLoginInfoBean): Observable<Result<DetailObjectBean<OtherUserBean>>>

    @POST("q-news")
    fun postStringWeiChatNews(@Header("lkmd-tok") lkmdtok: String, @Body newsBean: NewsBean) : Observable<DetailObjectArray<DetailNewsBean>>

    @GET("q-template")
    fun getTemplate():Observable<DetailObjectArray<String>>

    @POST("q-region")
    fun getMapRegion(@Header("lkmd-tok") lkmdtok: String,  @Body qRegionBean: QRegionBean): Observable<DetailObjectArray<SingleTempMapBean>>
}
