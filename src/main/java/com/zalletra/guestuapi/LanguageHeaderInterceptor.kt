package com.zalletra.guestuapi

import com.zalletra.app.AppObservables
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

/**
 * Sends the app's current language as the Accept-Language of each request (the device's
 * language until the app has chosen one).
 */
class LanguageHeaderInterceptor : Interceptor {

    /**
     * Written on the subscription's thread and read on OkHttp's threads.
     */
    @Volatile
    private var language: String? = null

    /**
     * Errors are ignored, so the last language received stays in use.
     */
    private val subscription = AppObservables.currentLanguage.subscribe({ language = it }, { })

    override fun intercept(chain: Interceptor.Chain): Response {
        // Null or blank falls back to the device language, e.g. "en".
        val lang = language?.takeIf { it.isNotBlank() } ?: Locale.getDefault().language
        return chain.proceed(chain.request().newBuilder().header("Accept-Language", lang).build())
    }
}
