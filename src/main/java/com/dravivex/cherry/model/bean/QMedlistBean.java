package com.dravivex.cherry.model.bean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * One entry of the lab report list (q-medlist).
 */
public class QMedlistBean {

    /** Body of the list request. */
    public static class QMedListRBean {
    }

    public interface IQMedlistBean {
        @POST("q-medlist")
        Observable<DetailObjectArray<QMedlistBean>> requestQMedList(@Header("lkmd-tok") String tok, @Body QMedListRBean bean);
    }
}
