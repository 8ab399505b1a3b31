/*
 * Lets at most two blocks run at once across all callers.
 */
package com.calrivik.musicbrainz.platform.download

import kotlinx.coroutines.sync.Semaphore

object ConvertLimit {
    private val permits = Semaphore(2)

    suspend fun <T> withPermit(block: () -> T): T {
        permits.acquire()
        // finally frees the permit even when block throws.
        return try { block() } finally { permits.release() }
    }
}
