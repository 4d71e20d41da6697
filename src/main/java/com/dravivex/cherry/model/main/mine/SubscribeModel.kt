/*
 * Concrete subscribe model; adds nothing beyond its contract base class.
 */
package com.dravivex.cherry.model.main.mine

import com.dravivex.cherry.contract.main.mine.SubScribeContract

class SubscribeModel: SubScribeContract.SubScribeModel() {
}
