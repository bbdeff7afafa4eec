/*
 * Groups four integer color values: main, background, secondary and text.
 */
package com.zalletra.voip.common

data class AppColors(
    val main: Int,
    val background: Int,
    val secondary: Int,
    val text: Int
)
