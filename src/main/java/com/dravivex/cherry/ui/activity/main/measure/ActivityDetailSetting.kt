/*
 * Shows the detail-setting screen: on creation it sets the layout, applies the Api28DisPlay
 * extension, then reads a SingleTempBean from the launching intent and logs its data field when
 * one is present.
 */
package com.dravivex.cherry.ui.activity.main.measure

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dravivex.cherry.R
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.global.Api28DisPlay
import com.dravivex.cherry.model.bean.SingleTempBean

class ActivityDetailSetting : AppCompatActivity() {

    private var saveData: SingleTempBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detailsetting)
        this.Api28DisPlay()
        getSaveData()
    }

    private fun getSaveData() {
        // The extra may be absent, so the cast is nullable and saveData then stays null and
        // nothing is logged.
        saveData = intent.getSerializableExtra("SingleTempBean") as SingleTempBean?
        if (saveData != null) {
            UtilsLogs.d("TAG_DS", saveData!!.data.toString())
        }
    }

}
