package com.zalletra.app

import pt.beware.common.Localization

/**
 * The translation of this key in the current language, or the key itself when there is none.
 */
val String.resource: String
    get() = Localization.tf(this)
