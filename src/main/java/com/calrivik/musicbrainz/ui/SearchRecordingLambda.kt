/*
 * Renders the text of a recording search result. Id 0 draws the title as the headline. Any other
 * id draws one supporting line built from artist, album and duration.
 */
package com.calrivik.musicbrainz.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.calrivik.musicbrainz.platform.RecordingRow
import com.calrivik.musicbrainz.ui.components.SecondaryText
import com.calrivik.musicbrainz.ui.components.durationLabel


class SearchRecordingLambda(private val row: RecordingRow, private val classId: Byte) : @Composable () -> Unit {
    @Composable override fun invoke() {
        when (classId) {
            0.toByte() -> {
    Text(
        row.title,
    )
}
            else -> {
    // takeIf turns a blank artist or duration label into null, and listOfNotNull drops those along
    // with any null album, so no empty part gets a " · " separator.
    val line = listOfNotNull(
        row.artist.takeIf { it.isNotBlank() },
        row.album,
        durationLabel(row.durationMs).takeIf { it.isNotBlank() },
    ).joinToString(" · ")
    SecondaryText(line)
}
}
}
}
