package com.dravivex.cherry.model.bean;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Body of c-bug: a feedback text and who sent it.
 */
public class QCBugBean {
    private String reporter;
    private String desc;

    public QCBugBean(String reporter, String desc) {
        this.reporter = reporter;
        this.desc = desc;
    }

    public interface IQCBugBean {
        @POST("c-bug")
        Observable<DetailStringBean> requestCBug(@Body QCBugBean bean);
    }
}
