package com.calrivik.musicbrainz.api

/**
 * Cover Art Archive URL helpers, returning the 500px front image.
 */
object CoverArt {
    /**
     * Ids are inserted into the path unescaped, so they must already be URL-safe.
     */
    fun release(releaseId: String): String =
        "https://coverartarchive.org/release/$releaseId/front-500"

    fun releaseGroup(releaseGroupId: String): String =
        "https://coverartarchive.org/release-group/$releaseGroupId/front-500"
}
