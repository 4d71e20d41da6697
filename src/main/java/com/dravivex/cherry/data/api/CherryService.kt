/*
 * Retrofit interface for measurement, check, device-list and bind or unbind endpoints. Every
 * method returns an unexecuted Call, and some paths are declared twice with different types.
 */
package com.dravivex.cherry.data.api

import com.dravivex.cherry.data.postbean.PostCBind
import com.dravivex.cherry.data.postbean.PostCBindSn
import com.dravivex.cherry.data.postbean.PostUid
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QMeasBean
import com.dravivex.cherry.model.bean.SingleTempBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface CherryService {

  @POST("q-meas")
  fun getQMeas(@Body qMeasBean: QMeasBean): Call<DetailObjectArray<SingleTempBean>>

  /**
   * The path argument fills the segment after q-chk/, so "abc" posts to q-chk/abc.
   */
  @POST("q-chk/{path}")
  fun postStringCheck(@Path("path") path: String, @Body uid: PostUid): Call<DetailStringBean>

  @POST("q-dev")
  fun selectBindList(@Body body: PostUid): Call<String>

  @POST("c-bind")
  fun schoolBind(@Body body: PostCBind): Call<String>

  /**
   * Overloads schoolBind on the same c-bind path. Kotlin picks the variant by argument type, and
   * PostCBindSn yields a parsed DetailStringBean instead of a String.
   */
  @POST("c-bind")
  fun schoolBind(@Body body: PostCBindSn): Call<DetailStringBean>

  @POST("c-ubind")
  fun unBind(@Body body: PostUid): Call<DetailStringBean>

  @POST("c-ubind")
  fun unBinding(@Body body: PostUid): Call<DetailStringBean>

}
