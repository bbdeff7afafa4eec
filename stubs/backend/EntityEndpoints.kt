// Part of the stand-in for the app's backend (see ReplacementServer.kt): the entity and
// entity-configuration endpoints, served from the "entities" table of the state.
package backend

import com.google.gson.JsonObject

object EntityEndpoints : Endpoints {
    override fun install(server: ReplacementServer) {
        // ApiApiInterface.Entities_GetAppConfigurations
        server.route("GET", "entities/(\\d+)/config/app") { req ->
            val entity = server.find("entities", req.param(1).toLong())
            val config = server.locked { entity?.getAsJsonObject("appConfig")?.deepCopy() }
            if (config == null) Response.notFound("No app configuration for entity ${req.param(1)}")
            else Response.json(config)
        }
        server.route("GET", "entities/(\\d+)") { req ->
            val entity = server.find("entities", req.param(1).toLong())
            if (entity == null) Response.notFound("No entity ${req.param(1)}")
            else Response.json(withoutConfig(server, entity))
        }
    }

    private fun withoutConfig(server: ReplacementServer, entity: JsonObject): JsonObject =
        server.locked { entity.deepCopy().apply { remove("appConfig") } }
}
