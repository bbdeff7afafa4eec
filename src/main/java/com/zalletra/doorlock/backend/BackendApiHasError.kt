package com.zalletra.doorlock.backend

interface BackendApiHasError {
    val error: String?
    val error_msg: String?
    val state: String?
    // First non-blank message of error and error_msg, trimmed
    val errorText: String? get() = error?.trim()?.takeIf { it.isNotEmpty() } ?: error_msg?.trim()?.takeIf { it.isNotEmpty() }
    /**
     * True when either message field holds non-blank text; state is not consulted.
     */
    val hasError: Boolean get() = errorText != null
}
