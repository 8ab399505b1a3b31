/*
 * Value holding a document's URI, size and last-modified time, compared by value.
 */
package com.calrivik.musicbrainz.data

data class TrackFingerprint(
    val documentUri: String,
    val size: Long,
    val lastModified: Long
)
