package com.zalletra.app

/** This text, or null when it is empty. */
fun String.nullIfEmpty(): String? = ifEmpty { null }
