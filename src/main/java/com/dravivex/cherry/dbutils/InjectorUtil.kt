/*
 * Builds the ViewModel factories for the login, school, my-data and measure screens, each wired to
 * its repository. Each repository comes from its own getInstance, called with the WenBanNetwork
 * instance, so factories share whatever objects those accessors return. A new factory object is
 * created on every call.
 */
package com.dravivex.cherry.dbutils

import com.dravivex.cherry.data.LoginRepository
import com.dravivex.cherry.data.MeasureRepository
import com.dravivex.cherry.data.MyDataRepository
import com.dravivex.cherry.data.SchoolRepository
import com.dravivex.cherry.data.network.WenBanNetwork
import com.dravivex.cherry.ui.activity.login.LoginModelFactory
import com.dravivex.cherry.ui.activity.main.measure.MeasureModelFactory
import com.dravivex.cherry.ui.activity.school.SchoolModelFactory
import com.dravivex.cherry.ui.fragment.main.data.mytem.MyDataModelFactory

object InjectorUtil {
    /**
     * Private helpers keep repository wiring in one place, so callers only ever receive the
     * factories.
     */
    private fun getLoginRepository(): LoginRepository = LoginRepository.getInstance(
        WenBanNetwork.getInstance())

    private fun getSchoolRepository(): SchoolRepository = SchoolRepository.getInstance(
        WenBanNetwork.getInstance())

    private fun getMyDataRepository(): MyDataRepository = MyDataRepository.getInstance(
        WenBanNetwork.getInstance())

    private fun getMeasureRepository(): MeasureRepository = MeasureRepository.getInstance(
        WenBanNetwork.getInstance())

    /**
     * Each call returns a fresh factory, so callers should not rely on factory identity between
     * calls.
     */
    fun getLoginModelFactory(): LoginModelFactory =
        LoginModelFactory(getLoginRepository())

    fun getSchoolModelFactory(): SchoolModelFactory =
        SchoolModelFactory(getSchoolRepository())

    fun getMyDataRepositoryFactory(): MyDataModelFactory =
        MyDataModelFactory(getMyDataRepository())

    fun getMeasureModelFactory(): MeasureModelFactory =
        MeasureModelFactory(getMeasureRepository())
}
