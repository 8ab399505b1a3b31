/*
 * Supplies lazy list item content for the artist and release search results. The captured list may
 * hold mixed row types, and the id picks which cast and layout apply, so the caller must pair each
 * id with a list of the matching type. Each row is a full-width Material ListItem. Its slots
 * delegate to SearchArtistRowLambda and SearchReleaseGroupLambda using their own ids. Its click
 * pushes a route onto the shared back stack, either through SearchResultActionLambda or through
 * SearchReleaseGroupNavLambda. A wrong type at an index throws ClassCastException while composing.
 */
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.platform.ArtistRow
import com.calrivik.musicbrainz.platform.ReleaseGroupRow
import com.calrivik.musicbrainz.platform.ReleaseRow
import com.calrivik.musicbrainz.ui.components.CoverArtImage
import com.calrivik.musicbrainz.ui.components.SecondaryText


// Result rows: artists (id 0), release groups (id 1 and others) and releases (id 2).
class SearchResultsGroupItemLambda(
    private val items: List<Any?>,
    private val stack: NavBackStack,
    private val classId: Byte
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * The index comes from the lazy list and must fall inside items; otherwise the list get
     * throws.
     */
    @Composable override fun invoke(scope: LazyItemScope, index: Int) {
        // Negative ids, like any unlisted id, fall to the release group layout with the artist
        // line.
        when (classId) {0.toByte() -> {artistItem(scope, index)}
            1.toByte() -> {releaseGroupItem(scope, index)}
            2.toByte() -> {releaseItem(scope, index)}
            else -> {releaseGroupWithArtistItem(scope, index)}}
    }
    @Composable private fun artistItem(scope: LazyItemScope, index: Int) {
            val row = items[index] as ArtistRow
            // Headline id 0 draws the artist name and supporting id 1 the subtitle. Action id 0
            // pushes Route.Artist with the row's id when the row is clicked.
            ListItem(
                headlineContent = { SearchArtistRowLambda(row, 0).invoke() },
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { SearchResultActionLambda(stack, row, 0).invoke() },
                supportingContent = { SearchArtistRowLambda(row, 1).invoke() },
                leadingContent = {
                    Icon(MusicBrainzIcons.Person, contentDescription = null)
                },
                trailingContent = null,
                overlineContent = null,
            )
    }
    @Composable private fun releaseGroupItem(scope: LazyItemScope, index: Int) {
            val row = items[index] as ReleaseGroupRow
            // Slot ids here are 0 for the title, 2 for the subtitle and 3 for the cover art. The
            // navigation lambda is passed straight to clickable rather than wrapped.
            ListItem(
                headlineContent = { SearchReleaseGroupLambda(row, 0).invoke() },
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = SearchReleaseGroupNavLambda(stack, row, 0)),
                supportingContent = { SearchReleaseGroupLambda(row, 2).invoke() },
                leadingContent = { SearchReleaseGroupLambda(row, 3).invoke() },
                trailingContent = null,
                overlineContent = null,
            )
    }
    @Composable private fun releaseItem(scope: LazyItemScope, index: Int) {
            val row = items[index] as ReleaseRow
            // Releases draw their slots inline rather than through a lambda class. Action id 4
            // pushes Route.Release, and the cover art is fixed at 56 dp.
            ListItem(
                headlineContent = {
                    Text(row.title)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { SearchResultActionLambda(stack, row, 4).invoke() },
                supportingContent = {
                    SecondaryText(row.subtitle)
                },
                leadingContent = {
                    CoverArtImage(row.coverUrl, Modifier.size(56.dp))
                },
                trailingContent = if (row.onDevice) {
                    // The check icon is tinted with the theme's primary color and carries a
                    // content description, while the other row icons pass null.
                    @Composable {
                        // On-device indicator.
                        Icon(
                            MusicBrainzIcons.CheckCircle,
                            contentDescription = stringResource(R.string.on_device),
                            tint = MaterialTheme.colorScheme.primary,
                        )
                    }
                } else {
                    // Null leaves the trailing slot empty for releases that are not on device.
                    null
                },
                overlineContent = null,
            )
    }
    @Composable private fun releaseGroupWithArtistItem(scope: LazyItemScope, index: Int) {
            val row = items[index] as ReleaseGroupRow
            // This layout differs from releaseGroupItem only in slot ids. Id 1 draws the title and
            // id 4 the artist-and-subtitle line. Id 5 reaches the cover art else branch of
            // SearchReleaseGroupLambda.
            ListItem(
                headlineContent = { SearchReleaseGroupLambda(row, 1).invoke() },
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = SearchReleaseGroupNavLambda(stack, row, 1)),
                supportingContent = { SearchReleaseGroupLambda(row, 4).invoke() },
                leadingContent = { SearchReleaseGroupLambda(row, 5).invoke() },
                trailingContent = null,
                overlineContent = null,
            )
    }
}
