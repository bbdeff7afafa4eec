// Part of the stand-in for the app's backend (see ReplacementServer.kt): the home header's
// weather at an entity (its "weather" value in the seed, or clear at 21 ºC).
package backend

import com.google.gson.JsonObject

object HomeEndpoints : Endpoints {
    override fun install(server: ReplacementServer) {
        server.route("GET", "entities/(\\d+)/weather") { req ->
            val entity = server.find("entities", req.param(1).toLong())
            if (entity == null) Response.notFound("No entity ${req.param(1)}")
            else Response.json(server.locked {
                entity["weather"]?.takeUnless { it.isJsonNull } ?: JsonObject().apply {
                    add("main", JsonObject().apply { addProperty("temp", 21.0) })
                    add("weather", JsonObject().apply { addProperty("condition", "clear") })
                }
            })
        }
    }
}
