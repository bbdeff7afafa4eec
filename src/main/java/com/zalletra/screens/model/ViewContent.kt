package com.zalletra.screens.model

import java.io.Serializable

/**
 * A content item (place, event, collection …) listed by a view, by its id and kind.
 */
data class ViewContent(val id: Int, val type: String?) : Serializable
