package com.zalletra.voip.common

import java.text.DateFormat

/**
 * Medium date and short time in the current locale, read again on each use so a language change
 * is followed.
 */
val localMediumFormat: DateFormat get() = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
