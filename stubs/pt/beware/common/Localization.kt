// Stand-in for the app author's library object pt.beware.common.Localization (not served): the
// app's translations (kept in the app's preferences, filled by RouteCore's onlineAppTranslations)
// and the current language (stored, else the device's).
package pt.beware.common

import android.content.Context
import android.content.SharedPreferences
import com.carlosefonseca.common.CFApp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Locale

object Localization {
    private const val LANGUAGE = "language"

    private val prefs: SharedPreferences?
        get() = CFApp.getStoredContext()?.getSharedPreferences("Localization", Context.MODE_PRIVATE)

    private var cache: Pair<String, Map<String, String>>? = null

    @JvmStatic
    fun getCurrentLanguage(): String = prefs?.getString(LANGUAGE, null) ?: Locale.getDefault().language

    /** Sets the language whose translations [tf] gives. */
    @JvmStatic
    fun setCurrentLanguage(language: String) {
        prefs?.edit()?.putString(LANGUAGE, language)?.apply()
    }

    @JvmStatic
    fun getCurrentLocale(): Locale? = Locale(getCurrentLanguage())

    /** Whether no translation is stored for the current language. */
    @JvmStatic
    fun isEmpty(): Boolean = translations().isEmpty()

    /** The translation of [key], or the key itself. */
    @JvmStatic
    fun tf(key: String): String = translations()[key] ?: key

    /** The translation of [key], or [fallback]. */
    @JvmStatic
    fun tf(key: String, fallback: String): String = translations()[key] ?: fallback

    /** [value] when it has text, else the translation of [key] (or [fallback], or the key). */
    @JvmStatic
    @JvmOverloads
    fun ttf(value: String?, key: String, fallback: String? = null): String =
            value?.takeIf { it.isNotBlank() } ?: translations()[key] ?: fallback ?: key

    /** Stores the translations of [language], replacing those it had. */
    @JvmStatic
    @Synchronized
    fun setTranslations(language: String, translations: Map<String, String>) {
        prefs?.edit()?.putString("translations.$language", Gson().toJson(translations))?.apply()
        cache = language to translations
    }

    @Synchronized
    private fun translations(): Map<String, String> {
        val language = getCurrentLanguage()
        cache?.let { if (it.first == language) return it.second }
        val json = prefs?.getString("translations.$language", null)
        val map: Map<String, String> = json?.let { Gson().fromJson(it, object : TypeToken<Map<String, String>>() {}.type) } ?: emptyMap()
        if (prefs != null) cache = language to map
        return map
    }
}
