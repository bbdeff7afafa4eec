/*
 * Checks links and pulls codes out of them using the Server's restaurant deeplink template, which
 * is read once through Koin when the object is created. The template is regex-escaped, and its
 * escaped {{CODE}} placeholder is replaced, ignoring case, with the group ([A-Z0-9]+).
 */
package com.zalletra.deeplink

import com.zalletra.app.Server
import com.zalletra.escapeSpecialRegexCharacter

import org.koin.standalone.KoinComponent
import org.koin.standalone.get

object DeeplinkHelper : KoinComponent {

    var TAG = "DeeplinkHelper"
        private set

    val restaurantDeeplinkFormat : String = get<Server>().restaurantDefaultDeeplink

    fun isLinkSettingValid() : Boolean {
        return restaurantDeeplinkFormat.contains("{{CODE}}")
    }

    fun isLinkValid(link: String?): Boolean {
        if (link != null) {
            var pattern = restaurantDeeplinkFormat
                    .escapeSpecialRegexCharacter()
                    .replace("\\{\\{CODE\\}\\}", "([A-Z0-9]+)", true)
            return "^$pattern$".toRegex().matches(link)
        }
        return false
    }

    fun getCodeFromLink(link: String) : String? {
        val pattern = restaurantDeeplinkFormat
                .escapeSpecialRegexCharacter()
                .replace("\\{\\{CODE\\}\\}", "([A-Z0-9]+)", true)
        val result = "^$pattern$".toRegex().find(link)
        // Group 1 holds the code. For the template "r/{{CODE}}", the link "r/AB12" gives "AB12",
        // while "r/ab12" gives null.
        return result?.groups?.get(1)?.value
    }

}
