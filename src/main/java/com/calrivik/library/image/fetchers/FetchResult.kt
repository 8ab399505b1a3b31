package com.calrivik.library.image.fetchers

/** What a fetch brought back. */
sealed class FetchResult {
    class Bytes(val bytes: ByteArray) : FetchResult()
}
