// Stand-in for the app author's library object com.carlosefonseca.common.utils.uris.Cabify (not
// served): the intent asking the Cabify rider app for a ride (to a destination, when given), or
// its Play Store page when the app is not installed.
package com.carlosefonseca.common.utils.uris

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import org.json.JSONArray
import org.json.JSONObject

object Cabify {
    private const val PACKAGE = "com.cabify.rider"

    fun requestRide(context: Context, destination: Location?, name: String?): Intent {
        if (context.packageManager.getLaunchIntentForPackage(PACKAGE) == null) return GooglePlayUris.marketIntent(PACKAGE)
        val journey = JSONObject()
        if (destination != null) {
            val stop = JSONObject()
                    .put("loc", JSONObject().put("latitude", destination.latitude).put("longitude", destination.longitude))
            if (name != null) stop.put("name", name)
            journey.put("stops", JSONArray().put(JSONObject()).put(stop))
        }
        return Intent(Intent.ACTION_VIEW, Uri.parse("cabify://cabify/journey?json=" + Uri.encode(journey.toString())))
    }
}
