/*
 * Serializable span with begin and end kept as raw strings; any absent key becomes null.
 */
package com.calrivik.musicbrainz.api

import kotlinx.serialization.Serializable

@Serializable
data class MbLifeSpan(
    val begin: String? = null,
    val end: String? = null,
    val ended: Boolean? = null,
)
