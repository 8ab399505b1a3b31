package com.calrivik.library.network

/** Sets of root certificates shipped in the app's assets, for the hosts that a bundle covers. */
enum class TrustBundle {
    MUSICBRAINZ;

    /** The DER files of this bundle's roots, under assets/. */
    fun assetPaths(): List<String> = listOf("trust/${name.lowercase()}/isrg-root-x1.der", "trust/${name.lowercase()}/isrg-root-x2.der")
}
