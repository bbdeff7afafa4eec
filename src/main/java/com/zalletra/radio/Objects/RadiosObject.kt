package com.zalletra.radio.Objects

import java.io.Serializable

/** A radio station: its name and the URL of its logo. */
data class RadiosObject(val name: String?, val logo_path: String?) : Serializable
