// Part of the stand-in for the app's backend (see ReplacementServer.kt): the guest assistant's
// endpoints (guests and their stays, requests and notes, stay events, push tokens), served from
// the tables "endusers", "stays", "requests", "requestNotes", "eventNotifications" and
// "deviceTokens" of the state, with "entities" and "voiceExtensions" of the seed.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Keeps guests, stays, requests, notes, stay events and push tokens as rows of the server's
 * tables; every change and most reads run inside server.locked, and rows are sent out as deep
 * copies with derived fields added. A guest POST reuses the row named by its id or inserts a new
 * one, and gives the guest a new accessToken each time. It then finds or inserts the stay for that
 * guest and entity and keeps the stay's id in sessionId, which is replaced by the stay itself when
 * the guest is served. A stay is served with its entity's voiceConfiguration and the
 * voiceExtensions row of its room. A request must name a known guest and a request type that the
 * target entity lists. Notes posted here are marked as sent by the user, and a listed request
 * counts only the unread notes not sent by the user. An event update of type Handled marks the
 * event processed, and each update gets an id one above the largest so far. Deleted push tokens
 * stay in the table with isDeleted set and are then answered as not found.
 */
object GuestAssistantEndpoints : Endpoints {

    override fun install(server: ReplacementServer) {
        endUsers(server)
        requests(server)
        eventNotifications(server)
        deviceTokens(server)
    }

    private fun now(): String = OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.long(name: String): Long? = get(name)?.takeUnless { it.isJsonNull }?.asLong

    private fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun idOf(id: Long?) = JsonObject().apply { addProperty("id", id) }

    private fun rows(server: ReplacementServer, table: String): List<JsonObject> = server.table(table).map { it.asJsonObject }

    // region Guests and stays (EndUsersApi, ApiApiInterface.EndUsers_*)

    private val userFields = listOf("code", "isDemo", "name", "email", "telephone", "country", "languageCode")
    private val stayFields = listOf("hospitality", "application", "platform", "mobileOS", "coordinates", "checkInDate",
            "checkOutDate", "room", "reservationNumber", "deviceIdentifier")

    private fun endUsers(server: ReplacementServer) {
        // Registers a guest (again, when the body holds the id of a known one) with the stay of its session.
        server.route("POST", "endusers") { req ->
            val body = req.jsonObject()
            val session = body.obj("session")
            val entityId = session?.obj("hospitality")?.long("id")
            when {
                body.str("code").isNullOrBlank() -> Response.badRequest("code is required")
                body.str("name").isNullOrBlank() -> Response.badRequest("name is required")
                entityId == null || server.find("entities", entityId) == null -> Response.badRequest("Unknown entity $entityId")
                else -> server.locked {
                    val user = body.long("id")?.let { server.find("endusers", it) }
                            ?: server.insert("endusers", JsonObject()).also { it.addProperty("userId", it["id"].asLong) }
                    userFields.forEach { name -> body.get(name)?.let { user.add(name, it) } }
                    user.addProperty("accessToken", UUID.randomUUID().toString())
                    val userId = user["id"].asLong
                    val stay = rows(server, "stays").firstOrNull { it.long("chatUserId") == userId && it.obj("hospitality")?.long("id") == entityId }
                            ?: server.insert("stays", JsonObject().apply { addProperty("chatUserId", userId) })
                    stayFields.forEach { name -> session.get(name)?.let { stay.add(name, it) } }
                    user.addProperty("sessionId", stay["id"].asLong)
                    Response.json(fullUser(server, user))
                }
            }
        }
        server.route("PATCH", "endusers/(\\d+)") { req ->
            val body = req.jsonObject()
            server.locked {
                val user = server.find("endusers", req.param(1).toLong())
                if (user == null) Response.notFound("No guest ${req.param(1)}")
                else {
                    listOf("name", "email", "telephone", "country", "languageCode").forEach { name -> body.get(name)?.let { user.add(name, it) } }
                    Response.json(fullUser(server, user))
                }
            }
        }
        server.route("GET", "endusers/(\\d+)/stays/(\\d+)") { req ->
            server.locked {
                val stay = stayOf(server, req)
                if (stay == null) Response.notFound("No stay ${req.param(2)} of guest ${req.param(1)}") else Response.json(fullStay(server, stay))
            }
        }
        server.route("PATCH", "endusers/(\\d+)/stays/(\\d+)") { req ->
            val body = req.jsonObject()
            server.locked {
                val stay = stayOf(server, req)
                if (stay == null) Response.notFound("No stay ${req.param(2)} of guest ${req.param(1)}")
                else {
                    listOf("hospitality", "application", "checkInDate", "checkOutDate", "room", "reservationNumber", "deviceIdentifier", "userId")
                            .forEach { name -> body.get(name)?.let { stay.add(name, it) } }
                    Response.json(fullStay(server, stay))
                }
            }
        }
    }

    private fun stayOf(server: ReplacementServer, req: Request): JsonObject? =
            server.find("stays", req.param(2).toLong())?.takeIf { it.long("chatUserId") == req.param(1).toLong() }

    /** The guest as the API shows it: with the stay of its session, without the server's own fields. */
    private fun fullUser(server: ReplacementServer, user: JsonObject): JsonObject = user.deepCopy().apply {
        remove("sessionId")?.takeUnless { it.isJsonNull }?.let { server.find("stays", it.asLong) }?.let { add("session", fullStay(server, it)) }
    }

    /** The stay with the VoIP settings of its entity and the extension of its room. */
    private fun fullStay(server: ReplacementServer, stay: JsonObject): JsonObject = stay.deepCopy().apply {
        val entityId = obj("hospitality")?.long("id")
        remove("chatUserId")?.let { add("chatUser", idOf(it.asLong)) }
        server.find("entities", entityId ?: -1)?.obj("appConfig")?.obj("voiceConfiguration")?.let { add("voiceConfiguration", it.deepCopy()) }
        rows(server, "voiceExtensions").firstOrNull { it.long("entityId") == entityId && it.str("room") == stay.str("room") }?.let { ext ->
            add("voiceExtension", JsonObject().apply { listOf("protocol", "roomNumber", "extension", "password").forEach { add(it, ext[it]) } })
        }
    }

    // endregion

    // region Requests and notes (NiceRequestsApi over ApiApiInterface.Requests_*)

    private fun requests(server: ReplacementServer) {
        server.route("POST", "requests") { req ->
            val body = req.jsonObject()
            val userId = body.obj("chatUser")?.long("id")
            val entityId = body.obj("targetEntity")?.long("id")
            val typeId = body.obj("type")?.long("id")
            server.locked {
                val type = server.find("entities", entityId ?: -1)?.getAsJsonArray("entityRequests")
                        ?.map { it.asJsonObject.obj("requestType") }?.firstOrNull { it?.long("id") == typeId }
                when {
                    userId == null || server.find("endusers", userId) == null -> Response.badRequest("Unknown guest $userId")
                    type == null -> Response.badRequest("Entity $entityId has no request type $typeId")
                    else -> {
                        val request = server.insert("requests", body.deepCopy().apply {
                            remove("id")
                            add("type", type.deepCopy())
                            addProperty("state", "OPEN")
                            addProperty("createdOn", now())
                            addProperty("updatedOn", now())
                        })
                        Response.json(fullRequest(server, request))
                    }
                }
            }
        }
        server.route("GET", "requests") { req ->
            val entityId = req.query("entityId")?.toLong()
            val userId = req.query("chatUserId")?.toLong()
            server.locked {
                Response.json(JsonArray().apply {
                    rows(server, "requests")
                            .filter { (entityId == null || it.obj("targetEntity")?.long("id") == entityId) && (userId == null || it.obj("chatUser")?.long("id") == userId) }
                            .sortedByDescending { it.long("id") }
                            .forEach { add(listedRequest(server, it)) }
                })
            }
        }
        server.route("GET", "requests/(\\d+)") { req ->
            server.locked { withRequest(server, req) { Response.json(fullRequest(server, it)) } }
        }
        server.route("PATCH", "requests/(\\d+)/state") { req ->
            val state = req.jsonObject().str("state")
            server.locked {
                withRequest(server, req) { request ->
                    if (state.isNullOrBlank()) Response.badRequest("state is required")
                    else {
                        request.addProperty("state", state)
                        request.addProperty("updatedOn", now())
                        Response.json(fullRequest(server, request))
                    }
                }
            }
        }
        server.route("POST", "requests/(\\d+)/notes") { req ->
            val text = req.jsonObject().str("text")
            server.locked {
                withRequest(server, req) { request ->
                    if (text.isNullOrBlank()) Response.badRequest("text is required")
                    else Response.json(server.insert("requestNotes", JsonObject().apply {
                        addProperty("requestId", request.long("id"))
                        addProperty("text", text)
                        addProperty("wasSentByUser", true)
                        addProperty("wasRead", false)
                        add("readOn", JsonNull.INSTANCE)
                        addProperty("createdOn", now())
                    }).deepCopy())
                }
            }
        }
        server.route("GET", "requests/(\\d+)/notes") { req ->
            server.locked { withRequest(server, req) { request -> Response.json(JsonArray().apply { notesOf(server, request).forEach { add(noteDto(it)) } }) } }
        }
        server.route("PATCH", "requests/(\\d+)/notes/(\\d+)/read") { req ->
            server.locked {
                withRequest(server, req) { request ->
                    val note = notesOf(server, request).firstOrNull { it.long("id") == req.param(2).toLong() }
                    if (note == null) Response.notFound("No note ${req.param(2)} in request ${req.param(1)}")
                    else {
                        if (note["wasRead"]?.asBoolean != true) {
                            note.addProperty("wasRead", true)
                            note.addProperty("readOn", now())
                        }
                        Response.json(note.deepCopy())
                    }
                }
            }
        }
    }

    private fun withRequest(server: ReplacementServer, req: Request, block: (JsonObject) -> Response): Response =
            server.find("requests", req.param(1).toLong())?.let(block) ?: Response.notFound("No request ${req.param(1)}")

    private fun notesOf(server: ReplacementServer, request: JsonObject): List<JsonObject> =
            rows(server, "requestNotes").filter { it.long("requestId") == request.long("id") }.sortedBy { it.str("createdOn") }

    private fun noteDto(note: JsonObject): JsonObject = note.deepCopy().apply { remove("requestId") }

    /** A request with the date of its last note. */
    private fun fullRequest(server: ReplacementServer, request: JsonObject): JsonObject = request.deepCopy().apply {
        val notes = notesOf(server, request)
        add("lastNoteCreatedOn", notes.lastOrNull()?.get("createdOn") ?: JsonNull.INSTANCE)
        add("notes", JsonArray().apply { notes.forEach { add(noteDto(it)) } })
    }

    /** A request of a list: with its count of staff notes the guest hasn't read, without its notes. */
    private fun listedRequest(server: ReplacementServer, request: JsonObject): JsonElement = fullRequest(server, request).apply {
        remove("notes")
        addProperty("unreadNotes", notesOf(server, request).count { it["wasSentByUser"]?.asBoolean == false && it["wasRead"]?.asBoolean != true })
    }

    // endregion

    // region Stay events (ApiEventNotifications)

    private fun eventNotifications(server: ReplacementServer) {
        server.route("GET", "event-notifications") { req ->
            val userId = req.query("userId")?.toLong()
            val processed = req.query("processed")?.toBoolean()
            server.locked {
                Response.json(JsonArray().apply {
                    rows(server, "eventNotifications")
                            .filter { (userId == null || it.long("userId") == userId) && (processed == null || (it["processed"]?.asBoolean ?: false) == processed) }
                            .forEach { add(it.deepCopy()) }
                })
            }
        }
        // An update of type Handled makes the event processed.
        server.route("POST", "event-notifications/(\\d+)/updates") { req ->
            val body = req.jsonObject()
            server.locked {
                val event = server.find("eventNotifications", req.param(1).toLong())
                when {
                    event == null -> Response.notFound("No event notification ${req.param(1)}")
                    body.str("type") !in listOf("Received", "Handled") -> Response.badRequest("Unknown update type ${body.str("type")}")
                    else -> {
                        val updates = event.getAsJsonArray("updateList") ?: JsonArray().also { event.add("updateList", it) }
                        val update = body.deepCopy().apply {
                            addProperty("id", (updates.mapNotNull { it.asJsonObject.long("id") }.maxOrNull() ?: 0L) + 1)
                            addProperty("createdAt", now())
                        }
                        updates.add(update)
                        if (body.str("type") == "Handled") event.addProperty("processed", true)
                        Response.json(update.deepCopy())
                    }
                }
            }
        }
    }

    // endregion

    // region Push tokens (RegisterTokenNetworkAPI)

    private fun deviceTokens(server: ReplacementServer) {
        server.route("POST", "push-notifications/device-token") { req ->
            val body = req.jsonObject()
            if (body.str("token").isNullOrBlank()) Response.badRequest("token is required")
            else server.locked {
                Response.json(server.insert("deviceTokens", body.deepCopy().apply {
                    remove("id")
                    addProperty("isDeleted", false)
                    addProperty("createdOn", now())
                    addProperty("updatedOn", now())
                }).deepCopy())
            }
        }
        server.route("PATCH", "push-notifications/device-token/(\\d+)") { req ->
            val body = req.jsonObject()
            server.locked {
                val token = liveToken(server, req)
                when {
                    token == null -> Response.notFound("No device token ${req.param(1)}")
                    body.str("token").isNullOrBlank() -> Response.badRequest("token is required")
                    else -> {
                        body.entrySet().filter { it.key != "id" }.forEach { (name, value) -> token.add(name, value) }
                        token.addProperty("updatedOn", now())
                        Response.json(token.deepCopy())
                    }
                }
            }
        }
        server.route("GET", "push-notifications/device-token/(\\d+)") { req ->
            server.locked { liveToken(server, req)?.let { Response.json(it.deepCopy()) } ?: Response.notFound("No device token ${req.param(1)}") }
        }
        server.route("DELETE", "push-notifications/device-token/(\\d+)") { req ->
            server.locked {
                val token = liveToken(server, req)
                if (token == null) Response.notFound("No device token ${req.param(1)}")
                else {
                    token.addProperty("isDeleted", true)
                    token.addProperty("updatedOn", now())
                    Response.empty()
                }
            }
        }
    }

    private fun liveToken(server: ReplacementServer, req: Request): JsonObject? =
            server.find("deviceTokens", req.param(1).toLong())?.takeIf { it["isDeleted"]?.asBoolean != true }

    // endregion
}
