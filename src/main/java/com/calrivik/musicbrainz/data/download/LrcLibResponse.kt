/*
 * Decodes one lrclib lyrics record; any missing field defaults to null.
 */
package com.calrivik.musicbrainz.data.download

import kotlinx.serialization.Serializable

@Serializable
data class LrcLibResponse(
    val duration: Double? = null,
    val syncedLyrics: String? = null,
    val plainLyrics: String? = null
) {
    /**
     * Blank synced text falls back to plain text, and null results when both are blank.
     */
    fun best(): String? = syncedLyrics?.ifBlank { null } ?: plainLyrics?.ifBlank { null }
}
