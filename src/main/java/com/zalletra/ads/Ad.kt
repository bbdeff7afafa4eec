package com.zalletra.ads

/** An ad that the home shows when the guest helper has ads. */
data class Ad(val id: Int, val name: String?, val image: String?)

/** The ads of a language. */
class AdsList : ArrayList<Ad>()
