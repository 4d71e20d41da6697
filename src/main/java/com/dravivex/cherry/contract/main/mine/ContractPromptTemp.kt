/*
 * Has an empty view and a concrete empty model. The presenter's only member is a createModel
 * override that returns a new ModelPromptTemp on each call.
 */
package com.dravivex.cherry.contract.main.mine

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView

interface ContractPromptTemp {
    interface ViewPromptTemp : BaseView {
    }

    class ModelPromptTemp : BaseMvpModel() {
    }

    abstract class PresenterPromptTemp : BasePresenter<ViewPromptTemp, ModelPromptTemp>() {
        override fun createModel(): ModelPromptTemp {
            return ModelPromptTemp()
        }
    }
}
