/*
 * Reads and writes the local_track table through raw SQLiteConnection statements.
 * LocalTrackDao_Impl batches insert-or-replace and delete-by-documentUri writes inside
 * performSuspending. LocalTrackQuery is a Function1 that, given a connection, runs one of two
 * reads chosen by its classId. Each of the four queries prepares one statement, steps it once per
 * item or row, and closes it in finally, so a thrown error still releases it. documentUri is the
 * key both writes rely on. The column order in the upsert and in the fingerprint read must be kept
 * in step with the LocalTrack and TrackFingerprint constructors by hand.
 */
package com.calrivik.musicbrainz.data

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

/** The DAO that Room's compiler would write for LocalTrackDao; the scan also runs its queries directly. */
class LocalTrackDao_Impl(@JvmField val __db: RoomDatabase) : LocalTrackDao {
    /**
     * The flags false and true run the block with write access inside one transaction, and one
     * statement is prepared for the whole batch. INSERT OR REPLACE keys on documentUri, so a
     * stored uri is overwritten, and among duplicates in tracks the last one wins.
     */
    override suspend fun upsertAll(tracks: List<LocalTrack>) = performSuspending(__db, false, true) { connection ->
        val stmt = connection.prepare("INSERT OR REPLACE INTO local_track (documentUri, fileName, size, lastModified, recordingId, releaseId, releaseTrackId, title, artist, album, matchKey, albumKey) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")
        try {
            for (track in tracks) {
                // The twelve values follow the INSERT's column list one for one; a new LocalTrack
                // field must go into both at the same position.
                val values = listOf(track.documentUri, track.fileName, track.size, track.lastModified, track.recordingId, track.releaseId,
                    track.releaseTrackId, track.title, track.artist, track.album, track.matchKey, track.albumKey)
                // Placeholders are numbered from 1, hence i + 1: values[0], documentUri, binds to
                // the first ?.
                values.forEachIndexed { i, value ->
                    when (value) {
                        // Nulls bind as SQL NULL. Long values, which here are only size and
                        // lastModified, bind as integers, and every other value, all Strings,
                        // binds as text.
                        null -> stmt.bindNull(i + 1)
                        is Long -> stmt.bindLong(i + 1, value)
                        else -> stmt.bindText(i + 1, value.toString())
                    }
                }
                // One step runs the insert for this track; an exception here ends the loop and
                // still reaches the close below.
                stmt.step()
                // reset lets the same statement run again for the next track; each track rebinds
                // all twelve parameters, so nothing carries over from the previous row.
                stmt.reset()
            }
        } finally {
            stmt.close()
        }
    }

    /**
     * Same transaction setup as upsertAll. A uri with no row deletes nothing, and an empty list
     * prepares and closes the statement without touching the table.
     */
    override suspend fun deleteByUris(uris: List<String>) = performSuspending(__db, false, true) { connection ->
        val stmt = connection.prepare("DELETE FROM local_track WHERE documentUri = ?")
        try {
            for (uri in uris) {
                // The single parameter is rebound on each pass, then stepped and reset as in
                // upsertAll.
                stmt.bindText(1, uri)
                stmt.step()
                stmt.reset()
            }
        } finally {
            stmt.close()
        }
    }

    companion object {
        /**
         * Empty because every LocalTrack column is a String or a Long, which bind directly without
         * a type converter.
         */
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}

/** Room 2.7 has this as a plain function of the statement. */
private fun SQLiteStatement.getColumnIndexOrThrow(name: String): Int = androidx.room.util.getColumnIndexOrThrow(this, name)

/** The DAO's queries that the scan runs: 12 reads every track, 13 the fingerprints of the stored files. */
class LocalTrackQuery(val classId: Byte) : Function1<Any?, Any?> {
  // p1 must be a SQLiteConnection for 12 and 13, or the cast throws. Any other classId ignores p1
  // and returns Unit. The lists come back as Any? for the caller to cast to the type of the id it
  // passed.
  override fun invoke(p1: Any?): Any? = when (classId.toInt()) {
    // documentUri, fileName, size and lastModified are read without a NULL check. The other eight
    // columns may be NULL and map to null.
    12 -> run {
	val connection = p1 as SQLiteConnection
	// Reads the whole table with no ORDER BY, so row order is whatever SQLite returns; an empty
	// table yields an empty list.
	val sql = "SELECT * FROM local_track"
	val stmt = connection.prepare(sql)
	try {
		// Columns are looked up by name once before the loop, so SELECT * works whatever the
		// table's column order is; a missing column throws before any row is read.
		val _columnIndexOfDocumentUri: Int = stmt.getColumnIndexOrThrow("documentUri")
		val _columnIndexOfFileName: Int = stmt.getColumnIndexOrThrow("fileName")
		val _columnIndexOfSize: Int = stmt.getColumnIndexOrThrow("size")
		val _columnIndexOfLastModified: Int = stmt.getColumnIndexOrThrow("lastModified")
		val _columnIndexOfRecordingId: Int = stmt.getColumnIndexOrThrow("recordingId")
		val _columnIndexOfReleaseId: Int = stmt.getColumnIndexOrThrow("releaseId")
		val _columnIndexOfReleaseTrackId: Int = stmt.getColumnIndexOrThrow("releaseTrackId")
		val _columnIndexOfTitle: Int = stmt.getColumnIndexOrThrow("title")
		val _columnIndexOfArtist: Int = stmt.getColumnIndexOrThrow("artist")
		val _columnIndexOfAlbum: Int = stmt.getColumnIndexOrThrow("album")
		val _columnIndexOfMatchKey: Int = stmt.getColumnIndexOrThrow("matchKey")
		val _columnIndexOfAlbumKey: Int = stmt.getColumnIndexOrThrow("albumKey")
		val _result = mutableListOf<LocalTrack>()
		// step returns true for each row and false after the last one, which ends the loop.
		while (stmt.step()) {
			val _item: LocalTrack
			val _tmpDocumentUri: String
			_tmpDocumentUri = stmt.getText(_columnIndexOfDocumentUri)
			val _tmpFileName: String
			_tmpFileName = stmt.getText(_columnIndexOfFileName)
			val _tmpSize: Long
			_tmpSize = stmt.getLong(_columnIndexOfSize)
			val _tmpLastModified: Long
			_tmpLastModified = stmt.getLong(_columnIndexOfLastModified)
			val _tmpRecordingId: String?
			if (stmt.isNull(_columnIndexOfRecordingId)) {
				_tmpRecordingId = null
			} else {
				_tmpRecordingId = stmt.getText(_columnIndexOfRecordingId)
			}
			val _tmpReleaseId: String?
			if (stmt.isNull(_columnIndexOfReleaseId)) {
				_tmpReleaseId = null
			} else {
				_tmpReleaseId = stmt.getText(_columnIndexOfReleaseId)
			}
			val _tmpReleaseTrackId: String?
			if (stmt.isNull(_columnIndexOfReleaseTrackId)) {
				_tmpReleaseTrackId = null
			} else {
				_tmpReleaseTrackId = stmt.getText(_columnIndexOfReleaseTrackId)
			}
			val _tmpTitle: String?
			if (stmt.isNull(_columnIndexOfTitle)) {
				_tmpTitle = null
			} else {
				_tmpTitle = stmt.getText(_columnIndexOfTitle)
			}
			val _tmpArtist: String?
			if (stmt.isNull(_columnIndexOfArtist)) {
				_tmpArtist = null
			} else {
				_tmpArtist = stmt.getText(_columnIndexOfArtist)
			}
			val _tmpAlbum: String?
			if (stmt.isNull(_columnIndexOfAlbum)) {
				_tmpAlbum = null
			} else {
				_tmpAlbum = stmt.getText(_columnIndexOfAlbum)
			}
			val _tmpMatchKey: String?
			if (stmt.isNull(_columnIndexOfMatchKey)) {
				_tmpMatchKey = null
			} else {
				_tmpMatchKey = stmt.getText(_columnIndexOfMatchKey)
			}
			val _tmpAlbumKey: String?
			if (stmt.isNull(_columnIndexOfAlbumKey)) {
				_tmpAlbumKey = null
			} else {
				_tmpAlbumKey = stmt.getText(_columnIndexOfAlbumKey)
			}
			// Arguments go by position in LocalTrack's declared order. The eight nullable ones are
			// all String?, so swapping two of them would still compile.
			_item = LocalTrack(_tmpDocumentUri,_tmpFileName,_tmpSize,_tmpLastModified,_tmpRecordingId,_tmpReleaseId,_tmpReleaseTrackId,_tmpTitle,_tmpArtist,_tmpAlbum,_tmpMatchKey,_tmpAlbumKey)
			_result.add(_item)
		}
		_result
	} finally {
		// Runs even when a read throws, so no statement stays open on the connection.
		stmt.close()
	}
}

    // Reads only the three columns a TrackFingerprint needs, skipping the eight nullable ones that
    // the full read maps.
    13 -> run {
	val _connection = p1 as SQLiteConnection
	// Columns are read by position, so 0, 1 and 2 must follow the select list: documentUri, size,
	// lastModified. Reordering the SELECT swaps values without any error, and size and
	// lastModified are both Long.
	val _sql = "SELECT documentUri, size, lastModified FROM local_track"
	val _stmt = _connection.prepare(_sql)
	try {
		// One TrackFingerprint is added per row; an empty table gives an empty list.
		val _result = mutableListOf<TrackFingerprint>()
		while (_stmt.step()) {
			val _item: TrackFingerprint
			val _tmpDocumentUri: String
			_tmpDocumentUri = _stmt.getText(0)
			val _tmpSize: Long
			_tmpSize = _stmt.getLong(1)
			val _tmpLastModified: Long
			_tmpLastModified = _stmt.getLong(2)
			// TrackFingerprint takes uri, size and lastModified in that order, matching positions
			// 0, 1 and 2 of the select.
			_item = TrackFingerprint(_tmpDocumentUri,_tmpSize,_tmpLastModified)
			_result.add(_item)
		}
		_result
	} finally {
		_stmt.close()
	}
}

    else -> Unit
  }
}
