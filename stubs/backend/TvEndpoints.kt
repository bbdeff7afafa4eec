// Part of the stand-in for the app's backend (see ReplacementServer.kt): TheMovieDB's movie search
// (TheMovieDBClient, with its base URL set to <server>/tmdb/), over the "tmdbMovies" table.
package backend

object TvEndpoints : Endpoints {
    override fun install(server: ReplacementServer) {
        // Movies whose title holds the query (any case), of the year when given; one page.
        server.route("GET", "tmdb/search/movie") { req ->
            if (req.query("api_key").isNullOrEmpty()) return@route Response.error(401, "Invalid API key")
            val query = req.query("query") ?: return@route Response.badRequest("query is missing")
            val year = req.query("year")
            val results = server.locked {
                server.table("tmdbMovies").map { it.asJsonObject }.filter {
                    it["title"].asString.contains(query, ignoreCase = true) && (year == null || it["release_date"].asString.startsWith(year))
                }
            }
            Response.json(mapOf("page" to 1, "results" to results, "total_results" to results.size, "total_pages" to 1))
        }
    }
}
