package com.calrivik.musicbrainz.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.calrivik.musicbrainz.platform.ArtistRow
import com.calrivik.musicbrainz.ui.components.SecondaryText


class SearchArtistRowLambda(private val row: ArtistRow, private val classId: Byte) : @Composable () -> Unit {
    /**
     * Id 0 draws the artist name and any other id draws its subtitle.
     */
    @Composable override fun invoke() {
        when (classId) {
            0.toByte() -> {
    Text(
        row.name,
    )
}
            else -> {
    SecondaryText(row.subtitle)
}
}
}
}
