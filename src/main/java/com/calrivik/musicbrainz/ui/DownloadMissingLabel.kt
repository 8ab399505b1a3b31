package com.calrivik.musicbrainz.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import com.calrivik.library.ui.Text
import com.calrivik.musicbrainz.R

// Label with the pluralized count of tracks that are missing and can be downloaded.
class DownloadMissingLabel(private val count: Int) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // count goes in twice: once to pick the plural form, once as the number shown.
        Text(pluralStringResource(R.plurals.download_missing, count, count))
    }
}
