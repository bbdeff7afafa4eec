package com.zalletra.common

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets the User-Agent of each request: "<package>/<version> (Android <release>; <model>)".
 */
class UserAgentInterceptorRequest(private val userAgent: String) : Interceptor {
    /**
     * header() replaces any User-Agent already on the request, so this value is always the one
     * sent.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())

    companion object {
        @JvmStatic
        fun fromContext(context: Context): Interceptor {
            // A failed package lookup or a null versionName shows as "?" instead of failing the
            // client's setup.
            val version = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                null
            }
            return UserAgentInterceptorRequest("${context.packageName}/${version ?: "?"} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})")
        }
    }
}
