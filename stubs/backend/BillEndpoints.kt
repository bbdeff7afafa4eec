// Part of the stand-in for the app's backend (see ReplacementServer.kt): the guest's bill and the
// express checkout (Server.api, "in-stay/…"), and the membership authentication and card
// ("membership/…"). Bills live in "guestBills" (one per guest account and entity, with their
// items), checkout requests in "checkouts" and members in "members" (seeded from seed-bill.json).
//
// A checkout request must pay the bill's balance. The front desk resolves it after
// CHECKOUT_POLLS status requests: it succeeds when the balance is still the amount paid (the
// bill is then closed), and fails when a charge was added meanwhile.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object BillEndpoints : Endpoints {
    /** How many status requests a checkout stays "Created" before the front desk resolves it. */
    const val CHECKOUT_POLLS = 2

    override fun install(server: ReplacementServer) {
        server.route("GET", "in-stay/billing") { req ->
            val bill = bill(server, req.query("billParameters.entityId"), req.query("billParameters.guestAccountId"))
            if (bill == null) Response.notFound("No bill") else Response.json(JsonObject().apply {
                addProperty("id", bill["id"].asString)
                addProperty("total", total(server, bill))
                addProperty("currency", bill["currency"]?.asString)
            })
        }

        server.route("POST", "in-stay/checkout") { req ->
            val body = req.jsonObject()
            val bill = bill(server, body.str("entityId"), body.str("chatUserId"))
            val amount = body["amount"]?.takeUnless { it.isJsonNull }?.asDouble
            when {
                bill == null -> Response.notFound("No bill for this guest")
                server.locked { bill["checkedOut"].asBoolean } -> Response.badRequest("The bill is already closed")
                amount == null || Math.abs(amount - total(server, bill)) > 0.005 ->
                    Response.badRequest("The amount does not match the bill's balance")
                else -> Response.json(view(server.insert("checkouts", JsonObject().apply {
                    addProperty("billId", bill["id"].asLong)
                    addProperty("amount", amount)
                    addProperty("polls", 0)
                    addProperty("code", "Created")
                    addProperty("message", "Checkout requested")
                })))
            }
        }

        server.route("GET", "in-stay/checkout/(\\d+)") { req ->
            val checkout = server.find("checkouts", req.param(1).toLong())
            if (checkout == null) Response.notFound("No checkout ${req.param(1)}")
            else Response.json(view(server.locked {
                if (checkout["code"].asString == "Created") {
                    val polls = checkout["polls"].asInt + 1
                    checkout.addProperty("polls", polls)
                    if (polls > CHECKOUT_POLLS) resolve(server, checkout)
                }
                checkout
            }))
        }

        server.route("POST", "membership/authenticate/?") { req ->
            val body = req.jsonObject()
            val member = members(server).firstOrNull {
                it.str("email").equals(body.str("email")?.trim(), true) && it.str("password") == body.str("password")
            }
            Response.json(server.locked {
                if (member == null) JsonObject().apply {
                    add("error", JsonObject().apply {
                        addProperty("code", 401)
                        addProperty("message", "Wrong email or password")
                    })
                } else JsonObject().apply {
                    listOf("profile", "consents", "interests").forEach { add(it, member[it].deepCopy()) }
                }
            })
        }

        // The member's card, as the text the app shows.
        server.route("GET", "membership/card/([^/]+)") { req ->
            val member = members(server).firstOrNull { it.getAsJsonObject("profile").str("email").equals(req.query("email"), true) }
            if (member == null) Response.notFound("No member ${req.query("email")}")
            else Response.text("${req.query("name")}\n${member.str("cardNumber")}")
        }
    }

    private fun resolve(server: ReplacementServer, checkout: JsonObject) {
        val bill = server.find("guestBills", checkout["billId"].asLong)!!
        if (Math.abs(checkout["amount"].asDouble - total(server, bill)) > 0.005) {
            checkout.addProperty("code", "Failed")
            checkout.addProperty("message", "The bill changed: please see the front desk")
        } else {
            bill.addProperty("checkedOut", true)
            checkout.addProperty("code", "Success")
            checkout.addProperty("message", "Checked out")
        }
    }

    private fun view(checkout: JsonObject) = JsonObject().apply {
        listOf("id", "code", "message").forEach { add(it, checkout[it]) }
    }

    private fun bill(server: ReplacementServer, entityId: String?, account: String?): JsonObject? =
        server.table("guestBills").map { it.asJsonObject }
            .firstOrNull { it.str("entityId") == entityId && it.str("guestAccountId") == account }

    private fun total(server: ReplacementServer, bill: JsonObject): Double = server.locked {
        (bill["items"] as JsonArray).sumOf { it.asJsonObject["amount"].asDouble }
    }

    private fun members(server: ReplacementServer) = server.table("members").map { it.asJsonObject }

    private fun JsonObject.str(key: String): String? = this[key]?.takeUnless { it.isJsonNull }?.asString
}
