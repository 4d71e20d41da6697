/*
 * Loads temperature records (SingleTempBean) from MyDataRepository in coroutines on viewModelScope
 * and publishes them through myData. The two-argument and year methods keep a list cached through
 * SpUtils under the key "SP_DATA_YEARS_TEMP". That list is treated as newest-first: index 0 holds
 * the latest datetime, and new records are put in front of it. Each public method runs through the
 * private launch wrapper, which logs a thrown error instead of emitting.
 */
package com.dravivex.cherry.ui.fragment.main.data.mytem

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dravivex.cherry.data.MyDataRepository
import com.dravivex.cherry.data.network.SingleLiveEvent
import com.dravivex.cherry.dbutils.SpUtils
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.global.getTimeOfYearStart
import com.dravivex.cherry.model.bean.QMeasBean
import com.dravivex.cherry.model.bean.SingleTempBean

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MyDataViewModel (private val repository: MyDataRepository) : ViewModel(){
    private val TAG = "TAG"
    /**
     * Gets each successful result; nothing is emitted when result.code is non-zero or a call
     * throws.
     */
    val myData = SingleLiveEvent<ArrayList<SingleTempBean>>()

    /**
     * Passes the query straight to the repository, with no caching.
     */
    fun selectMyData(body: QMeasBean) {
        launch(
            block = {
                val result = repository.selectMydataRepository(body)
                if (result.code == 0) myData.value = result.detail
            },
            onError = {
                UtilsLogs.d(TAG,it.message)
            }
        )
    }

    /**
     * Emits cached records from the newest down to the last one at or after beg. It fetches only
     * when the cache is empty, isDelete is set, or the newest cached record is older than now.
     */
    fun selectMyData(beg:Long,now:Long, isDelete:Boolean = false) {
        launch(
            block = {
                val yearData =
                    // 初始化
                    SpUtils.getDataList("SP_DATA_YEARS_TEMP", SingleTempBean::class.java) as ArrayList<SingleTempBean>
                if (yearData.isEmpty() || isDelete){
                    // Refetches from the start of the year and replaces the whole cache.
                    val result = repository.selectMydataRepository(QMeasBean(getTimeOfYearStart(), 500))

                if (result.code == 0) {
                    val yData = result.detail

                    // 存入当年
                    SpUtils.setDataList("SP_DATA_YEARS_TEMP",yData)

                    // last index whose record is not older than beg
                    val i = yData.indexOfLast { it.datetime >= beg }
                    // With records at 300, 200, 100 and beg 150, i is 1 and 300, 200 are emitted;
                    // if no record reaches beg, i is -1 and the list is empty.
                    myData.postValue(yData.filterIndexed { index, _ ->
                        index <=  i
                    } as ArrayList<SingleTempBean>)
                }
                    // Returns even when the fetch failed, so the branches below never index an
                    // empty cache.
                    return@launch
                }

                if (yearData[0].datetime>=now){
                    // The newest cached record is at or past now, so the cache is served without a
                    // request.
                    val i = yearData.indexOfLast { it.datetime >= beg }
                    val newList = yearData.filterIndexed { index, _ ->
                        index <=  i
                    } as ArrayList<SingleTempBean>
                    newList.forEach{
                        UtilsLogs.d("TAG",it.toString())
                    }
                    myData.postValue(newList)
                }else{
                    // fetch only records newer than the cached ones
                    val result = repository.selectMydataRepository(QMeasBean(yearData[0].datetime+1, 500))

                    if (result.code == 0) {
                        val dList = result.detail
                        // New records go in front so the list stays newest-first, then the merged
                        // list overwrites the cache.
                        val newList = (dList + yearData) as ArrayList<SingleTempBean>

                        SpUtils.setDataList("SP_DATA_YEARS_TEMP",newList)

                        val i = newList.indexOfLast { it.datetime >= beg }
                        myData.postValue(newList.filterIndexed { index, _ ->
                            index <=  i
                        } as ArrayList<SingleTempBean>)
                    }
                }
            },
            onError = {
                UtilsLogs.d(TAG,it.message)
            }
        )
    }

    /**
     * Serves the whole cache when datetime equals its newest record; otherwise it merges newer
     * records and emits the full list unfiltered. Only an empty cache falls back to body, and only
     * that result is saved and filtered to records at or after datetime.
     */
    fun selectMyDataYear(body: QMeasBean, datetime: Long) {
        launch(
            block = {
                var yearData =
                    SpUtils.getDataList("SP_DATA_YEARS_TEMP", SingleTempBean::class.java) as ArrayList<SingleTempBean>
                if (yearData.isNotEmpty()){
                    if (datetime == yearData[0].datetime){
                        // Setting value directly works because viewModelScope runs on the main
                        // dispatcher.
                        myData.value = yearData
                        return@launch
                    }

                    val result = repository.selectMydataRepository(QMeasBean(yearData[0].datetime+1, 500))

                    if (result.code == 0) {
                        val dList = result.detail
                        yearData = (dList + yearData) as ArrayList<SingleTempBean>
                    }
                    // Reached even if the fetch failed, so the old cache is still emitted.
                    myData.value = yearData

                }else{
                    val result = repository.selectMydataRepository(body)
                    if (result.code == 0) {
                        SpUtils.setDataList("SP_DATA_YEARS_TEMP", result.detail)
                        myData.value = result.detail.filter { it.datetime >= datetime } as ArrayList<SingleTempBean>

                    }
                }
            },
            onError = {
                UtilsLogs.d(TAG,it.message)
            }
        )
    }


    /**
     * Runs block in viewModelScope, so it is cancelled when the ViewModel is cleared, and routes
     * any Throwable it throws to onError.
     */
    private fun launch(block: suspend () -> Unit, onError: suspend (Throwable) -> Unit): Job {
        return viewModelScope.launch {
            try {
                block()
            } catch (e: Throwable) {
                onError(e)
            }
        }
    }
}
