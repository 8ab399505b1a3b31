package com.calrivik.musicbrainz.api

import kotlinx.serialization.Serializable

/** A credited artist together with its join phrase. */
@Serializable
data class MbArtistCredit(
    val name: String = "",
    val joinphrase: String = "",
    val artist: MbArtistRef? = null,
)
