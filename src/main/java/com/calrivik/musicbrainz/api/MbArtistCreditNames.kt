package com.calrivik.musicbrainz.api

/** "A feat. B": each credited name followed by its join phrase. */
fun List<MbArtistCredit>.names(): String = joinToString("") { it.name + it.joinphrase }
