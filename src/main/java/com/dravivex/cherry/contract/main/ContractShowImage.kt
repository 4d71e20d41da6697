/*
 * Empty image-screen contract: the view overrides showLoading and hideLoading with empty bodies,
 * so implementers get no-op defaults, and createModel returns a new ModelShowImage on each call.
 */
package com.dravivex.cherry.contract.main

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView

interface ContractShowImage {
    interface ViewShowImage : BaseView {
        override fun showLoading() {

        }

        override fun hideLoading() {

        }


    }

    class ModelShowImage : BaseMvpModel() {


    }

    abstract class PresenterShowImage : BasePresenter<ViewShowImage, ModelShowImage>() {
        override fun createModel(): ModelShowImage {
            return ModelShowImage()
        }

    }
}
