// Stand-in for the app author's library class pt.beware.RouteCore.RouteCore (not served): the
// content client that fetches the app's translations and the routes of app sections from the
// server set by init() (here, the replacement server in stubs/backend):
//   GET {baseUrl}translations/{language}   -> {"key": "text", …}
//   GET {baseUrl}routes?section={code}     -> {"baseMultimediaUrl": "…", "routes": [{"id", "name", "appSectionCode"}]}
// Fetched routes are cached as files, one per section, under cacheDir/RouteCore.
package pt.beware.RouteCore

import bolts.Task
import com.carlosefonseca.common.CFApp
import com.carlosefonseca.common.utils.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.OkHttpClient
import okhttp3.Request
import pt.beware.common.Localization
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

class RouteCore private constructor(private val baseUrl: String?) {

    private val client = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build()
    private val gson = Gson()

    private val cacheDir: File get() = File(CFApp.getStoredContext().cacheDir, "RouteCore")

    private fun get(path: String): String {
        val base = baseUrl ?: throw IllegalStateException("RouteCore has no server: call RouteCore.init(baseUrl) first")
        client.newCall(Request.Builder().url(base.trimEnd('/') + "/" + path).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("GET $path: HTTP ${response.code()}")
            return response.body()?.string() ?: throw IOException("GET $path: no body")
        }
    }

    /** Fetches the translations of the current language into Localization (a new task on each read). */
    val onlineAppTranslations: Task<Void>
        get() = Task.callInBackground {
            val language = Localization.getCurrentLanguage()
            val map: Map<String, String> = gson.fromJson(get("translations/$language"), object : TypeToken<Map<String, String>>() {}.type)
            Localization.setTranslations(language, map)
            Log.d(TAG, "Got ${map.size} translations for $language")
            null
        }

    /** Fetches the routes of [sections] (again only when [force], or not cached yet). */
    fun syncRoutes(sections: List<Route.AppSectionCode>, force: Boolean): Task<Void> = Task.callInBackground {
        for (section in sections) {
            val file = sectionFile(section)
            if (!force && file.exists()) continue
            val body = get("routes?section=${section.name}")
            cacheDir.mkdirs()
            file.writeText(body)
        }
        null
    }

    private fun sectionFile(section: Route.AppSectionCode) = File(cacheDir, "routes-${section.name}.json")

    private fun cachedSections(): List<JsonObject> =
            Route.AppSectionCode.values().map { sectionFile(it) }.filter { it.exists() }
                    .mapNotNull { runCatching { gson.fromJson(it.readText(), JsonObject::class.java) }.getOrNull() }

    /** The routes of every synced section. */
    val routes: List<Route>
        get() = cachedSections().flatMap { section ->
            section.getAsJsonArray("routes")?.map { gson.fromJson(it, Route::class.java) } ?: emptyList()
        }

    /** The media base URL of some synced section, or null. */
    val anyBaseMultimediaUrl: String?
        get() = cachedSections().firstNotNullOfOrNull { section ->
            section.get("baseMultimediaUrl")?.takeUnless { it.isJsonNull }?.asString
        }

    /** Deletes cached sections not fetched in the last [MAX_AGE_DAYS] days. */
    fun trimCache() {
        val oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(MAX_AGE_DAYS)
        cacheDir.listFiles()?.filter { it.lastModified() < oldest }?.forEach {
            Log.d(TAG, "trimCache: deleting ${it.name}")
            it.delete()
        }
    }

    companion object {
        private const val TAG = "RouteCore"
        private const val MAX_AGE_DAYS = 30L

        private var core: RouteCore = RouteCore(null)

        /** Points the content client at the server under [baseUrl]. */
        @JvmStatic
        fun init(baseUrl: String) {
            core = RouteCore(baseUrl)
        }

        @JvmStatic
        fun getCore(): RouteCore = core
    }
}
