/*
 * Saves SingleTempBean lists through SpUtils under one fixed key.
 */
package com.dravivex.cherry.data.db

import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.model.bean.SingleTempBean

class YearDataDao {

    fun saveList(tempList: List<SingleTempBean>?) {
        // Null or empty input writes nothing, so an earlier saved list stays.
        if (tempList != null && tempList.isNotEmpty()) {
            SpUtils.setDataList("SP_DATA_YEARS_TEMP", tempList)
        }
    }

}
