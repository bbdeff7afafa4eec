// Part of the stand-in for the app's backend (see ReplacementServer.kt): the content service that
// pt.beware.RouteCore reads, translations by language and routes by app section, served from the
// "translations" and "routes" values of the state.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object ContentEndpoints : Endpoints {
    override fun install(server: ReplacementServer) {
        server.route("GET", "translations/([a-z]+)") { req ->
            val texts = server.locked { server.state.getAsJsonObject("translations").getAsJsonObject(req.param(1))?.deepCopy() }
            if (texts == null) Response.notFound("No translations in ${req.param(1)}") else Response.json(texts)
        }
        server.route("GET", "routes") { req ->
            val section = req.query("section")
            val routes = server.locked {
                server.table("routes").map { it.asJsonObject }.filter { it["appSectionCode"].asString == section }
            }
            Response.json(JsonObject().apply {
                addProperty("baseMultimediaUrl", ReplacementServer.start() + "media/")
                add("routes", JsonArray().apply { routes.forEach { add(it) } })
            })
        }
    }
}
