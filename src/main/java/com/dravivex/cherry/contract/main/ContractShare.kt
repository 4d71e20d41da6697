/*
 * Empty share-screen contract: the view and model declare nothing, and the presenter's createModel
 * returns a new ModelShare on each call.
 */
package com.dravivex.cherry.contract.main

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView

interface ContractShare {
    interface ViewShare : BaseView {


    }

    class ModelShare : BaseMvpModel() {


    }

    abstract class PresenterShare : BasePresenter<ViewShare, ModelShare>() {
        override fun createModel(): ModelShare {
            return ModelShare()
        }

    }
}
