/*
 * Presenter that sends a new nickname to the server and reports the outcome to the view. The
 * nickname is wrapped in CUinfoBean for ModifyModel. Failures from MyCallback and non-zero reply
 * codes go to two separate view methods.
 */
package com.dravivex.cherry.presenter.main.mine

import com.dravivex.cherry.contract.main.measure.ModifyNickContract
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.dbutils.retrofit.MyCallback
import com.dravivex.cherry.model.bean.CUinfoBean
import com.dravivex.cherry.model.bean.DetailStringBean
import com.dravivex.cherry.model.main.mine.ModifyModel

class ModifyPresenter : ModifyNickContract.ModifyNickPresenter() {
    companion object {
        fun newInstance() = ModifyPresenter()
    }

    override fun createModel() = ModifyModel()

    override fun requestPSModifyNick(newNick: String) {
        mvpView.showLoading()
        model.requestPSModifyNick(CUinfoBean(newNick), object : MyCallback<DetailStringBean>() {
            override fun onFailure(msg: String) {
                mvpView.hideLoading()
                // onFailure gets a message string, while a refused request goes to
                // requestPSModifyNickFailed with the server's numeric code.
                mvpView.requestPSModifyNickError(msg)
            }

            override fun onComplete() {
                mvpView.hideLoading()
            }

            override fun onNext(bean: DetailStringBean) {
                if (0 != bean.code) {
                    mvpView.requestPSModifyNickFailed(bean.code)
                    // The server's detail text is only logged here and is not passed to the view.
                    UtilsLogs.d("A_Modify", bean.detail)
                } else {
                    mvpView.requestPSModifyNickSucceed()
                }
            }
        })
    }
}
