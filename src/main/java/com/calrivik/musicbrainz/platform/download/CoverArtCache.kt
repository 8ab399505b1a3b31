/*
 * Fetches front covers from the Cover Art Archive, trying release then release group, and caches
 * results, misses included, in a four-entry map evicted oldest first. The mutex guards only the
 * map; fetching runs unlocked, so parallel calls for one key can both fetch.
 */
package com.calrivik.musicbrainz.platform.download

import com.calrivik.library.network.NetworkClient
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object CoverArtCache {
    private val lock = Mutex()
    private val entries = LinkedHashMap<String, ByteArray?>()

    suspend fun get(releaseMbid: String?, releaseGroupMbid: String?): ByteArray? {
        val key = releaseMbid ?: releaseGroupMbid ?: return null
        lock.withLock {
            // containsKey tells a cached miss (null) apart from an uncached key.
            if (entries.containsKey(key)) return entries[key]
        }
        val urls = listOfNotNull(
            releaseMbid?.let { "https://coverartarchive.org/release/$it/front-500" },
            releaseGroupMbid?.let { "https://coverartarchive.org/release-group/$it/front-500" },
        )
        var bytes: ByteArray? = null
        for (url in urls) {
            // Failures, non-2xx statuses and empty bodies all yield null, so the next URL is
            // tried.
            bytes = runCatching {
                NetworkClient.execute(url)
                    .takeIf { it.status in 200..299 }
                    ?.bytes
                    ?.takeIf { it.isNotEmpty() }
            }.getOrNull()
            if (bytes != null) break
        }
        lock.withLock {
            // Evicts the oldest entry once the cache is full
            if (entries.size >= MAX_ENTRIES) entries.keys.firstOrNull()?.let { entries.remove(it) }
            entries[key] = bytes
        }
        return bytes
    }

    private const val MAX_ENTRIES = 4
}
