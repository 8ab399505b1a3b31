/*
 * Routes several search screen actions through one Function0 chosen by id. Ids 0 and 4 navigate to
 * an artist or a release. Id 3 cancels a download, id 5 downloads a track and any other id
 * downloads a recording. Ids 1 and 2 compute the top app bar container color. The two untyped
 * fields are cast per id, so each id must come with the matching argument types or a
 * ClassCastException follows. Action branches return Unit, and color branches return the Color
 * produced by lerp.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.calrivik.musicbrainz.ui

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.ui.graphics.lerp

import com.calrivik.library.util.NavBackStack
import com.calrivik.musicbrainz.Route
import com.calrivik.musicbrainz.platform.ArtistRow
import com.calrivik.musicbrainz.platform.MusicBrainzActions
import com.calrivik.musicbrainz.platform.RecordingRow
import com.calrivik.musicbrainz.platform.ReleaseRow
import com.calrivik.musicbrainz.platform.TrackRow
import com.calrivik.musicbrainz.platform.download.DownloadItem

import kotlin.math.abs

class SearchResultActionLambda(
    private val first: Any?,
    private val second: Any?,
    private val classId: Byte
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (classId) {0.toByte() -> {
            (first as NavBackStack).add(Route.Artist((second as ArtistRow).id))
            Unit
        }
            1.toByte() -> {
                // Top app bar container color from how far content has scrolled under it.
                val behavior = first as TopAppBarScrollBehavior?
                val state = behavior?.state
                // coerceIn throws unless heightOffsetLimit is at most 0, so after the zero check
                // it must be negative. With limit -100 and contentOffset -30: 30 - 100 = -70, then
                // -70 / -100 = 0.7, so the fraction is 0.3. An offset of 0 gives 0, and -150
                // coerces to 0, giving 1.
                val fraction = if (state != null) {
                    // Content that is scrolled away from its start while no content offset is
                    // recorded counts as fully scrolled.
                    if (!state.isScrollingContentAtStart.invoke() && state.contentOffset == 0f) {
                        1f
                    } else if (state.heightOffsetLimit != 0f) {
                        1f - (abs(state.contentOffset) + state.heightOffsetLimit)
                            .coerceIn(state.heightOffsetLimit, 0f) / state.heightOffsetLimit
                    } else {
                        // A zero limit would divide by zero, so it is treated as not scrolled.
                        0f
                    }
                } else {
                    // Without a scroll behavior the bar keeps its unscrolled color.
                    0f
                }
                val colors = second as TopAppBarColors
                // The fraction is snapped, so 0.3 gives the full scrolled color and 0.005 the
                // plain one. The easing maps 0 to 0 and 1 to 1, so only those two colors appear.
                val target = if (fraction > 0.01f) 1f else 0f
                lerp(colors.containerColor, colors.scrolledContainerColor, FastOutLinearInEasing.transform(target))
            }
            2.toByte() -> {
                val colors = first as TopAppBarColors
                // The second field is a provider read on every invoke, so the color follows the
                // current fraction. It must return a Number, and that value is eased without
                // snapping.
                val fraction = ((second as Function0<*>).invoke() as Number).toFloat()
                lerp(colors.containerColor, colors.scrolledContainerColor, FastOutLinearInEasing.transform(fraction))
            }
            3.toByte() -> {
                (first as MusicBrainzActions).cancelDownload((second as DownloadItem).id)
                Unit
            }
            4.toByte() -> {
                (first as NavBackStack).add(Route.Release((second as ReleaseRow).id))
                Unit
            }
            5.toByte() -> {
                (first as MusicBrainzActions).downloadTrack(second as TrackRow)
                Unit
            }
            else -> {
                (first as MusicBrainzActions).downloadRecording(second as RecordingRow)
                Unit
            }}
    }
}
