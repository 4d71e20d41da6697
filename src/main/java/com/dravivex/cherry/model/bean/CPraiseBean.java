/*
 * Request body with a uoid string and a long datetime, plus the Retrofit interface ICpraise that
 * POSTs it to the relative path c-praise with an lkmd-tok header and emits a DetailStringBean
 * through an RxJava Observable.
 */
package com.dravivex.cherry.model.bean;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public class CPraiseBean {

    private String uoid;
    private long datetime;

    public CPraiseBean(String uoid, long datetime) {
        this.uoid = uoid;
        this.datetime = datetime;
    }

    public interface ICpraise{
        @POST("c-praise")
        Observable<DetailStringBean> cPraise(
                @Header("lkmd-tok") String lkmdtok,
                @Body CPraiseBean cPraiseBean);
    }

    public String getUoid() {
        return uoid;
    }

    public void setUoid(String uoid) {
        this.uoid = uoid;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }
}
