/*
 * Checks that the TheMovieDB title search, served from the replacement server's tmdb/ path,
 * narrows results by year: 1999 gives only movie 603, and 2010 gives none.
 */
package com.zalletra.tv

import backend.ReplacementServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J36: TheMovieDB search, against the replacement of its search endpoint. */
@RunWith(RobolectricTestRunner::class)
class TheMovieDBClientTest {
    @Test
    fun searchGivesTheMoviesOfATitleAndYear() {
        // The client's base URL is read from a system property, which is set here before the
        // client is created.
        System.setProperty(TheMovieDBClient.URL_PROPERTY, ReplacementServer.start() + "tmdb/")
        val client = TheMovieDBClient("test-key")
        assertEquals(listOf(603L), client.search("matrix", 1999).blockingGet().results.map { it.id })
        assertEquals(0, client.search("matrix", 2010).blockingGet().total_results)
    }
}
