package com.calrivik.musicbrainz.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The lists of a search or browse answer; each holds the key of its own entity. */
@Serializable
data class MbSearchResults(
    val artists: List<MbArtist> = emptyList(),
    @SerialName("release-groups") val releaseGroups: List<MbReleaseGroup> = emptyList(),
    val releases: List<MbRelease> = emptyList(),
    val recordings: List<MbRecording> = emptyList(),
)
