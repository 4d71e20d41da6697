/*
 * Has an empty view and a concrete, empty model. The presenter only overrides createModel, which
 * builds a fresh ModelAboutMe on every call.
 */
package com.dravivex.cherry.contract.main.mine

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView

interface ContractAboutMe {
    interface ViewAboutMe : BaseView {}
    class ModelAboutMe : BaseMvpModel() {}
    abstract class PresenterAboutMe : BasePresenter<ViewAboutMe, ModelAboutMe>() {
        override fun createModel(): ModelAboutMe {
            return ModelAboutMe()
        }
    }
}
