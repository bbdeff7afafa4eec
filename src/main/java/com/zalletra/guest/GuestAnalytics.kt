package com.zalletra.guest

/** The analytics that a flavour adds; GuestHelper.analytics loads its implementation by name. */
interface GuestAnalytics

/** Builds the class named [className] with its no-argument constructor. */
@Suppress("UNCHECKED_CAST")
internal fun <T> getLazyInstance(className: String): T = Class.forName(className).getDeclaredConstructor().newInstance() as T
