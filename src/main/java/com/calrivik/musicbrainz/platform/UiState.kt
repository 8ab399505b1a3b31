package com.calrivik.musicbrainz.platform

import com.calrivik.musicbrainz.platform.download.DownloadItem

enum class SearchTab { ARTISTS, RELEASE_GROUPS, RECORDINGS }

data class ArtistRow(val id: String, val name: String, val subtitle: String?)

data class ReleaseGroupRow(val id: String, val title: String, val artist: String, val subtitle: String?, val coverUrl: String?)

data class ReleaseRow(val id: String, val title: String, val subtitle: String?, val coverUrl: String?, val onDevice: Boolean)

data class RecordingRow(
    val id: String,
    val title: String,
    val artist: String,
    val album: String?,
    val releaseId: String?,
    val durationMs: Int?,
    val onDevice: Boolean,
)

data class SearchUiState(
    val query: String = "",
    val tab: SearchTab = SearchTab.ARTISTS,
    val loading: Boolean = false,
    val error: String? = null,
    val hasSearched: Boolean = false,
    val artists: List<ArtistRow> = emptyList(),
    val releaseGroups: List<ReleaseGroupRow> = emptyList(),
    val recordings: List<RecordingRow> = emptyList(),
)

data class ArtistUiState(
    val id: String = "",
    val name: String = "",
    val loading: Boolean = true,
    val error: String? = null,
    val releaseGroups: List<ReleaseGroupRow> = emptyList(),
)

data class ReleaseGroupUiState(
    val id: String = "",
    val title: String = "",
    val loading: Boolean = true,
    val error: String? = null,
    val releases: List<ReleaseRow> = emptyList(),
)

data class ReleaseUiState(
    val id: String = "",
    val title: String = "",
    val artist: String = "",
    val date: String = "",
    val loading: Boolean = true,
    val error: String? = null,
    val tracks: List<TrackRow> = emptyList(),
    val releaseGroupId: String? = null,
) {
    val ownedCount: Int get() = tracks.count { it.onDevice }
}

data class SettingsUiState(val musicFolderUri: String? = null, val downloadSource: DownloadSource = DownloadSource.YOUTUBE)

enum class TidalLoginStatus { Starting, WaitingForUser, Success, Failed }

data class TidalLoginUiState(
    val status: TidalLoginStatus = TidalLoginStatus.Starting,
    val userCode: String? = null,
    val verificationUri: String? = null,
    val error: String? = null,
)

/** What the pages ask of the app. */
interface MusicBrainzActions {
    fun onQueryChange(query: String)
    fun search()
    fun selectTab(tab: SearchTab)
    fun downloadRecording(row: RecordingRow)
    fun downloadTrack(row: TrackRow)
    fun search(row: TrackRow)
    fun cancelDownload(id: String)
    fun clearFinishedDownloads()
    fun signOutOfTidal()
    fun selectDownloadSource(source: DownloadSource)
}
