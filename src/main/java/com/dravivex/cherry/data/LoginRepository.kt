/*
 * Keeps one shared LoginRepository around a WenBanNetwork, built on the first getInstance call.
 */
package com.dravivex.cherry.data

import com.dravivex.cherry.data.network.WenBanNetwork

class LoginRepository private constructor(private val network: WenBanNetwork){
    companion object{
        private var instance:LoginRepository? = null
        fun getInstance(network:WenBanNetwork) =
            instance ?: synchronized(LoginRepository::class.java){
                // Rechecked under the lock so racing first callers build one instance; later
                // network arguments are ignored.
                if (instance == null){
                    instance = LoginRepository(network)
                }
                instance
            }?:throw NullPointerException()
    }
}
