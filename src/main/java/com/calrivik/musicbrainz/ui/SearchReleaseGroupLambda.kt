package com.calrivik.musicbrainz.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

import com.calrivik.musicbrainz.platform.ReleaseGroupRow
import com.calrivik.musicbrainz.ui.components.CoverArtImage
import com.calrivik.musicbrainz.ui.components.SecondaryText

import kotlin.jvm.functions.Function2

class SearchReleaseGroupLambda(private val row: ReleaseGroupRow, private val classId: Byte) : Function2<Composer, Int, Unit> {
    /**
     * Ids 0 and 1 draw the title, 2 the subtitle, 4 the artist and subtitle, and 3 and any other
     * id the cover art.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0.toByte(), 1.toByte() -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
    Text(
        row.title,
    )
}
 else {
    composer.skipToGroupEnd()
}
}
            2.toByte() -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
    SecondaryText(row.subtitle)
}
 else {
    composer.skipToGroupEnd()
}
}
            3.toByte() -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
    CoverArtImage(row.coverUrl)
}
 else {
    composer.skipToGroupEnd()
}
}
            4.toByte() -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
    // A blank artist is dropped, and so is a null subtitle. For example, artist "" with subtitle
    // "Album" gives just "Album", with no stray separator.
    val line = listOfNotNull(
        row.artist.takeIf { it.isNotBlank() },
        row.subtitle,
    ).joinToString(" · ")
    SecondaryText(line)
}
 else {
    composer.skipToGroupEnd()
}
}
            else -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
    CoverArtImage(row.coverUrl)
}
 else {
    composer.skipToGroupEnd()
}
}
}
return Unit
}
}
