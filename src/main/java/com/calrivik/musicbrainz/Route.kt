/*
 * Destinations held on the back stack: objects for pages with no arguments, and data classes
 * carrying the id of the entity shown.
 */
package com.calrivik.musicbrainz

/** The app's pages. */
sealed interface Route {
    data object Search : Route
    /**
     * Compared by id, so two Artist routes with the same id are equal.
     */
    data class Artist(@JvmField val artistId: String) : Route
    data class ReleaseGroup(@JvmField val releaseGroupId: String) : Route
    data class Release(@JvmField val releaseId: String) : Route
    data object Downloads : Route
    data object Settings : Route
    data object TidalLogin : Route
}
