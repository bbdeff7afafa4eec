// Part of the stand-in for the app's backend (see ReplacementServer.kt): the check-in services.
// - the Nonius cloud backend (base URL = the entity's backendNonius, pointed at "<server>nonius/"):
//   login with the hashed credentials, room info of a reservation, and the front desk's checkout;
// - the hub's stays of a reservation (Server.api, "hub/entities/{id}/stays"), signed with a salt;
// - the hub's BGuest reservations and their guest profiles;
// - Pestana's reservation search and guest pre-check-in (Server.api, "pestana/…").
// Stays live in the "checkinStays" table, BGuest reservations in "bguestReservations" and Pestana
// reservations in "pestanaReservations" (seeded from seed-checkin.json). Their dates are kept as
// days from today (arrivalInDays, departureInDays) and served as dates and times of this machine.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * Answers the check-in routes from in-memory tables: handlers read rows through server.table and
 * make every change inside server.locked. The Nonius login and the hub stays each rebuild a hex
 * digest from the request's fields and a fixed key, MD5 for Nonius and SHA-256 with a required
 * non-empty salt for the hub, and compare it with the sent hash. The Nonius login also refuses a
 * ts more than 300 seconds away from this machine's clock. A checkout flag on a stay makes later
 * Nonius logins answer checked_out and leaves that stay out of hub results. Stored day offsets are
 * served as ISO offset date-times in the system zone, at 14:00 for arrival and 11:00 for
 * departure. Last names are matched trimmed and ignoring case.
 */
object CheckinEndpoints : Endpoints {
    /** The keys that the app signs its requests with (its own constants). */
    private const val NONIUS_HASH_KEY = "HASH_KEY_PLACEHOLDER"
    private const val HUB_SHARED_SECRET = "SHARED_SECRET_PLACEHOLDER"
    /** How old a signed Nonius login may be, in seconds. */
    private const val MAX_AGE_SECONDS = 300L

    override fun install(server: ReplacementServer) {
        server.route("GET", "nonius/authenticate") { req -> noniusAuthenticate(server, req) }
        server.route("GET", "nonius/roominfo") { req ->
            val stay = stays(server).firstOrNull { it.str("reservationNumber") == req.query("res") }
            if (stay == null) Response.notFound("No reservation ${req.query("res")}")
            else Response.json(JsonObject().apply {
                addProperty("guestName", listOfNotNull(stay.str("firstName"), stay.str("lastName")).joinToString(" "))
                addProperty("guestTitle", stay.str("title"))
                addProperty("arrivalDate", arrival(stay))
                addProperty("checkInDate", arrival(stay))
                addProperty("departureDate", departure(stay))
            })
        }
        // The front desk checks the guest out: later logins of this reservation are refused.
        server.route("POST", "nonius/checkout") { req ->
            val found = stays(server).filter { it.str("reservationNumber") == req.query("res") }
            server.locked { found.forEach { it.addProperty("checkedOut", true) } }
            if (found.isEmpty()) Response.notFound("No reservation ${req.query("res")}") else Response.empty()
        }

        server.route("GET", "hub/entities/(\\d+)/stays") { req -> hubStays(server, req) }

        server.route("GET", "hub/bguest/reservations") { req ->
            val row = server.table("bguestReservations").map { it.asJsonObject }.firstOrNull {
                it.getAsJsonObject("providers").str("reservation").equals(req.query("reservation"), true) &&
                    it.getAsJsonObject("reservation").str("lastName").equals(req.query("last_name")?.trim(), true)
            }
            if (row == null) Response.notFound("No reservation") else Response.json(server.locked {
                row.deepCopy().apply {
                    remove("profiles")
                    getAsJsonObject("reservation").apply {
                        addProperty("periodStart", arrival(this))
                        addProperty("periodEnd", departure(this))
                    }
                }
            })
        }
        server.route("GET", "hub/bguest/reservations/([^/]+)/profiles") { req ->
            val row = server.table("bguestReservations").map { it.asJsonObject }
                .firstOrNull { it.getAsJsonObject("providers").str("reservation") == req.param(1) }
            if (row == null) Response.notFound("No reservation ${req.param(1)}")
            else Response.json(JsonObject().apply { add("profiles", server.locked { row["profiles"].deepCopy() }) })
        }

        server.route("GET", "pestana/hotels/([^/]+)/reservations") { req ->
            val row = pestana(server, req.param(1)).firstOrNull {
                it.str("number") == req.query("reservation")?.trim() &&
                    it.str("lastName").equals(req.query("last_name")?.trim(), true)
            }
            if (row == null) Response.notFound("No reservation") else Response.json(server.locked { withDates(row) })
        }
        // Pre-check-in: the guests' names are stored on the reservation, which is returned.
        server.route("POST", "pestana/hotels/([^/]+)/reservations/([^/]+)/precheckin") { req ->
            val row = pestana(server, req.param(1)).firstOrNull { it.str("reservationNumber") == req.param(2) }
            val guests = req.jsonObject().getAsJsonArray("guests")
            when {
                row == null -> Response.notFound("No reservation ${req.param(2)}")
                guests == null || guests.any { g -> g.asJsonObject.str("firstname").isNullOrBlank() || g.asJsonObject.str("lastname").isNullOrBlank() } ->
                    Response.badRequest("Every guest needs a first and a last name")
                else -> Response.json(server.locked {
                    row.add("guests", guests)
                    row.addProperty("preCheckedIn", true)
                    withDates(row)
                })
            }
        }
    }

    private fun noniusAuthenticate(server: ReplacementServer, req: Request): Response {
        val room = req.query("room") ?: ""
        val mac = req.query("mac") ?: ""
        val ts = req.query("ts") ?: ""
        val lastName = req.query("last_name") ?: ""
        val expected = hex("MD5", listOf(room, mac, ts, lastName.lowercase(), NONIUS_HASH_KEY).joinToString("&"))
        val age = ts.toLongOrNull()?.let { System.currentTimeMillis() / 1000 - it }
        if (expected != req.query("hash") || age == null || age !in -MAX_AGE_SECONDS..MAX_AGE_SECONDS) return noniusError("invalid_hash")

        val res = req.query("res")?.trim()?.takeIf { it.isNotEmpty() }
        val stay = stays(server).firstOrNull {
            it.str("lastName").equals(lastName.trim(), true) &&
                (if (room.isNotBlank()) it.str("room") == room.trim() else res != null && it.str("reservationNumber") == res)
        } ?: return noniusError("not_found")
        if (stay["checkedOut"]?.asBoolean == true) return noniusError("checked_out")
        return Response.json(JsonObject().apply {
            addProperty("status", "ok")
            addProperty("reservationNr", stay.str("reservationNumber"))
            addProperty("roomNr", stay.str("room"))
        })
    }

    private fun noniusError(error: String) = Response.json(JsonObject().apply {
        addProperty("status", "error")
        addProperty("error", error)
    })

    private fun hubStays(server: ReplacementServer, req: Request): Response {
        val entityId = req.param(1)
        val lastName = req.query("last_name") ?: ""
        val room = req.query("room")
        val reservation = req.query("reservation")
        val expected = hex("SHA-256", entityId + (room ?: reservation ?: "") + lastName + HUB_SHARED_SECRET + (req.query("salt") ?: ""))
        if (req.query("salt").isNullOrEmpty() || expected != req.query("hash")) return Response.error(401, "Bad signature")

        val found = stays(server).filter {
            it["entityId"]?.asLong == entityId.toLong() && it["checkedOut"]?.asBoolean != true &&
                it.str("lastName").equals(lastName.trim(), true) &&
                (if (room != null) it.str("room") == room.trim() else it.str("reservationNumber") == reservation?.trim())
        }
        return Response.json(JsonArray().apply { found.forEach { add(hubStay(it)) } })
    }

    private fun hubStay(s: JsonObject) = JsonObject().apply {
        add("id", s["id"])
        addProperty("tenant", "entity-${s["entityId"]}")
        add("mapper", JsonObject().apply { addProperty("booking", s.str("reservationNumber")) })
        addProperty("accountId", s.str("accountId"))
        addProperty("state", 1)
        addProperty("roomNumber", s.str("room"))
        addProperty("arrival", arrival(s))
        addProperty("departure", departure(s))
        add("guest", JsonObject().apply {
            addProperty("title", s.str("title"))
            addProperty("name", listOfNotNull(s.str("firstName"), s.str("lastName")).joinToString(" "))
            addProperty("firstName", s.str("firstName"))
            addProperty("lastName", s.str("lastName"))
        })
        add("rights", JsonObject().apply { add("hasExpressCheckout", s["expressCheckout"]) })
        add("extended", JsonObject().apply {
            addProperty("email", s.str("email"))
            addProperty("phone_number", s.str("phone"))
            addProperty("reservation_number", s.str("reservationNumber"))
        })
    }

    private fun day(row: JsonObject, key: String, hour: Int): String? = row[key]?.takeUnless { it.isJsonNull }?.asLong?.let {
        ZonedDateTime.of(LocalDate.now().plusDays(it), LocalTime.of(hour, 0), ZoneId.systemDefault())
            .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    }

    private fun arrival(row: JsonObject) = day(row, "arrivalInDays", 14)
    private fun departure(row: JsonObject) = day(row, "departureInDays", 11)

    private fun withDates(row: JsonObject) = row.deepCopy().apply {
        addProperty("arrival", arrival(row))
        addProperty("departure", departure(row))
    }

    private fun stays(server: ReplacementServer) = server.table("checkinStays").map { it.asJsonObject }

    private fun pestana(server: ReplacementServer, hotel: String) =
        server.table("pestanaReservations").map { it.asJsonObject }.filter { it.str("hotel") == hotel }

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun hex(algorithm: String, text: String) =
        MessageDigest.getInstance(algorithm).digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
