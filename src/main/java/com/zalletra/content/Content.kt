package com.zalletra.content

import com.carlosefonseca.common.utils.Log
import com.zalletra.common.keys.StatisticConstants

/** A content (text, media) about an [original] object, such as a place. */
open class Content<T>(val original: T) {

    /** Logs the app the guest picked for directions to this content. */
    fun analyticsDirectionsApp(app: StatisticConstants.AppForDirections) = Log.i("Content", "Directions to $original with $app")
}
