/*
 * A ViewModel that holds token LiveData and runs its work through a private launch helper. The
 * helper runs a suspend block in viewModelScope and sends any thrown error to a toast showing its
 * message.
 */
package com.dravivex.cherry.ui.activity.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dravivex.cherry.data.LoginRepository
import com.dravivex.cherry.data.postbean.PostUid
import com.dravivex.cherry.dbutils.UtilsToast
import com.dravivex.cherry.global.MyApplication

import kotlinx.coroutines.launch

class LoginViewModel(private val repository: LoginRepository) : ViewModel() {

    var lkmdTok: MutableLiveData<String> = MutableLiveData()

    fun getLkmdTok(path: String, uidBean: PostUid) {
        launch(
            block = {
            },
            error = {
                UtilsToast.showToast(MyApplication.mContext, it.message)
            }
        )
    }

    /**
     * The coroutine is cancelled along with the ViewModel and returns its Job. Because Throwable
     * is caught, a CancellationException also reaches error.
     */
    private fun launch(
        block: suspend () -> Unit,
        error: suspend (Throwable) -> Unit
    ) =
        viewModelScope.launch {
            try {
                block()
            } catch (e: Throwable) {
                error(e)
            }
        }

}
