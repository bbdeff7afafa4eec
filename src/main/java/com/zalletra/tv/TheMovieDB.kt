/*
 * Declares TheMovieDB movie search as a Retrofit call that answers with an Rx Single, and the
 * results page it maps onto, whose property names match the JSON keys.
 */
package com.zalletra.tv

import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/** TheMovieDB's search API. */
interface TheMovieDB {
    /**
     * Retrofit leaves a null year out of the query.
     */
    @GET("search/movie")
    fun search(@Query("query") title: String, @Query("year") year: Int?, @Query("language") language: String): Single<TMDBSearchResults>
}

/** A page of TheMovieDB's search results. */
data class TMDBSearchResults(val page: Int, val results: List<Movie>, val total_results: Int, val total_pages: Int) {
    data class Movie(val id: Long, val title: String?, val release_date: String?, val overview: String?, val poster_path: String?)
}
