/*
 * Sends measureString as a binding request through BindingKunlunAModel and reports the outcome to
 * the view.
 */
package com.dravivex.cherry.presenter.main.mine

import com.dravivex.cherry.contract.main.mine.BindingKunlunAContract
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.main.mine.BindingKunlunAModel

class BindingKunlunAPresenter : BindingKunlunAContract.BindingKunlunAPresenter() {
    override fun createModel(): BindingKunlunAContract.BindingKunlunAModel {
        return BindingKunlunAModel()
    }

    override fun requestBindingMeasure(measureString: String) {
        mvpView.showLoading()
        model.requestBindingMeasure(measureString,object : MyCallback<DetailStringBean>(){
            override fun onComplete() {
                mvpView.hideLoading()
            }

            // A transport failure message goes to the same bindingKunlunFailed method as a
            // rejected request.
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                mvpView.bindingKunlunFailed(msg)
            }

            // Unlike the other presenters, a non-zero code is reported with the server's detail
            // text rather than the number; the loading indicator is hidden only in onFailure and
            // onComplete.
            override fun onNext(t: DetailStringBean) {
                if (t.code!=0){
                    mvpView.bindingKunlunFailed(t.detail)
                }else{
                    mvpView.bindingKunlunSucceed()
                }
            }

        })
    }
}
