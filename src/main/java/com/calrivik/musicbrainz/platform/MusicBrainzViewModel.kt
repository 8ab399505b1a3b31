package com.calrivik.musicbrainz.platform

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.calrivik.musicbrainz.R
import com.calrivik.musicbrainz.api.CoverArt
import com.calrivik.musicbrainz.api.MbRelease
import com.calrivik.musicbrainz.api.MbReleaseGroup
import com.calrivik.musicbrainz.api.names
import com.calrivik.musicbrainz.data.MusicBrainzRepository
import com.calrivik.musicbrainz.data.download.AudioQuery
import com.calrivik.musicbrainz.data.download.VorbisTags
import com.calrivik.musicbrainz.data.library.Holdings
import com.calrivik.musicbrainz.network.api.TidalApi
import com.calrivik.musicbrainz.data.library.LibraryIndex
import com.calrivik.musicbrainz.platform.download.DownloadEngine
import com.calrivik.musicbrainz.platform.download.DownloadItem
import com.calrivik.musicbrainz.platform.download.DownloadRequest
import com.calrivik.musicbrainz.platform.download.DownloadState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The app's state and what the pages ask of it. */
class MusicBrainzViewModel(application: Application) : AndroidViewModel(application), MusicBrainzActions {
    private val repository = MusicBrainzRepository.get(application)
    private val prefs = MusicBrainzPrefs(application)

    private val _search = MutableStateFlow(SearchUiState())
    val search: StateFlow<SearchUiState> = _search
    private val _artist = MutableStateFlow(ArtistUiState())
    val artist: StateFlow<ArtistUiState> = _artist
    private val _releaseGroup = MutableStateFlow(ReleaseGroupUiState())
    val releaseGroup: StateFlow<ReleaseGroupUiState> = _releaseGroup
    private val _release = MutableStateFlow(ReleaseUiState())
    private val _downloads = MutableStateFlow<Map<String, DownloadItem>>(emptyMap())
    val downloads: StateFlow<Map<String, DownloadItem>> = _downloads

    /** The open release, each track with its download. */
    val release: StateFlow<ReleaseUiState> = combine(_release, _downloads) { s, downloads ->
        s.copy(tracks = s.tracks.map { it.copy(download = downloads[it.downloadKey(s.id, s.title)]) })
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ReleaseUiState())
    private val engine = DownloadEngine(application, viewModelScope, _downloads)
    val settings: StateFlow<SettingsUiState> = combine(prefs.musicFolder, prefs.downloadSource, ::SettingsUiState)
        .stateIn(viewModelScope, SharingStarted.Eagerly, SettingsUiState())
    private val _tidalLogin = MutableStateFlow(TidalLoginUiState())
    val tidalLogin: StateFlow<TidalLoginUiState> = _tidalLogin
    val tidalAccount: StateFlow<TidalAccount?> = prefs.tidalAccount.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    private var tidalLoginJob: Job? = null

    private var searchJob: Job? = null

    init {
        // A scan that publishes marks the open pages' rows anew.
        viewModelScope.launch { LibraryIndex.holdings.collect(::mark) }
        refreshLibrary()
    }

    private fun mark(holdings: Holdings) {
        _search.update { s -> s.copy(recordings = s.recordings.map { it.copy(onDevice = holdings.hasTrack(null, it.id, it.artist, it.title, it.album)) }) }
        _releaseGroup.update { s -> s.copy(releases = s.releases.map { it.copy(onDevice = holdings.hasRelease(it.id, it.title)) }) }
        _release.update { s -> s.copy(tracks = s.tracks.map { it.copy(onDevice = holdings.hasTrack(it.releaseTrackId, it.recordingId, it.artist, it.title, s.title)) }) }
    }

    override fun onQueryChange(query: String) = _search.update { it.copy(query = query) }

    override fun selectTab(tab: SearchTab) = _search.update { it.copy(tab = tab) }

    /** Searches the three tabs for the query; a blank query is not sent. */
    override fun search() {
        val query = _search.value.query.trim()
        if (query.isEmpty()) return
        searchJob?.cancel()
        _search.update { it.copy(loading = true, error = null) }
        searchJob = viewModelScope.launch {
            try {
                val artists = repository.search("artist", query).artists.map { a ->
                    ArtistRow(a.id, a.name, listOfNotNull(a.type, a.area?.name ?: a.country, a.disambiguation?.ifBlank { null }).joinToString(" · ").ifEmpty { null })
                }
                val groups = repository.search("release-group", query).releaseGroups.map { it.toRow() }
                val recordings = repository.search("recording", query).recordings.map { r ->
                    val release = r.releases.firstOrNull()
                    val artist = r.artistCredit.names()
                    RecordingRow(r.id, r.title, artist, release?.title, release?.id, r.length, LibraryIndex.holdings.value.hasTrack(null, r.id, artist, r.title, release?.title))
                }
                _search.update { it.copy(loading = false, hasSearched = true, artists = artists, releaseGroups = groups, recordings = recordings) }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _search.update { it.copy(loading = false, error = e.message ?: e.toString()) }
            }
        }
    }

    /** Shows loading, then what block gives, or failed with the error's message. */
    private fun <T> load(state: MutableStateFlow<T>, loading: T, failed: (String) -> T, block: suspend () -> T) {
        state.value = loading
        viewModelScope.launch {
            state.value = try {
                block()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                failed(e.message ?: e.toString())
            }
        }
    }

    /** Loads an artist and its release groups, oldest first, unless that artist is shown already. */
    fun loadArtist(id: String) {
        if (_artist.value.id == id && !_artist.value.loading && _artist.value.error == null) return
        load(_artist, ArtistUiState(id = id), { ArtistUiState(id = id, loading = false, error = it) }) {
            val artist = repository.artist(id)
            val groups = repository.releaseGroupsOfArtist(id).sortedBy { it.firstReleaseDate.orEmpty() }
            ArtistUiState(id, artist.name, false, null, groups.map { it.toRow() })
        }
    }

    fun loadReleaseGroup(id: String) {
        if (_releaseGroup.value.id == id && !_releaseGroup.value.loading && _releaseGroup.value.error == null) return
        load(_releaseGroup, ReleaseGroupUiState(id = id), { ReleaseGroupUiState(id = id, loading = false, error = it) }) {
            val group = repository.releaseGroup(id)
            ReleaseGroupUiState(id, group.title, false, null, repository.releasesOfReleaseGroup(id).map { it.toRow() })
        }
    }

    /** Loads a release with its tracks, medium by medium. */
    fun loadRelease(id: String) {
        if (_release.value.id == id && !_release.value.loading && _release.value.error == null) return
        load(_release, ReleaseUiState(id = id), { ReleaseUiState(id = id, loading = false, error = it) }) {
            val release = repository.release(id)
            val artist = release.artistCredit.names()
            val tracks = release.media.flatMap { medium ->
                medium.tracks.map { t ->
                    val recording = t.recording
                    TrackRow(
                        rowKey = "${medium.position}-${t.position}-${t.id}",
                        mediumIndex = medium.position,
                        releaseTrackId = t.id.ifEmpty { null },
                        recordingId = recording?.id,
                        position = t.position,
                        title = t.title,
                        artist = t.artistCredit.names().ifEmpty { artist },
                        durationMs = t.length ?: recording?.length,
                        discNumber = medium.position,
                        isrcs = recording?.isrcs.orEmpty(),
                        onDevice = LibraryIndex.holdings.value.hasTrack(t.id.ifEmpty { null }, recording?.id, t.artistCredit.names().ifEmpty { artist }, t.title, release.title),
                        download = null,
                    )
                }
            }
            ReleaseUiState(id, release.title, artist, release.date.orEmpty(), false, null, tracks, release.releaseGroup?.id)
        }
    }

    /** Stores the picked folder, then scans it. */
    suspend fun selectMusicTree(uri: String) {
        prefs.setMusicFolder(uri)
        refresh()
    }

    /** Rescans the music folder. */
    fun refreshLibrary() {
        viewModelScope.launch { refresh() }
    }

    private suspend fun refresh() {
        try {
            LibraryIndex.scan(getApplication())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("MusicBrainz", "Library scan failed", e)
        }
    }

    override fun selectDownloadSource(source: DownloadSource) {
        viewModelScope.launch { prefs.setDownloadSource(source) }
    }

    /** Queues a recording found by search. */
    override fun downloadRecording(row: RecordingRow) =
        queue(DownloadItem(row.id, row.title, row.artist, row.album, DownloadState.Queued, 0f, null), DownloadRequest(
            AudioQuery(row.artist, row.title, row.album, row.durationMs, emptyList()),
            VorbisTags(row.title, row.artist, row.album, null, null, null, null, null, null, row.id, row.releaseId, null, null, false),
            null,
        ))

    /** Queues one track of the open release. */
    override fun downloadTrack(row: TrackRow) {
        val release = _release.value
        queue(DownloadItem(row.downloadKey(release.id, release.title), row.title, row.artist, release.title, DownloadState.Queued, 0f, null), DownloadRequest(
            AudioQuery(row.artist, row.title, release.title, row.durationMs, row.isrcs),
            VorbisTags(row.title, row.artist, release.title, release.artist, release.date.ifEmpty { null }, row.position,
                release.tracks.count { it.mediumIndex == row.mediumIndex }, row.discNumber, null, row.recordingId, release.id.ifEmpty { null }, row.releaseTrackId, null, false),
            release.releaseGroupId,
        ))
    }

    /** Retry: queues the track again. */
    override fun search(row: TrackRow) = downloadTrack(row)

    /** Adds the item and starts its work, unless it is listed already and has not failed. */
    private fun queue(item: DownloadItem, request: DownloadRequest) {
        val current = _downloads.value[item.id]
        if (current != null && current.state != DownloadState.Failed) return
        _downloads.update { it + (item.id to item) }
        engine.start(item.id, request)
    }

    /** Stops a download that has not finished: its work ends and it is dropped from the list. */
    override fun cancelDownload(id: String) {
        _downloads.update { downloads ->
            val item = downloads[id]
            if (item == null || item.state == DownloadState.Done) downloads else downloads - id
        }
        if (_downloads.value[id] == null) engine.cancel(id)
    }

    override fun clearFinishedDownloads() = _downloads.update { downloads ->
        downloads.filterValues { it.state != DownloadState.Done && it.state != DownloadState.Failed }
    }

    override fun signOutOfTidal() {
        _tidalLogin.update { TidalLoginUiState() }
        viewModelScope.launch { prefs.clearTidalAccount() }
    }

    /**
     * The device-code sign-in: a code for the user to approve at the verification link, then a
     * poll at the interval that Tidal asks until the code is approved (the account is kept),
     * refused or expired.
     */
    fun startTidalLogin() {
        tidalLoginJob?.cancel()
        _tidalLogin.value = TidalLoginUiState()
        tidalLoginJob = viewModelScope.launch(Dispatchers.IO) {
            _tidalLogin.value = try {
                val auth = TidalApi.authorizeDevice()
                val link = (auth.verificationUriComplete ?: auth.verificationUri).let { if ("://" in it) it else "https://$it" }
                _tidalLogin.value = TidalLoginUiState(TidalLoginStatus.WaitingForUser, auth.userCode, link)
                var poll: TidalApi.Poll = TidalApi.Poll.Pending
                while (poll == TidalApi.Poll.Pending) {
                    delay(auth.interval.coerceAtLeast(1) * 1000L)
                    poll = TidalApi.poll(auth.deviceCode)
                }
                when (poll) {
                    is TidalApi.Poll.Approved -> {
                        prefs.setTidalAccount(poll.account)
                        TidalLoginUiState(TidalLoginStatus.Success)
                    }
                    is TidalApi.Poll.Refused -> TidalLoginUiState(TidalLoginStatus.Failed, error = getApplication<Application>().getString(
                        if (poll.reason == "expired_token") R.string.tidal_login_expired else R.string.tidal_login_refused))
                    else -> TidalLoginUiState(TidalLoginStatus.Failed)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                TidalLoginUiState(TidalLoginStatus.Failed, error = e.message)
            }
        }
    }

    private fun MbReleaseGroup.toRow() = ReleaseGroupRow(
        id,
        title,
        artistCredit.names(),
        listOfNotNull(firstReleaseDate?.take(4)?.ifEmpty { null }, primaryType).joinToString(" · ").ifEmpty { null },
        CoverArt.releaseGroup(id),
    )

    private fun MbRelease.toRow() = ReleaseRow(
        id,
        title,
        listOfNotNull(date?.ifEmpty { null }, country, media.sumOf { it.trackCount }.takeIf { it > 0 }?.let { getApplication<Application>().resources.getQuantityString(R.plurals.tracks, it, it) }).joinToString(" · ").ifEmpty { null },
        CoverArt.release(id),
        LibraryIndex.holdings.value.hasRelease(id, title),
    )
}
