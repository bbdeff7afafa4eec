// Part of the stand-in for the app's backend (see ReplacementServer.kt): the application, entity
// and entity-configuration endpoints (services.API and ApiApiInterface.Entities_GetAppConfigurations),
// served from the "applications" and "entities" tables of the state.
package backend

import com.google.gson.JsonObject

/**
 * Finds applications by PIN or id and entities by id, and answers only copies of stored data; an
 * entity is served without its appConfig, which has its own route.
 */
object EntityEndpoints : Endpoints {
    override fun install(server: ReplacementServer) {
        server.route("GET", "applications/pin/([^/]+)") { req ->
            val pin = req.param(1)
            val app = server.locked {
                server.table("applications").map { it.asJsonObject }
                    .firstOrNull { it["pin"]?.takeUnless { p -> p.isJsonNull }?.asString == pin }
            }
            if (app == null) Response.notFound("No application for this PIN")
            else Response.json(JsonObject().apply { addProperty("applicationId", app["id"].asInt) })
        }
        server.route("GET", "applications/(\\d+)/configuration") { req ->
            val config = server.locked {
                server.find("applications", req.param(1).toLong())?.getAsJsonObject("configuration")?.deepCopy()
            }
            if (config == null) Response.notFound("No configuration for application ${req.param(1)}")
            else Response.json(config)
        }
        server.route("GET", "entities/(\\d+)/config/app") { req ->
            val config = server.locked {
                server.find("entities", req.param(1).toLong())?.getAsJsonObject("appConfig")?.deepCopy()
            }
            if (config == null) Response.notFound("No app configuration for entity ${req.param(1)}")
            else Response.json(config)
        }
        server.route("GET", "entities/(\\d+)") { req ->
            val entity = server.locked {
                server.find("entities", req.param(1).toLong())?.deepCopy()?.apply { remove("appConfig") }
            }
            if (entity == null) Response.notFound("No entity ${req.param(1)}")
            else Response.json(entity)
        }
    }
}
