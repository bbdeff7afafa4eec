// Part of the stand-in for the app's backend (see ReplacementServer.kt): the door-lock backend
// (doorlock/setup, doorlock/keys), kept in the tables "doorlock_setups" and "doorlock_keys", and
// the lock vendor's credential service that the ASSA ABLOY SDK stand-in talks to
// (MobileKeysService, table "mobilekeys_endpoints"). A setup gets its invitation id, and a key its
// credential id, on the first poll (GET) after it was created, never in the POST's answer. The
// tenants and their lock service codes come from backend/seed-doorlock.json.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.OffsetDateTime
import java.util.UUID

object DoorLockEndpoints : Endpoints {
    private const val SETUPS = "doorlock_setups"
    private const val KEYS = "doorlock_keys"

    override fun install(server: ReplacementServer) {
        server.route("POST", "doorlock/setup") { req ->
            val body = req.jsonObject()
            val missing = listOf("tenant", "device_id", "room_number").filter { body.text(it) == null }
            if (missing.isNotEmpty()) return@route Response.badRequest("Missing $missing")
            val row = JsonObject().apply {
                addProperty("tentant", body.text("tenant"))
                addProperty("device_id", body.text("device_id"))
                addProperty("room_number", body.text("room_number"))
                addProperty("last_modified", OffsetDateTime.now().toString())
            }
            accept(server, row, body.text("tenant")!!)
            Response.json(server.locked { server.insert(SETUPS, row).deepCopy() })
        }
        server.route("GET", "doorlock/setup/(\\d+)") { req ->
            val setup = server.find(SETUPS, req.param(1).toLong()) ?: return@route Response.notFound("No setup ${req.param(1)}")
            server.locked {
                if (setup.text("state") == "created" && setup.text("invitation_id") == null) {
                    setup.addProperty("invitation_id", MobileKeysService.createInvitation())
                    setup.addProperty("state", "ready")
                    setup.addProperty("last_modified", OffsetDateTime.now().toString())
                }
                Response.json(setup.deepCopy())
            }
        }
        server.route("POST", "doorlock/keys") { req ->
            val body = req.jsonObject()
            val missing = listOf("tenant", "device_id", "room_number", "arrival_date", "departure_date").filter { body.text(it) == null }
            if (missing.isNotEmpty()) return@route Response.badRequest("Missing $missing")
            val row = JsonObject().apply {
                listOf("tenant", "device_id", "room_number").forEach { addProperty(it, body.text(it)) }
                add("arrival_date", body["arrival_date"])
                add("departure_date", body["departure_date"])
            }
            accept(server, row, body.text("tenant")!!)
            Response.json(server.locked { server.insert(KEYS, row).deepCopy() })
        }
        server.route("GET", "doorlock/keys/(\\d+)") { req ->
            val key = server.find(KEYS, req.param(1).toLong()) ?: return@route Response.notFound("No key ${req.param(1)}")
            server.locked {
                if (key.text("state") == "created" && key.text("credential_id") == null) {
                    key.addProperty("credential_id", issueCredential(server, key))
                    key.addProperty("state", "accepted")
                }
                Response.json(key.deepCopy())
            }
        }
        server.route("DELETE", "doorlock/keys/(\\d+)") { req ->
            val key = server.find(KEYS, req.param(1).toLong()) ?: return@route Response.notFound("No key ${req.param(1)}")
            server.locked {
                key.text("credential_id")?.let { MobileKeysService.revokeKey(it) }
                key.add("credential_id", null)
                key.addProperty("state", "deleted")
            }
            Response.empty()
        }
    }

    /** A known tenant's request is "created"; an unknown tenant's is "denied" with an error. */
    private fun accept(server: ReplacementServer, row: JsonObject, tenant: String) {
        if (lockServiceCode(server, tenant) != null) {
            row.addProperty("state", "created")
        } else {
            row.addProperty("state", "denied")
            row.addProperty("error", "Unknown tenant $tenant")
        }
    }

    private fun lockServiceCode(server: ReplacementServer, tenant: String): Int? = server.locked {
        server.table("doorlockTenants").map { it.asJsonObject }
            .firstOrNull { it.text("tenant") == tenant }?.get("lock_service_code")?.asInt
    }

    /**
     * A device that was set up with an invitation (ASSA ABLOY) gets its key issued to that endpoint,
     * labelled "Room <room>|<lock service code>"; any other device (Salto) gets the key data itself.
     */
    private fun issueCredential(server: ReplacementServer, key: JsonObject): String {
        val invitation = server.table(SETUPS).map { it.asJsonObject }
            .lastOrNull { it.text("device_id") == key.text("device_id") && it.text("tentant") == key.text("tenant") && it.text("invitation_id") != null }
            ?.text("invitation_id")
        return if (invitation != null) {
            val code = lockServiceCode(server, key.text("tenant")!!)
            MobileKeysService.issueKey(invitation, "Room ${key.text("room_number")}|$code")
        } else {
            UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "")
        }
    }
}

/**
 * The lock vendor's credential service, as the ASSA ABLOY SDK stand-in sees it: invitation codes,
 * the endpoints (phones) set up with them, and the keys issued to each endpoint.
 */
object MobileKeysService {
    private const val ENDPOINTS = "mobilekeys_endpoints"
    private val server get() = ReplacementServer

    fun createInvitation(): String = server.locked {
        val code = UUID.randomUUID().toString().replace("-", "").take(16).uppercase().chunked(4).joinToString("-")
        server.insert(ENDPOINTS, JsonObject().apply {
            addProperty("invitation_code", code)
            addProperty("registered", false)
            add("keys", JsonArray())
        })
        code
    }

    /** Sets up an endpoint with an unused invitation code; null when the code is unknown or used. */
    fun registerEndpoint(invitationCode: String?): Long? = server.locked {
        val row = endpoints().firstOrNull { it.text("invitation_code") == invitationCode && !it["registered"].asBoolean }
        row?.addProperty("registered", true)
        row?.get("id")?.asLong
    }

    fun unregisterEndpoint(endpointId: Long) {
        server.remove(ENDPOINTS, endpointId)
    }

    /** The labels of the keys issued to a registered endpoint; null when it is not registered. */
    fun keysOf(endpointId: Long): List<String>? = server.locked {
        server.find(ENDPOINTS, endpointId)?.takeIf { it["registered"].asBoolean }
            ?.getAsJsonArray("keys")?.map { it.asJsonObject.text("label")!! }
    }

    fun issueKey(invitationCode: String, label: String): String = server.locked {
        val credential = UUID.randomUUID().toString()
        endpoints().first { it.text("invitation_code") == invitationCode }.getAsJsonArray("keys")
            .add(JsonObject().apply { addProperty("credential_id", credential); addProperty("label", label) })
        credential
    }

    fun revokeKey(credentialId: String) = server.locked {
        endpoints().forEach { row ->
            val keys = row.getAsJsonArray("keys")
            keys.toList().filter { it.asJsonObject.text("credential_id") == credentialId }.forEach { keys.remove(it) }
        }
    }

    private fun endpoints() = server.table(ENDPOINTS).map { it.asJsonObject }
}

private fun JsonObject.text(name: String): String? =
    get(name)?.takeUnless { it.isJsonNull }?.asString?.trim()?.takeIf { it.isNotEmpty() }
