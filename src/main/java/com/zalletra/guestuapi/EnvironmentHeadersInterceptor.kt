/*
 * Adds a fixed set of identifying headers to every outgoing request. fromContext reads the package
 * info and the Build fields once, when the interceptor is built, and intercept copies that map
 * onto each request.
 */
package com.zalletra.guestuapi

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Tells the server where a request comes from: the app's package and version, the OS and the
 * device model.
 */
class EnvironmentHeadersInterceptor(private val headers: Map<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // header replaces any earlier value with the same name instead of adding a second one.
        headers.forEach { (name, value) -> builder.header(name, value) }
        return chain.proceed(builder.build())
    }

    companion object {
        @JvmStatic
        fun fromContext(context: Context): EnvironmentHeadersInterceptor {
            // If the version lookup fails, the result is null and the header is sent as "unknown".
            val version = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                null
            }
            // linkedMapOf keeps insertion order, so the headers are applied in the order listed.
            return EnvironmentHeadersInterceptor(linkedMapOf(
                "X-App-Package" to context.packageName,
                "X-App-Version" to (version ?: "unknown"),
                "X-OS" to "Android ${Build.VERSION.RELEASE}",
                "X-Device" to "${Build.MANUFACTURER} ${Build.MODEL}"
            ))
        }
    }
}
