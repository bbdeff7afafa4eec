/*
 * Holds one shared RecyclerView; reading it before it is assigned throws.
 */
package com.zalletra.home.v2

import androidx.recyclerview.widget.RecyclerView

object HomeList {
    lateinit var verticalList: RecyclerView

}
