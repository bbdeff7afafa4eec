// Stands in for the app's backend (the API behind Server.api / Server.genericLinkBaseURL): an
// in-process HTTP server on 127.0.0.1 with an ephemeral port, its state kept in memory and
// seeded from backend/seed.json (plus any backend/seed-*.json) on the classpath.
//
// Each area adds the endpoints its jobs call in its own file of this package, as a class or
// object implementing [Endpoints]; start() finds them in package `backend` and installs them.
// Routes match the path without its leading "/" (the form of the Retrofit annotations), e.g.
// `route("GET", "entities/(\\d+)/config/app") { req -> Response.json(...) }`.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.JarURLConnection
import java.net.URLDecoder
import java.util.concurrent.Executors

/** Endpoints of one area; installed by [ReplacementServer.start]. */
interface Endpoints {
    fun install(server: ReplacementServer)
}

class Request(
    val method: String,
    /** Path without the leading "/". */
    val path: String,
    val query: Map<String, List<String>>,
    val headers: Map<String, List<String>>,
    val body: String,
    val match: MatchResult
) {
    /** Capture group [i] of the route's regex (1-based). */
    fun param(i: Int): String = match.groupValues[i]
    fun query(name: String): String? = query[name]?.firstOrNull()
    fun header(name: String): String? = headers.entries.firstOrNull { it.key.equals(name, true) }?.value?.firstOrNull()
    fun json(): JsonElement = JsonParser.parseString(body)
    fun jsonObject(): JsonObject = json().asJsonObject
    fun <T> body(cls: Class<T>): T = ReplacementServer.gson.fromJson(body, cls)
}

class Response(val status: Int, val body: String?, val contentType: String = "application/json; charset=utf-8") {
    companion object {
        fun json(value: Any?, status: Int = 200) =
            Response(status, if (value is JsonElement) value.toString() else ReplacementServer.gson.toJson(value))
        fun text(value: String, status: Int = 200, contentType: String = "text/plain; charset=utf-8") =
            Response(status, value, contentType)
        fun empty(status: Int = 204) = Response(status, null)
        fun error(status: Int, message: String) =
            Response(status, JsonObject().apply { addProperty("message", message) }.toString())
        fun notFound(message: String = "Not found") = error(404, message)
        fun badRequest(message: String) = error(400, message)
    }
}

object ReplacementServer {
    val gson: Gson = GsonBuilder().serializeNulls().create()

    private class Route(val method: String, val regex: Regex, val handler: (Request) -> Response)

    private val routes = mutableListOf<Route>()
    private var server: HttpServer? = null
    private var baseUrl: String? = null

    /** The whole state: top-level tables (JsonArray of objects with "id") and values. Lock with [locked]. */
    lateinit var state: JsonObject
        private set

    init {
        reset()
    }

    /**
     * Starts the server once and returns its base URL ("http://127.0.0.1:PORT/"); every call sets
     * the system property `zalletra.server.url` to it.
     */
    @Synchronized
    fun start(): String {
        val url = baseUrl ?: run {
            installEndpoints()
            val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            s.createContext("/") { exchange -> handle(exchange) }
            s.executor = Executors.newCachedThreadPool { r -> Thread(r, "replacement-server").apply { isDaemon = true } }
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread { s.start() }.apply { isDaemon = true; start(); join() }
            server = s
            "http://127.0.0.1:${s.address.port}/".also { baseUrl = it }
        }
        System.setProperty("zalletra.server.url", url)
        return url
    }

    /** Registers a handler; a route with the same method and regex replaces the earlier one. */
    @Synchronized
    fun route(method: String, pathRegex: String, handler: (Request) -> Response) {
        routes.removeAll { it.method == method.uppercase() && it.regex.pattern == pathRegex }
        routes.add(Route(method.uppercase(), Regex(pathRegex), handler))
    }

    /** Puts the state back to the seed files' content. */
    fun reset() = locked {
        val seed = JsonObject()
        seedFiles().forEach { name ->
            val text = ReplacementServer::class.java.classLoader.getResourceAsStream(name)!!
                .use { it.readBytes().toString(Charsets.UTF_8) }
            JsonParser.parseString(text).asJsonObject.entrySet().forEach { (k, v) -> seed.add(k, v) }
        }
        state = seed
    }

    fun <T> locked(block: () -> T): T = synchronized(this) { block() }

    /** A table of the state (created empty when missing). */
    fun table(name: String): JsonArray = locked {
        state.getAsJsonArray(name) ?: JsonArray().also { state.add(name, it) }
    }

    fun find(table: String, id: Long): JsonObject? = locked {
        table(table).map { it.asJsonObject }.firstOrNull { it.has("id") && !it["id"].isJsonNull && it["id"].asLong == id }
    }

    /** Adds [row] to [table], giving it the next free id unless it holds one; returns it. */
    fun insert(table: String, row: JsonObject): JsonObject = locked {
        if (!row.has("id") || row["id"].isJsonNull) row.addProperty("id", nextId(table))
        table(table).add(row)
        row
    }

    fun remove(table: String, id: Long): Boolean = locked {
        val t = table(table)
        val i = t.indexOfFirst { it.asJsonObject["id"]?.takeUnless { e -> e.isJsonNull }?.asLong == id }
        if (i >= 0) t.remove(i)
        i >= 0
    }

    fun nextId(table: String): Long = locked {
        (table(table).mapNotNull { it.asJsonObject["id"]?.takeUnless { e -> e.isJsonNull }?.asLong }.maxOrNull() ?: 0L) + 1
    }

    private fun handle(exchange: HttpExchange) {
        val response = try {
            val path = exchange.requestURI.rawPath.removePrefix("/").let { URLDecoder.decode(it, "UTF-8") }
            val method = exchange.requestMethod.uppercase()
            val candidates = synchronized(this) { routes.toList() }
                .mapNotNull { r -> r.regex.matchEntire(path)?.let { r to it } }
            val hit = candidates.firstOrNull { it.first.method == method }
            when {
                hit != null -> {
                    val body = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
                    val req = Request(method, path, parseQuery(exchange.requestURI.rawQuery),
                        exchange.requestHeaders, body, hit.second)
                    hit.first.handler(req)
                }
                candidates.isNotEmpty() -> Response.error(405, "Method $method not allowed on /$path")
                else -> Response.notFound("No route for $method /$path")
            }
        } catch (e: Exception) {
            Response.error(500, e.toString())
        }
        val bytes = response.body?.toByteArray(Charsets.UTF_8)
        if (bytes != null) exchange.responseHeaders.add("Content-Type", response.contentType)
        exchange.sendResponseHeaders(response.status, if (bytes == null) -1 else bytes.size.toLong())
        exchange.responseBody.use { out -> if (bytes != null) out.write(bytes) }
    }

    private fun parseQuery(raw: String?): Map<String, List<String>> =
        (raw ?: "").split("&").filter { it.isNotEmpty() }.map {
            val kv = it.split("=", limit = 2)
            URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }.groupBy({ it.first }, { it.second })

    /** Names of the entries of package `backend` on the class path (directories and jars). */
    private fun packageEntries(): List<String> =
        ReplacementServer::class.java.classLoader.getResources("backend").toList().flatMap { url ->
            when (url.protocol) {
                "file" -> File(url.toURI()).listFiles().orEmpty().map { "backend/" + it.name }
                "jar" -> (url.openConnection() as JarURLConnection).jarFile
                    .entries().toList().map { it.name }.filter { it.startsWith("backend/") && it.count { c -> c == '/' } == 1 }
                else -> emptyList()
            }
        }.distinct()

    private fun seedFiles(): List<String> =
        listOf("backend/seed.json") + packageEntries()
            .filter { it.matches(Regex("backend/seed-[^/]+\\.json")) }.sorted()

    private fun installEndpoints() {
        val loader = ReplacementServer::class.java.classLoader
        packageEntries().filter { it.endsWith(".class") && !it.contains('$') }.sorted().forEach { entry ->
            val cls = Class.forName(entry.removeSuffix(".class").replace('/', '.'), false, loader)
            if (cls.isInterface || java.lang.reflect.Modifier.isAbstract(cls.modifiers) ||
                !Endpoints::class.java.isAssignableFrom(cls)) return@forEach
            val instance = cls.declaredFields.firstOrNull { it.name == "INSTANCE" }?.get(null)
                ?: cls.getDeclaredConstructor().newInstance()
            (instance as Endpoints).install(this)
        }
    }
}
