/*
 * Has an empty view, a concrete empty model and an abstract presenter that adds no members of its
 * own.
 */
package com.dravivex.cherry.contract.main.mine

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView

interface ContractOtherSetting {
    interface ViewOtherSetting : BaseView {
    }

    class ModelOtherSetting : BaseMvpModel() {
    }

    abstract class PresenterOtherSetting : BasePresenter<ViewOtherSetting, ModelOtherSetting>() {
    }
}
