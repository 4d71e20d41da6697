/*
 * Handles three requests: an image upload, a list query and a report query for an image URL. Each
 * method builds its Retrofit service on every call and passes the Observable and the observer to
 * the inherited addSubscription. The two queries send MyApplication.lkmdTok.
 */
package com.dravivex.cherry.model.main.mine

import com.dravivex.cherry.contract.main.mine.ProcessingAContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.getPostImageMultipartBodyPar
import com.dravivex.cherry.global.getPostImageParamsMap
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.DetailObjectArray
import com.dravivex.cherry.model.bean.DetailObjectBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QMedlistBean
import com.dravivex.cherry.model.bean.QReportBean
import com.dravivex.cherry.model.bean.StringCodeBean

import io.reactivex.observers.DisposableObserver

import java.io.File

class ProcessingAModel : ProcessingAContract.ProcessingAModel() {

    override fun requestCpraise(file: File, disposableObserver: DisposableObserver<DetailStringBean>) {
        // Uploads the file as a multipart image with the "medlist" parameter map and sends no
        // lkmdTok. No part name is given, so getPostImageMultipartBodyPar decides it, unlike
        // MineFragmentModel, which passes "headimage.jpg".
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
                .postImage(getPostImageParamsMap("medlist"), getPostImageMultipartBodyPar(file)), disposableObserver)
    }

    override fun requestQmedlist(qMedListRBean: QMedlistBean.QMedListRBean, disposableObserver: DisposableObserver<DetailObjectArray<QMedlistBean>>) {
        // The observer receives a DetailObjectArray of QMedlistBean built from the QMedListRBean
        // filter.
        addSubscription(MyRetrofitClient.retrofit().create(QMedlistBean.IQMedlistBean::class.java)
                .requestQMedList(MyApplication.lkmdTok,qMedListRBean),disposableObserver)
    }

    override fun requestQreport(imageUrl: String, disposableObserver: DisposableObserver<DetailObjectBean<QReportBean>>) {
        // The URL is wrapped in a StringCodeBean and sent with lkmdTok, which is the same call
        // that ProcessingStatusModel.requestQReport makes.
        addSubscription(MyRetrofitClient.retrofit().create(QReportBean.IQReportBean::class.java)
                .requestProcessingBean(MyApplication.lkmdTok, StringCodeBean(imageUrl)),disposableObserver)
    }

}
