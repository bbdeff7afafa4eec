// Stand-in for the app author's library object com.carlosefonseca.common.utils.ImageLoadingErrorLogger
// (not served): logs a failed Universal Image Loader load.
package com.carlosefonseca.common.utils

import com.nostra13.universalimageloader.core.assist.FailReason

object ImageLoadingErrorLogger {
    @JvmStatic
    fun log(tag: String, uri: String?, failReason: FailReason?) {
        Log.w(tag, "Failed to load $uri: ${failReason?.type}", failReason?.cause)
    }
}
