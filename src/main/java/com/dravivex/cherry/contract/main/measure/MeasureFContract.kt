/*
 * Both the view and the model add nothing to their bases. The only member is the presenter's
 * detectionStatus, which takes no input and returns nothing.
 */
package com.dravivex.cherry.contract.main.measure

import com.dravivex.cherry.base.BaseMvpModel
import com.dravivex.cherry.base.BasePresenter
import com.dravivex.cherry.base.BaseView

interface MeasureFContract {

    abstract class MeasureFPresenter : BasePresenter<MeasureFView, MeasureFModel>() {
        abstract fun detectionStatus()
    }

    interface MeasureFView : BaseView {

    }

    abstract class MeasureFModel : BaseMvpModel() {

    }
}
