package com.calrivik.musicbrainz.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

import com.calrivik.musicbrainz.platform.RecordingRow
import com.calrivik.musicbrainz.ui.components.SecondaryText
import com.calrivik.musicbrainz.ui.components.durationLabel

import kotlin.jvm.functions.Function2

class SearchRecordingLambda(private val row: RecordingRow, private val classId: Byte) : Function2<Composer, Int, Unit> {
    /**
     * Id 0 draws the title. Any other id draws artist, album and duration joined by " · ".
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0.toByte() -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
    Text(
        row.title,
    )
}
 else {
    composer.skipToGroupEnd()
}
}
            else -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
    // A blank artist or duration label is dropped; the album is dropped only when it is null. For
    // example, "A", null, "3:05" gives "A · 3:05".
    val line = listOfNotNull(
        row.artist.takeIf { it.isNotBlank() },
        row.album,
        durationLabel(row.durationMs).takeIf { it.isNotBlank() },
    ).joinToString(" · ")
    SecondaryText(line)
}
 else {
    composer.skipToGroupEnd()
}
}
}
return Unit
}
}
