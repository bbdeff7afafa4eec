package com.zalletra.entity

import android.content.Context
import android.content.Intent

/** The intent of an entity screen opened at a position of its list. */
object EntityIntent {
    const val EXTRA_POSITION = "position"

    @JvmStatic
    fun getIntent(context: Context, position: Int, cls: Class<*>): Intent = Intent(context, cls).putExtra(EXTRA_POSITION, position)
}
