package com.calrivik.musicbrainz.domain.library

import java.text.Normalizer
import java.util.Locale

/** Keys that match a file with no MusicBrainz ids to a track: its artist or album, and its title, normalised. */
object MatchKeys {
    /** Bracketed qualifiers that name no other recording; a bracket holding one is dropped from a key. */
    val NOISE_QUALIFIERS = listOf("remaster", "deluxe", "explicit", "bonus", "album version", "single version", "mono", "stereo", "feat", "ft.")

    private val QUALIFIER = Regex("""[(\[]([^)\]]*)[)\]]""")
    private val MARKS = Regex("""\p{M}+""")
    private val SEPARATORS = Regex("""[^\p{L}\p{N}]+""")

    fun trackKey(artist: String?, title: String?): String? {
        val a = normalize(artist) ?: return null
        val t = normalize(title) ?: return null
        return "$a|$t"
    }

    /** The album's key, with the title's when one is given. */
    fun albumKey(album: String?, title: String?): String? {
        val a = normalize(album) ?: return null
        return normalize(title)?.let { "$a|$it" } ?: a
    }

    /** Lower case, bracketed noise dropped, accents and punctuation gone; null when nothing is left. */
    private fun normalize(text: String?): String? {
        if (text == null) return null
        val cleaned = QUALIFIER.replace(text.lowercase(Locale.ROOT)) { match ->
            // The regex needs at least one group, because groupValues[1] throws otherwise. The trimmed
            // group becomes "" when it contains any of the noise qualifiers as a case-sensitive substring.
            // Otherwise it is padded with one space on each side, so "abc" gives " abc ".
            match.groupValues[1].trim().let { result ->
                if (MatchKeys.NOISE_QUALIFIERS.any { it in result }) "" else " $result "
            }
        }
        val plain = MARKS.replace(Normalizer.normalize(cleaned, Normalizer.Form.NFD), "")
        return SEPARATORS.replace(plain, " ").trim().ifEmpty { null }
    }
}
