// Stand-in for Android-AdvancedWebView (served only by JitPack): a WebView that loads an HTML string.
package im.delight.android.webview

import android.content.Context
import android.webkit.WebView

open class AdvancedWebView(context: Context) : WebView(context) {
    fun loadHtml(html: String?) = loadDataWithBaseURL(null, html ?: "", "text/html", "utf-8", null)
}
