/*
 * Fulfils ContractHosCenter's model by forwarding dMeas and qPatSummary unchanged to the inherited
 * baseDmeas and baseQPatSummary, adding no request logic; BizCenter forwards the same two calls
 * the same way.
 */
package com.dravivex.cherry.model.center

import com.dravivex.cherry.contract.main.mine.ContractHosCenter
import com.dravivex.cherry.model.bean.BeanDMeas
import com.dravivex.cherry.model.bean.BeanQPatSummary
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

import okhttp3.ResponseBody

class ModelHosCenter : ContractHosCenter.CenterAModel() {
    override fun dMeas(bean: BeanDMeas, disposableObserver: DisposableObserver<DetailStringBean>) {
        baseDmeas(bean,disposableObserver)
    }

    override fun qPatSummary(bean: BeanQPatSummary, disposableObserver: DisposableObserver<ResponseBody>) {
        baseQPatSummary(bean,disposableObserver)
    }
}
