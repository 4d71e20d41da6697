/*
 * Sets the MVP contract for a screen that submits a record, queries a patient, uploads a photo and
 * submits data. Each model call reports to a caller-supplied DisposableObserver. submitRecord
 * reports a retrofit Result wrapping a ResponseBody, qPatient reports a raw ResponseBody, and
 * submitData and submitFile report a DetailStringBean. The view offers getMeasureDateTime, a
 * getter rather than a callback, plus success and failure callbacks for each request and a pair
 * that toggles the submit button.
 */
package com.dravivex.cherry.contract.main.measure

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView
import com.dravivex.cherry.model.bean.BeanCData
import com.dravivex.cherry.model.bean.BeanCRecord
import com.dravivex.cherry.model.bean.BeanQPatientCB
import com.dravivex.cherry.model.bean.BeanQPatientTagId
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.bean.SingleTempBean

import io.reactivex.observers.DisposableObserver

import java.io.File

import okhttp3.ResponseBody

import retrofit2.adapter.rxjava2.Result

interface ContractMeasure {

    abstract class PresenterMeasure : BasePresenter<ViewMeasure, ModelMeasure>() {
        /**
         * gid travels beside the bean here and in qPatient, matching the extra gid argument on the
         * model's submitRecord and qPatient.
         */
        abstract fun submitCRecord(bean: BeanCRecord, gid: String)
        abstract fun qPatient(bean: BeanQPatientTagId, gid: String)
        abstract fun submitPhoto(photo: File)
        abstract fun submitData(data: BeanCData)
        abstract fun checkAlisaLogin()

    }

    interface ViewMeasure : BaseView {
        // got measure date time
        fun getMeasureDateTime(): Long

        // qpatient call back
        fun qPatientSuc(beanQPatientCB: BeanQPatientCB)
        /**
         * The String? and Int overloads split a message from a code. A bare null argument resolves
         * to the String? version.
         */
        fun qPatientFail(error: String?)
        fun qPatientFail(error: Int)

        // crecord call back
        fun cRecordSuc()
        /**
         * The failed BeanCRecord comes back with the error, so the view has the record that was
         * not stored.
         */
        fun cRecordFail(error: String?, beanCRecord: BeanCRecord)

        // pic upload call back
        fun submitFileSucceed(picUri: String?)
        fun showSubmitFileError(error: String?)
        fun showSubmitFileFailed(failed: Int)
        /**
         * Both failure overloads take non-null arguments, so a bare null passed to
         * showSubmitFileFailed does not compile.
         */
        fun showSubmitFileFailed(failedString: String)

        // submit button state
        fun showSubmitUnClickable()
        fun hideSubmitUnClickable()

        fun showToast(toastMessage: String?)
        fun submitFailed305()
        fun submitFail(msg: String)
        fun submitFail(code: Int)
        fun submitSucceed(singleTempBeans: SingleTempBean)

    }

    abstract class ModelMeasure : BaseMvpModel() {
        /**
         * A retrofit RxJava2 Result carries either the HTTP response or the transport error.
         * Network failures can therefore arrive through onNext instead of onError.
         */
        abstract fun submitRecord(beanCRecord: BeanCRecord, gid: String, disposableObserver: DisposableObserver<Result<ResponseBody>>)
        abstract fun qPatient(beanQPatientTagId: BeanQPatientTagId, gid: String, disposableObserver: DisposableObserver<ResponseBody>)
        abstract fun submitData(data: BeanCData, disposableObserver: DisposableObserver<DetailStringBean>)
        abstract fun submitFile(file: File, disposableObserver: DisposableObserver<DetailStringBean>)

    }
}
