package com.zalletra.services

import java.io.Serializable

/**
 * A place (a city) where a group has entities: its name and how many there are.
 */
data class Location(
    val name: String,
    val entityCount: Int
) : Serializable
