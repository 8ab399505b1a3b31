/*
 * Holds Material icon vectors as fields of one object, so screens such as ReleaseScreen reach them
 * through MusicBrainzIcons.Download rather than naming Icons.Filled themselves.
 */
package com.calrivik.musicbrainz.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Album
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Stop

/** The app's icons, from Material's set. */
object MusicBrainzIcons {
    val Album = Icons.Filled.Album
    val CheckCircle = Icons.Filled.CheckCircle
    val Close = Icons.Filled.Close
    val ContentCopy = Icons.Filled.ContentCopy
    /**
     * Shown on the release screen's button for downloading missing tracks.
     */
    val Download = Icons.Filled.Download
    val MusicNote = Icons.Filled.MusicNote
    /**
     * Taken from the auto-mirrored set, so the arrow flips in right-to-left layouts, unlike the
     * other icons here.
     */
    val OpenInNew = Icons.AutoMirrored.Filled.OpenInNew
    val Person = Icons.Filled.Person
    val Search = Icons.Filled.Search
    val Stop = Icons.Filled.Stop
}
