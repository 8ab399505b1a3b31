/*
 * Room database implementation backing a single table, local_track, which stores one row per
 * document URI with its file name, size, modification time and optional MusicBrainz identifiers
 * and matching keys. Room calls createOpenDelegate when opening the file: it creates the tables on
 * a fresh install, drops them for destructive rebuilds, and checks on open that the on-disk
 * columns match the expected ones. The invalidation tracker watches local_track, so observers are
 * notified after writes through the DAO. The DAO is created lazily and shared for the life of this
 * database instance.
 */
package com.calrivik.musicbrainz.data

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.Lazy
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class MusicBrainzDatabase_Impl : MusicBrainzDatabase() {
  /**
   * Built on the first localTrackDao call and reused afterwards; Kotlin's default lazy is
   * synchronized, so concurrent first callers receive the same instance.
   */
  private val _localTrackDao: Lazy<LocalTrackDao> = lazy {
    LocalTrackDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 4; the identity hash must equal the one written to room_master_table below,
    // or Room reports a schema mismatch on open.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4, "284e6b0a5f7d7c39f93d4b747d4cdd2e", "a361a336881928ddfb6a39ee88374882") {
      // IF NOT EXISTS makes a repeat call harmless; the master row always uses id 42 with INSERT
      // OR REPLACE, so the table keeps exactly one identity row.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `local_track` (`documentUri` TEXT NOT NULL, `fileName` TEXT NOT NULL, `size` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `recordingId` TEXT, `releaseId` TEXT, `releaseTrackId` TEXT, `title` TEXT, `artist` TEXT, `album` TEXT, `matchKey` TEXT, `albumKey` TEXT, PRIMARY KEY(`documentUri`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '284e6b0a5f7d7c39f93d4b747d4cdd2e')")
      }

      // Only local_track is dropped; room_master_table stays and is rewritten by the next
      // createAllTables call.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `local_track`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Registers the tracker against this connection so later writes to local_track reach
      // observers.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Removes FTS sync triggers before Room applies migration steps.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsLocalTrack: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLocalTrack.put("documentUri", TableInfo.Column("documentUri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalTrack.put("fileName", TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalTrack.put("size", TableInfo.Column("size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalTrack.put("lastModified", TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalTrack.put("recordingId", TableInfo.Column("recordingId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalTrack.put("releaseId", TableInfo.Column("releaseId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalTrack.put("releaseTrackId", TableInfo.Column("releaseTrackId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalTrack.put("title", TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalTrack.put("artist", TableInfo.Column("artist", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalTrack.put("album", TableInfo.Column("album", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalTrack.put("matchKey", TableInfo.Column("matchKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalTrack.put("albumKey", TableInfo.Column("albumKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLocalTrack: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocalTrack: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLocalTrack: TableInfo = TableInfo("local_track", _columnsLocalTrack, _foreignKeysLocalTrack, _indicesLocalTrack)
        val _existingLocalTrack: TableInfo = read(connection, "local_track")
        // On a mismatch, the returned message lists the expected and found table descriptions,
        // which Room surfaces when it fails the open.
        if (!_infoLocalTrack.equals(_existingLocalTrack)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |local_track(com.calrivik.musicbrainz.data.LocalTrack).
              | Expected:
              |""".trimMargin() + _infoLocalTrack + """
              |
              | Found:
              |""".trimMargin() + _existingLocalTrack)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // No shadow tables or views are involved, so only local_track is tracked.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "local_track")
  }

  public override fun clearAllTables() {
    // The false flag says the schema declares no foreign keys, so no foreign-key handling is
    // needed while deleting rows from local_track.
    super.performClear(false, "local_track")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Reports the converter classes the DAO needs so Room can check that they were supplied when
    // the database was built.
    _typeConvertersMap.put(LocalTrackDao::class, LocalTrackDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty, as no auto-migration specs are declared.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * No auto migrations are declared, so this list is always empty.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Repeated calls return the same DAO instance held by the lazy field.
   */
  public override fun localTrackDao(): LocalTrackDao = _localTrackDao.value
}
