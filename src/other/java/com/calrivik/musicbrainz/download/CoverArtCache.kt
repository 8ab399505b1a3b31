/*
 * Caches up to four front cover images under a mutex, keyed by the release id or else the
 * release-group id. It fetches the release image before the release-group one.
 */
package com.calrivik.musicbrainz.download

import com.calrivik.library.network.NetworkClient

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Fetches front cover art from the Cover Art Archive by release, falling back to release-group.
object CoverArtCache {
    private val lock = Mutex()
    private val entries = LinkedHashMap<String, ByteArray?>()

    suspend fun get(releaseMbid: String?, releaseGroupMbid: String?): ByteArray? {
        val key = releaseMbid ?: releaseGroupMbid ?: return null
        // Failed fetches are stored as null, so containsKey also reports cached misses.
        lock.withLock { if (entries.containsKey(key)) return entries[key] }

        val candidates = listOfNotNull(
            releaseMbid?.let { "https://coverartarchive.org/release/$it/front-500" },
            releaseGroupMbid?.let { "https://coverartarchive.org/release-group/$it/front-500" }
        )
        // The network call runs outside the lock, so concurrent callers for one key may both
        // fetch.
        val art = candidates.firstNotNullOfOrNull { url ->
            try {
                val r = NetworkClient.execute(url)
                if (r.status in 200..299 && r.bytes.isNotEmpty()) r.bytes else null
            } catch (_: Throwable) { null }
        }
        lock.withLock {
            // Removes the oldest inserted key; reads never refresh that order.
            if (entries.size >= 4) entries.keys.firstOrNull()?.let { entries.remove(it) }
            entries[key] = art
        }
        return art
    }
}
