// Stand-in for the app author's library object com.carlosefonseca.common.utils.uris.GooglePlayUris
// (not served): opening an app's page in the Play Store app, or else on the Play web site.
package com.carlosefonseca.common.utils.uris

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.carlosefonseca.common.utils.UrlUtils

object GooglePlayUris {
    internal fun marketIntent(packageName: String) = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))

    private fun webIntent(packageName: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))

    /** Opens this app's page. */
    fun tryOpenForPackage(context: Context): Boolean =
            UrlUtils.tryStartIntent(context, marketIntent(context.packageName)) || UrlUtils.tryStartIntent(context, webIntent(context.packageName))
}
