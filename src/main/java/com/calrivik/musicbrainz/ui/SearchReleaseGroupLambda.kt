/*
 * Draws one piece of a release group result row, chosen by id. Ids 0 and 1 draw the title and 2
 * the subtitle. Id 4 draws a line joining artist and subtitle. Id 3 and every unlisted id draw the
 * cover art.
 */
package com.calrivik.musicbrainz.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import com.calrivik.musicbrainz.platform.ReleaseGroupRow
import com.calrivik.musicbrainz.ui.components.CoverArtImage
import com.calrivik.musicbrainz.ui.components.SecondaryText


class SearchReleaseGroupLambda(private val row: ReleaseGroupRow, private val classId: Byte) : @Composable () -> Unit {
    @Composable override fun invoke() {
        when (classId) {
            0.toByte(), 1.toByte() -> {
    Text(
        row.title,
    )
}
            2.toByte() -> {
    SecondaryText(row.subtitle)
}
            3.toByte() -> {
    CoverArtImage(row.coverUrl)
}
            4.toByte() -> {
    // A blank artist becomes null through takeIf and is dropped, so the line is just the subtitle
    // with no leading " · ".
    val line = listOfNotNull(
        row.artist.takeIf { it.isNotBlank() },
        row.subtitle,
    ).joinToString(" · ")
    SecondaryText(line)
}
            else -> {
    CoverArtImage(row.coverUrl)
}
}
}
}
