// Part of the stand-in for the app's backend (see ReplacementServer.kt): the link service of the
// restaurant QR codes (deeplink.LinkEndpoints), served from the "links" table of the state.
package backend

object DeeplinkEndpoints : Endpoints {
    override fun install(server: ReplacementServer) {
        server.route("GET", "deeplink/api/link/([A-Za-z0-9]+)") { req ->
            val link = server.locked {
                server.table("links").map { it.asJsonObject }.firstOrNull { it["code"].asString == req.param(1) }?.deepCopy()
            }
            if (link == null) Response.notFound("No link ${req.param(1)}") else Response.json(link)
        }
    }
}
