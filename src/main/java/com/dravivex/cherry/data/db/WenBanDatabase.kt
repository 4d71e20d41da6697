/*
 * Lazily creates one YearDataDao on first request and returns that same instance afterwards.
 */
package com.dravivex.cherry.data.db

object WenBanDatabase {

    private var yearDataDao: YearDataDao? = null

    fun getYearData(): YearDataDao {
        if (yearDataDao == null) {
            yearDataDao = YearDataDao()
        }
        return yearDataDao!!
    }
}
