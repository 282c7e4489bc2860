/*
 * Reports whether the active network is a connected Wi-Fi network, using the older NetworkInfo
 * API; no connectivity service or no active network gives false.
 */
package com.alrono.kangsaini.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtil {

    /**
     * 当前连接是否为 Wi-Fi
     */
    @Suppress("DEPRECATION")
    fun isWifi(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val info = manager.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
