package com.calrivik.musicbrainz.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

import com.calrivik.musicbrainz.platform.ArtistRow
import com.calrivik.musicbrainz.ui.components.SecondaryText

import kotlin.jvm.functions.Function2

class SearchArtistRowLambda(private val row: ArtistRow, private val classId: Byte) : Function2<Composer, Int, Unit> {
    /**
     * Id 0 draws the artist name and any other id draws its subtitle. Each skips when the low two
     * bits of changed equal 2 and shouldExecute allows it.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (classId) {
            0.toByte() -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
    Text(
        row.name,
    )
}
 else {
    composer.skipToGroupEnd()
}
}
            else -> {
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
    SecondaryText(row.subtitle)
}
 else {
    composer.skipToGroupEnd()
}
}
}
return Unit
}
}
