/*
 * Sends a CUinfoBean with MyApplication.lkmdTok through requestCUinfoNick. This is the same call
 * that MineFragmentModel makes with a CUinfoBeanHead. The observer is passed to the inherited
 * addSubscription.
 */
package com.dravivex.cherry.model.main.mine

import com.dravivex.cherry.contract.main.measure.ModifyNickContract
import com.dravivex.cherry.dbutils.retrofit.MyRetrofitClient
import com.dravivex.cherry.global.MyApplication
import com.dravivex.cherry.model.bean.CUinfoBean
import com.dravivex.cherry.model.bean.DetailStringBean

import io.reactivex.observers.DisposableObserver

class ModifyModel : ModifyNickContract.ModifyModel() {

    override fun requestPSModifyNick(cUinfoBean: CUinfoBean, disposableObserver: DisposableObserver<DetailStringBean>) {
        addSubscription(MyRetrofitClient.retrofit().create(CUinfoBean.CUinfo::class.java)
        .requestCUinfoNick(MyApplication.lkmdTok,cUinfoBean) , disposableObserver)
    }

}
