package com.calrivik.musicbrainz.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.Route
import com.calrivik.musicbrainz.platform.ArtistRow
import com.calrivik.musicbrainz.platform.ReleaseGroupRow
import com.calrivik.musicbrainz.platform.ReleaseRow
import com.calrivik.musicbrainz.ui.components.CoverArtImage
import com.calrivik.musicbrainz.ui.components.SecondaryText

import kotlin.jvm.functions.Function4

// Result rows: artists (id 0), release groups (id 1 and others) and releases (id 2).
class SearchResultsGroupItemLambda(
    private val items: List<Any?>,
    private val stack: NavBackStack,
    private val classId: Byte
) : Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * Id 0 draws artists, 1 plain release groups and 2 releases. Any other id draws release groups
     * with the artist in the supporting line.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?, fourth: Any?): Unit {
        when (classId) {0.toByte() -> {artistItem(first as LazyItemScope, (second as Number).toInt(), third as Composer, (fourth as Number).toInt())}
            1.toByte() -> {releaseGroupItem((first as LazyItemScope), (second as Number).toInt(), third as Composer, (fourth as Number).toInt())}
            2.toByte() -> {releaseItem(first as LazyItemScope, (second as Number).toInt(), third as Composer, (fourth as Number).toInt())}
            else -> {releaseGroupWithArtistItem(first as LazyItemScope, (second as Number).toInt(), third as Composer, (fourth as Number).toInt())}}
    }
    private fun artistItem(scope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int): Unit {
        var changed = changedFlags
        // Bits 1–2 of changed describe the scope. When both are zero, the composer is asked and
        // changed or unchanged is recorded.
        if ((changedFlags and 0b110) == 0) changed = changed or (if (composer.changed(scope)) 0b100 else 0b10)
        // Bits 4–5 do the same for the index.
        if ((changedFlags and 0b110000) == 0) changed = changed or (if (composer.changed(index)) 0b100000 else 0b10000)
        // Skip only when changed masked by 0b10010011 is exactly 0b10010010: scope and index
        // unchanged, bit 7 set and bit 0 clear.
        if (composer.shouldExecute((changed and 0b10010011) != 0b10010010, changed and 0b1)) {
            // The index must be within items and point to an ArtistRow, otherwise the lookup or
            // the cast throws.
            val row = items[index] as ArtistRow
            // Tapping anywhere on the row pushes the artist route with the row's id.
            ListItem(
                headlineContent = {
                    Text(row.name)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { stack.add(Route.Artist(row.id)) },
                supportingContent = {
                    SecondaryText(row.subtitle)
                },
                leadingContent = {
                    Icon(MusicBrainzIcons.Person, contentDescription = null)
                },
                trailingContent = null,
                overlineContent = null,
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
    private fun releaseGroupItem(scope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int): Unit {
        var changed = changedFlags
        // Same scope check as the other rows, written with its branches swapped; the recorded bits
        // are the same.
        if ((changedFlags and 0b110) == 0) changed = changed or (if (!composer.changed(scope)) 0b10 else 0b100)
        if ((changedFlags and 0b110000) == 0) changed = changed or (if (composer.changed(index)) 0b100000 else 0b10000)
        if (composer.shouldExecute((changed and 0b10010011) != 0b10010010, changed and 0b1)) {
            // The index must point to a ReleaseGroupRow, otherwise the cast throws.
            val row = items[index] as ReleaseGroupRow
            // Tapping the row opens the release group. The subtitle shows alone, with no artist.
            ListItem(
                headlineContent = {
                    Text(row.title)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { stack.add(Route.ReleaseGroup(row.id)) },
                supportingContent = {
                    SecondaryText(row.subtitle)
                },
                leadingContent = {
                    CoverArtImage(row.coverUrl)
                },
                trailingContent = null,
                overlineContent = null,
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
    private fun releaseItem(scope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int): Unit {
        var changed = changedFlags
        // Bits 1–2 describe the scope and bits 4–5 the index, each filled in only when the caller
        // left it unset.
        if ((changedFlags and 0b110) == 0) changed = changed or (if (composer.changed(scope)) 0b100 else 0b10)
        if ((changedFlags and 0b110000) == 0) changed = changed or (if (composer.changed(index)) 0b100000 else 0b10000)
        if (composer.shouldExecute((changed and 0b10010011) != 0b10010010, changed and 0b1)) {
            // The index must point to a ReleaseRow, otherwise the cast throws.
            val row = items[index] as ReleaseRow
            // Release covers are fixed at 56 dp. Tapping the row opens the release route.
            ListItem(
                headlineContent = {
                    Text(row.title)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { stack.add(Route.Release(row.id)) },
                supportingContent = {
                    SecondaryText(row.subtitle)
                },
                leadingContent = {
                    CoverArtImage(row.coverUrl, Modifier.size(56.dp))
                },
                trailingContent = if (row.onDevice) {
                    // The check icon appears only when row.onDevice is true. Null leaves the
                    // trailing slot empty.
                    @Composable {
                        // On-device indicator.
                        Icon(
                            MusicBrainzIcons.CheckCircle,
                            contentDescription = stringResource(R.string.on_device),
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    }
                } else {
                    null
                },
                overlineContent = null,
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
    private fun releaseGroupWithArtistItem(scope: LazyItemScope, index: Int, composer: Composer, changedFlags: Int): Unit {
        var changed = changedFlags
        // Bits 1–2 describe the scope and bits 4–5 the index, each filled in only when the caller
        // left it unset.
        if ((changedFlags and 0b110) == 0) changed = changed or (if (composer.changed(scope)) 0b100 else 0b10)
        if ((changedFlags and 0b110000) == 0) changed = changed or (if (composer.changed(index)) 0b100000 else 0b10000)
        if (composer.shouldExecute((changed and 0b10010011) != 0b10010010, changed and 0b1)) {
            // The index must point to a ReleaseGroupRow, otherwise the cast throws.
            val row = items[index] as ReleaseGroupRow
            // The supporting line drops a blank artist and a null subtitle. For example, artist
            // "X" with subtitle "2001" gives "X · 2001", and a blank artist gives "2001".
            ListItem(
                headlineContent = {
                    Text(row.title)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { stack.add(Route.ReleaseGroup(row.id)) },
                supportingContent = {
                    val line = listOfNotNull(
                        row.artist.takeIf { it.isNotBlank() },
                        row.subtitle,
                    ).joinToString(" · ")
                    SecondaryText(line)
                },
                leadingContent = {
                    CoverArtImage(row.coverUrl)
                },
                trailingContent = null,
                overlineContent = null,
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
