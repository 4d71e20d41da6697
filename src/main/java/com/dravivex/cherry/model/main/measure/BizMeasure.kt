/*
 * Sends measurement data, records, patient queries and a background image. Record and patient
 * requests can go to one of two servers: a Retrofit built from the caller's gid or the default
 * one. The server is chosen on each call from a stored boolean preference, so changing that
 * preference redirects later calls.
 */
package com.dravivex.cherry.model.main.measure

import com.dravivex.cherry.contract.main.measure.ContractMeasure
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.bean.BeanCData
import com.dravivex.cherry.model.bean.BeanCRecord
import com.dravivex.cherry.model.bean.BeanQPatientTagId
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.SingleTempBean

import io.reactivex.observers.DisposableObserver

import java.io.File

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result

class BizMeasure : ContractMeasure.ModelMeasure() {

    override fun submitData(data: BeanCData,disposableObserver: DisposableObserver<DetailStringBean>) {

        // Uses the one-argument requestCMeas with no lkmdTok, unlike the save in BizBle.
        addSubscription(MyRetrofitClient.retrofit().create(SingleTempBean.ISingleTempBean::class.java)
                .requestCMeas( data), disposableObserver)
    }

    override fun submitRecord(beanCRecord: BeanCRecord, gid: String, disposableObserver: DisposableObserver<Result<ResponseBody>>) {
        // Both Observables are built before the choice is made, but Retrofit Observables are cold,
        // so only the one passed on sends a request.
        val iCRecord =  MyRetrofitClient.alisaRetrofit(gid).create(BeanCRecord.IBeanCRecord::class.java)
                .cRecord(beanCRecord)

        val iCRecord2 =  MyRetrofitClient.retrofit().create(BeanCRecord.IBeanCRecord::class.java)
                .cRecord(beanCRecord)

        // When set, the default server is used instead of the gid-specific one
        val isHosServer = SpUtils.getBoolean(MyApplication.mContext,"SP_IS_HOS_SERVER_KEY",false)

        // For example, if the preference was never written, the default false selects iCRecord on
        // the gid server. The observer gets a Result, which carries failures as values instead of
        // through onError.
        addSubscription(if (isHosServer) iCRecord2 else iCRecord,disposableObserver)

    }

    override fun qPatient(beanQPatientTagId: BeanQPatientTagId,gid: String, disposableObserver: DisposableObserver<ResponseBody>) {
        val observable =  MyRetrofitClient.alisaRetrofit(gid).create(BeanQPatientTagId.IBeanQPatient::class.java)
                .qPatient(beanQPatientTagId)
        val observable2 =  MyRetrofitClient.retrofit().create(BeanQPatientTagId.IBeanQPatient::class.java)
                .qPatient(beanQPatientTagId)

        val isHosServer = SpUtils.getBoolean(MyApplication.mContext, "SP_IS_HOS_SERVER_KEY",false)
        // Uses the same preference and the same default as submitRecord, so both requests go to
        // the same server.
        addSubscription(if (isHosServer) observable2 else observable, disposableObserver)
    }

    override fun submitFile(file: File, disposableObserver: DisposableObserver<DetailStringBean>) {
        // Passes the key "background" and the part name "background.jpg" to the inherited
        // postImageFile.
        addSubscription( postImageFile("background" , file, "background.jpg"), disposableObserver)
    }

}
