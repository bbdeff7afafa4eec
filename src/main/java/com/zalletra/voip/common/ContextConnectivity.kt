/*
 * Context extensions that fetch the ConnectivityManager; hasInternet is false when no active
 * network exists.
 */
package com.zalletra.voip.common

import android.content.Context
import android.net.ConnectivityManager

val Context.connectivityService get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
val Context.hasInternet get() = connectivityService.activeNetworkInfo?.isConnected ?: false
