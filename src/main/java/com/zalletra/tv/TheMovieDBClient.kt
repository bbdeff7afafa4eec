package com.zalletra.tv

import com.zalletra.tv.utils.AddQueryParamInterceptor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every request built from this client gets the key added as an "api_key" query parameter by the
 * interceptor, so callers never pass it themselves. The key and the base URL are settings: the
 * Java system properties `zalletra.tmdb.key` and `zalletra.tmdb.url` (tests point it at the
 * replacement backend).
 */
class TheMovieDBClient(private val apiKey: String = System.getProperty(KEY_PROPERTY) ?: "") {

    companion object {
        private val TAG = TheMovieDBClient::class.java.simpleName
        const val KEY_PROPERTY = "zalletra.tmdb.key"
        const val URL_PROPERTY = "zalletra.tmdb.url"
    }

    /**
     * Lazy, so the HTTP client is only built on the first request; BODY logging prints whole
     * responses, and the key shows in the logged URL.
     */
    private val apiClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .addInterceptor(AddQueryParamInterceptor("api_key", apiKey))
                .addInterceptor(okHttpLogger(TAG, HttpLoggingInterceptor.Level.BODY))
                .build()
    }

    val service: TheMovieDB by lazy {
        Retrofit.Builder()
                .baseUrl(System.getProperty(URL_PROPERTY) ?: "https://api.themoviedb.org/3/")
                .client(apiClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build()
                .create(TheMovieDB::class.java)
    }

    fun search(title: String, year: Int?, lang: String = "en-US"): Single<TMDBSearchResults> {
        // The async call adapter already runs the call off the caller's thread; subscribeOn puts
        // the subscription on the io scheduler, and callers pick their own observe scheduler.
        return service.search(title, year, lang).subscribeOn(Schedulers.io())
    }
}
