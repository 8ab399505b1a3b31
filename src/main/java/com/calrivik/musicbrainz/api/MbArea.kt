/*
 * Holds an area's name, which stays null when the JSON omits it.
 */
package com.calrivik.musicbrainz.api

import kotlinx.serialization.Serializable

@Serializable
data class MbArea(
    val name: String? = null,
)
