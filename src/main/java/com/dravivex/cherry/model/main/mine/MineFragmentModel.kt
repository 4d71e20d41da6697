/*
 * Serves three requests: an attention status query, a profile update and a head image upload. Each
 * method builds the Retrofit service for every call and passes the Observable and the observer to
 * the inherited addSubscription. The first two also send MyApplication.lkmdTok.
 */
package com.dravivex.cherry.model.main.mine

import com.dravivex.cherry.contract.main.mine.MineFragmentContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.global.getPostImageMultipartBodyPar
import com.dravivex.cherry.global.getPostImageParamsMap
import com.dravivex.cherry.model.IRetrofitRequest
import com.dravivex.cherry.model.bean.CUinfoBeanHead
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.QStaticBean

import io.reactivex.observers.DisposableObserver

import java.io.File

class MineFragmentModel : MineFragmentContract.MineFragmentModel() {

    override fun requestAttentionStatus(observer: DisposableObserver<QStaticBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
                .postStringQStatic(MyApplication.lkmdTok, "{}"), observer
        )
    }

    override fun submitModify(cUinfoBeanHead: CUinfoBeanHead, disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(CUinfoBeanHead.CUinfo::class.java)
                .requestCUinfoNick(MyApplication.lkmdTok, cUinfoBeanHead), disposableObserver
        )
    }

    override fun submitFile(file: File?, disposableObserver: DisposableObserver<DetailStringBean>) {
        // A null file throws NullPointerException here before any request is built. Otherwise the
        // upload uses the parameter map for "head" and the part name "headimage.jpg".
        addSubscription(MyRetrofitClient.retrofit().create(IRetrofitRequest::class.java)
                .postImage(getPostImageParamsMap("head"), getPostImageMultipartBodyPar(file!!, "headimage.jpg"))
                , disposableObserver
        )
    }

}
