package com.calrivik.musicbrainz.platform

import kotlinx.serialization.Serializable

/** The Tidal account that the device sign-in gave, kept in the settings. */
@Serializable
data class TidalAccount(
    val accessToken: String,
    val refreshToken: String? = null,
    val userId: Long = 0,
    val countryCode: String = "US",
    val username: String? = null,
)
