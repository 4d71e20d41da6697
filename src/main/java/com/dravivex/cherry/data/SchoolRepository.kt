/*
 * Exposes school-related network calls as suspend functions. Each call switches to Dispatchers.IO
 * and delegates to one shared WenBanNetwork. The repository itself is a singleton, created lazily
 * on the first getInstance call.
 */
package com.dravivex.cherry.data

import com.dravivex.cherry.data.network.WenBanNetwork
import com.dravivex.cherry.data.postbean.PostCBind
import com.dravivex.cherry.data.postbean.PostCsubscribeSchool
import com.dravivex.cherry.model.bean.BeanAlisaLogin
import com.dravivex.cherry.model.bean.DetailStringBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SchoolRepository private constructor(
    private val network: WenBanNetwork
) {
    companion object {
        private var instance: SchoolRepository? = null

        /**
         * Uses double-checked creation, so only the network passed on the first call is kept and
         * later arguments are ignored.
         */
        fun getInstance(network: WenBanNetwork): SchoolRepository {
            if (instance == null) {
                synchronized(SchoolRepository::class.java) {
                    if (instance == null) {
                        instance = SchoolRepository(network)
                    }
                }
            }
            return instance!!
        }
    }

    /**
     * Sends a fixed login bean and returns the server's reply as a raw string.
     */
    suspend fun loginHosServer(): String = withContext(Dispatchers.IO) {
        return@withContext network.loginHosServer(BeanAlisaLogin("reporter", "YOUR_PASSWORD", "YOUR_APP_KEY"))
    }

    suspend fun cSubscribe(body: PostCsubscribeSchool): DetailStringBean = withContext(Dispatchers.IO) {
        return@withContext network.schoolSubscribe(body)
    }

    suspend fun cBind(body: PostCBind): String = withContext(Dispatchers.IO) {
        return@withContext network.schoolBind(body)
    }

}
