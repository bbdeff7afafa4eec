package com.zalletra.content

/** A content (text, media) about an [original] object, such as a place. */
open class Content<T>(val original: T)
