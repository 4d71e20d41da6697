/*
 * Fetches a login token, subscribes to a school and binds through the repository, publishing each
 * result to its own LiveData. Every public method runs its work through the private launch helper,
 * so failures are logged under TAG and the matching LiveData keeps its old value.
 */
package com.dravivex.cherry.ui.activity.school

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dravivex.cherry.data.SchoolRepository
import com.dravivex.cherry.data.postbean.PostCBind
import com.dravivex.cherry.data.postbean.PostCsubscribeSchool
import com.dravivex.cherry.dbutils.UtilsLogs
import com.dravivex.cherry.model.bean.DetailStringBean
import kotlinx.coroutines.launch
import org.json.JSONObject

class SchoolViewModel(private val repository: SchoolRepository) : ViewModel() {
    private val TAG = "TAG_SCHOOL"

    var schoolSubscribe = MutableLiveData<DetailStringBean>()
    var alisaLkmdTok = MutableLiveData<DetailStringBean>()
    var schoolBind = MutableLiveData<DetailStringBean>()
    var scanSn = MutableLiveData<String>()

    //获取用户的 LkmdTok
    fun getHosLkmdTok(state:Int = 0) {
        launch(
            {
                val detailBean = DetailStringBean()
                // The caller's state is passed back unchanged as code, next to the raw login
                // result.
                detailBean.code   = state
                detailBean.detail = repository.loginHosServer()
                alisaLkmdTok.value = detailBean
            }, { UtilsLogs.d(TAG,it.message) }
        )
    }

    //学校订阅
    fun schoolSubscribe(body: PostCsubscribeSchool) {
        launch(
            {
                schoolSubscribe.value = repository.cSubscribe(body)
            }, { UtilsLogs.d(TAG,it.message) }
        )
    }

    //绑定
    fun schoolBind(body: PostCBind) {
        launch(
            {
                    val ret = repository.cBind(body)
                    // The reply must be JSON with an int code and a string detail; otherwise
                    // JSONException is thrown and schoolBind stays unchanged.
                    val retJson = JSONObject(ret)
                    val code    = retJson.getInt("code")
                    val detailString = DetailStringBean()
                    detailString.code = code
                    detailString.detail = retJson.getString("detail")
                    schoolBind.value = detailString
            },{ UtilsLogs.d(TAG,it.message) }
        )
    }


    /**
     * viewModelScope runs on the main thread, so blocks may assign LiveData value directly; any
     * Throwable, cancellation included, goes to error.
     */
    private fun launch(
        block: suspend () -> Unit,
        error: suspend (Throwable) -> Unit
    ) = viewModelScope.launch {
        try {
            block()
        } catch (e: Throwable) {
            error(e)
        }
    }
}
