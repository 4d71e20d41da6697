/*
 * A ConnectivityManager network callback that logs at error level when a network becomes available
 * or is lost.
 */
package com.dravivex.cherry.dbutils

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

class NetworkCallbackImpl : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        UtilsLogs.e(TAG, "网络连接了")
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        UtilsLogs.e(TAG, "网络断开了")
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities)
        //网络状态发生改变，比如wifi切换到telephone
        if(networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        }
    }

    companion object {
        /**
         * The log tag is shared by all three callbacks.
         */
        private const val TAG = "NetworkCallbackImpl"
    }
}
