package com.calrivik.musicbrainz.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/** The app's Room database: the tracks found in the music folder. */
abstract class MusicBrainzDatabase : RoomDatabase() {
    abstract fun localTrackDao(): LocalTrackDao

    companion object {
        fun create(context: Context): MusicBrainzDatabase =
            Room.databaseBuilder(context, MusicBrainzDatabase::class.java, "musicbrainz.db").build()
    }
}
