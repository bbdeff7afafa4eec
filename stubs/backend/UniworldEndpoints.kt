// Part of the stand-in for the app's backend (see ReplacementServer.kt): the Uniworld excursions
// service (UniworldApi, at the entity's uniworld_url, e.g. <server>/uniworld/), served from the
// "excursions" table of the state: each excursion runs on the weekdays it lists.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter

object UniworldEndpoints : Endpoints {
    override fun install(server: ReplacementServer) {
        // UniworldApi.listExcursions: the tenant's excursions with their days between from and to.
        server.route("GET", "uniworld/excursions") { req ->
            val tenant = req.query("tenant") ?: return@route Response.badRequest("tenant is missing")
            val from = req.query("from")?.let { LocalDate.parse(it, DateTimeFormatter.BASIC_ISO_DATE) }
            val to = req.query("to")?.let { LocalDate.parse(it, DateTimeFormatter.BASIC_ISO_DATE) }
            if (from == null || to == null) return@route Response.badRequest("from and to are needed (yyyyMMdd)")
            val data = JsonObject()
            server.locked {
                server.table("excursions").map { it.asJsonObject }.filter { it["tenant"].asString == tenant }.forEach { excursion ->
                    val weekdays = excursion.getAsJsonArray("weekdays").map { DayOfWeek.valueOf(it.asString) }
                    val days = JsonArray()
                    generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }
                        .filter { it.dayOfWeek in weekdays }.forEach { days.add(it.toString()) }
                    data.add(excursion["code"].asString, JsonObject().apply { add("availableDays", days) })
                }
            }
            Response.json(JsonObject().apply { add("data", data) })
        }
    }
}
