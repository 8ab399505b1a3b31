/*
 * Keeps the indexed tracks and rescans the music folder into the database. scan reads stored
 * fingerprints, walks the folder, re-reads tags only for new or changed files, upserts them in
 * batches, deletes rows of vanished files, then reloads all rows and publishes them. scanning
 * stays true for the scan's length, even when it throws.
 */
package com.calrivik.musicbrainz.data.library

import android.content.Context
import android.net.Uri
import androidx.room.util.performSuspending
import com.calrivik.musicbrainz.data.LocalTrack
import com.calrivik.musicbrainz.data.LocalTrackDao_Impl
import com.calrivik.musicbrainz.data.LocalTrackQuery
import com.calrivik.musicbrainz.data.MusicBrainzRepository
import com.calrivik.musicbrainz.data.TrackFingerprint
import com.calrivik.musicbrainz.domain.library.MatchKeys
import com.calrivik.musicbrainz.platform.DocEntry
import com.calrivik.musicbrainz.platform.MusicBrainzPrefs
import com.calrivik.musicbrainz.platform.SafTree
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

/** What the music folder holds, as the last scan published it, and the scan itself. */
object LibraryIndex {
    @JvmField
    val _scanning = MutableStateFlow(false)
    val scanning: StateFlow<Boolean> = _scanning

    private val _holdings = MutableStateFlow(Holdings(emptyList()))
    val holdings: StateFlow<Holdings> = _holdings

    /**
     * Replaces the holdings in one assignment; the lookup sets are built in the Holdings
     * constructor, so collectors always see a complete snapshot.
     */
    fun publish(tracks: List<LocalTrack>) {
        _holdings.value = Holdings(tracks)
    }

    // Rescans the music folder, stores new or changed tracks, deletes vanished ones and returns the track count.
    @Suppress("UNCHECKED_CAST")
    suspend fun scan(context: Context): Any? {
        // With no music folder chosen, the scan returns 0 without touching scanning or the
        // database.
        val folder: String = MusicBrainzPrefs(context).musicFolder.first() ?: return 0

        val repository = MusicBrainzRepository.get(context)
        LibraryIndex._scanning.value = true
        try {
            val fingerprints = performSuspending((repository.getDao() as LocalTrackDao_Impl).__db, true, false, LocalTrackQuery(13.toByte())) as List<TrackFingerprint>
            val stored = LinkedHashMap<String, TrackFingerprint>()
            for (trackFingerprint in fingerprints) {
                stored.put(trackFingerprint.documentUri, trackFingerprint)
            }
            val files = ArrayList<DocEntry>()
            SafTree.walkFiles(context, Uri.parse(folder), files::add)
            val seen = HashSet<String>(files.size)
            val changed = ArrayList<LocalTrack>()
            for (entry in files) {
                seen.add(entry.uri.toString())
                val known = stored.get(entry.uri.toString())
                // A file whose size and modification time are unchanged keeps its stored row, so
                // tags are read only for new or altered files.
                if (known == null || known.size != entry.size || known.lastModified != entry.lastModified) {
                    val audioTags = TagReader.read(context, entry.uri, entry.name)
                    // The artist falls back to the album artist, and the title to the file name
                    // before its last dot (Song.opus gives Song). Either key is null when its
                    // parts normalise to nothing.
                    changed.add(LocalTrack(entry.uri.toString(), entry.name, entry.size, entry.lastModified, audioTags.recordingId, audioTags.releaseId, audioTags.releaseTrackId, audioTags.title, audioTags.artist, audioTags.album, MatchKeys.trackKey(audioTags.artist ?: audioTags.albumArtist, audioTags.title ?: entry.name.substringBeforeLast('.')), MatchKeys.albumKey(audioTags.album, audioTags.title)))
                    if (changed.size >= 200) {
                        // A copy is stored because changed is cleared right after; writing every
                        // 200 tracks keeps the list small.
                        repository.upsertAll(changed.toList())
                        changed.clear()
                    }
                }
            }
            if (changed.isNotEmpty()) {
                repository.upsertAll(changed)
            }
            val vanished = stored.keys - seen
            if (vanished.isNotEmpty()) {
                repository.deleteByUris(vanished.toList())
            }
            // Reloads every row rather than merging changed into the old list, so the published
            // set matches the database.
            val all = performSuspending((repository.getDao() as LocalTrackDao_Impl).__db, true, false, LocalTrackQuery(12.toByte())) as List<LocalTrack>
            LibraryIndex.publish(all)
            return all.size
        } finally {
            LibraryIndex._scanning.value = false
        }
    }
}

/** The indexed tracks, looked up by MusicBrainz id, else by match key. */
class Holdings(tracks: List<LocalTrack>) {
    /**
     * Each set leaves out nulls, so a null id or key passed to hasTrack or hasRelease never
     * matches.
     */
    private val recordingIds = tracks.mapNotNullTo(HashSet()) { it.recordingId }
    private val releaseIds = tracks.mapNotNullTo(HashSet()) { it.releaseId }
    private val releaseTrackIds = tracks.mapNotNullTo(HashSet()) { it.releaseTrackId }
    private val matchKeys = tracks.mapNotNullTo(HashSet()) { it.matchKey }
    private val albumKeys = tracks.mapNotNullTo(HashSet()) { it.albumKey }
    private val albums = tracks.mapNotNullTo(HashSet()) { MatchKeys.albumKey(it.album, null) }

    /**
     * True when any one of the four tests matches. For example, artist Artist with title Song
     * (Remastered) gives key artist|song, since the bracket contains remaster, so it matches a
     * file tagged Artist / Song.
     */
    fun hasTrack(releaseTrackId: String?, recordingId: String?, artist: String, title: String, album: String?): Boolean =
        releaseTrackId in releaseTrackIds || recordingId in recordingIds ||
            MatchKeys.trackKey(artist, title) in matchKeys || MatchKeys.albumKey(album, title) in albumKeys

    /**
     * The release title is keyed as an album alone and compared with the keys built from the
     * stored album tags without a title.
     */
    fun hasRelease(releaseId: String, title: String): Boolean = releaseId in releaseIds || MatchKeys.albumKey(title, null) in albums
}
