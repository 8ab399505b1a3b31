/*
 * Small Compose pieces for music list rows: a cover image that shows an album icon until its load
 * succeeds, secondary text that is left out when blank, a trailing control for a track's download
 * status, and a duration label. The trailing control turns the on-device flag and the download
 * item's state into a check mark, a download button wired to onRetry, or a spinner with a stop
 * button wired to onCancel.
 */
package com.calrivik.musicbrainz.ui.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.calrivik.library.image.ImageRequest
import com.calrivik.library.image.compose.AsyncImage
import com.calrivik.library.image.compose.AsyncImageState
import com.calrivik.library.ui.IconCheckCircle
import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.platform.download.DownloadItem
import com.calrivik.musicbrainz.platform.download.DownloadState
import com.calrivik.musicbrainz.ui.MusicBrainzIcons

@Composable
fun CoverArtImage(url: String?, modifier: Modifier = Modifier, size: Int = 56, contentDescription: String? = null) {
    Surface(
        modifier = modifier.size(size.dp).clip(RoundedCornerShape(6.dp)),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        // The state is keyed on url, so a new url starts again at Loading and shows the fallback
        // icon rather than the old result.
        var state by remember(url) { mutableStateOf(AsyncImageState.Loading) }
        // The icon is shown while the image loads or after it fails, and is dropped only once the
        // image reports Success.
        if (url == null || state != AsyncImageState.Success) Icon(MusicBrainzIcons.Album, contentDescription, modifier = Modifier.padding(12.dp).fillMaxSize())
        // The pixel request is four times the dp size, so the default 56 asks for 224 by 224. The
        // callback writes each reported state back into state, which redraws the icon check above.
        if (url != null) AsyncImage(
            ImageRequest(url, size * 4, size * 4),
            Modifier.size(size.dp),
            ContentScale.Crop,
            1f,
            { state = it },
            Alignment.Center,
        )
    }
}

@Composable
fun SecondaryText(text: String?, modifier: Modifier = Modifier) {
    // Null, empty or whitespace-only text emits nothing, so no empty line takes up space.
    if (!text.isNullOrBlank()) {
        Text(
            text,
            modifier,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 2,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
fun TrackTrailing(
    onDevice: Boolean,
    download: DownloadItem?,
    onRetry: () -> Unit,
    onCancel: () -> Unit,
) {
    // Being on the device overrides any download state, and the early return skips the rest.
    if (onDevice) {
        IconCheckCircle(null, MaterialTheme.colorScheme.primary)
        return
    }
    val state = download?.state
    // A missing download item and a failed one both show the download button, which calls onRetry.
    if (download == null || state == DownloadState.Failed) {
        IconButton(onClick = onRetry) {
            Icon(MusicBrainzIcons.Download, contentDescription = null)
        }
    } else if (state == DownloadState.Done) {
        IconCheckCircle(null, MaterialTheme.colorScheme.primary)
    } else {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The ring shows real progress only while Downloading with progress above zero. Any
            // other state, or zero progress, shows an indeterminate spinner.
            if (state == DownloadState.Downloading && download.progress > 0f) {
                CircularProgressIndicator(
                    progress = { download.progress },
                    modifier = Modifier.size(20.dp),
                )
            } else {
                CircularProgressIndicator(modifier = Modifier.size(20.dp))
            }
            // Every state that is not missing, failed or done shows a stop button, which calls
            // onCancel rather than onRetry.
            IconButton(onClick = onCancel) {
                Icon(MusicBrainzIcons.Stop, contentDescription = stringResource(R.string.action_stop))
            }
        }
    }
}

@Composable
fun durationLabel(ms: Int?): String {
    // Null, zero or negative durations give an empty string.
    if (ms == null || ms <= 0) return ""
    // Integer division truncates, so 125999 ms gives 125 seconds, shown as 2 minutes and "05".
    // Minutes are never rolled over into hours.
    val totalSeconds = ms / 1000
    val minutes = totalSeconds / 60
    val seconds = totalSeconds % 60
    return LocalResources.current.getString(R.string.duration_format, minutes, "%02d".format(seconds))
}
