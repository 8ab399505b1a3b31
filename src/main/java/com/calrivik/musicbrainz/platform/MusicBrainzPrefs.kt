package com.calrivik.musicbrainz.platform

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/** Where downloads come from. */
enum class DownloadSource { YOUTUBE, TIDAL }

/** The app's settings, kept in DataStore preferences. */
class MusicBrainzPrefs(context: Context) {
    private val store = store(context)

    /** The picked music folder (a document tree's URI), or null before one is picked. */
    val musicFolder: Flow<String?> = store.data.map { it[FOLDER_URI] }

    val downloadSource: Flow<DownloadSource> = store.data.map { preferences ->
        DownloadSource.entries.firstOrNull { it.name == preferences[DOWNLOAD_SOURCE] } ?: DownloadSource.YOUTUBE
    }

    suspend fun setDownloadSource(source: DownloadSource) {
        store.edit { preferences ->
            // Only the enum name is stored, so reading it back depends on the DownloadSource
            // constant names staying the same.
            preferences[MusicBrainzPrefs.DOWNLOAD_SOURCE] = source.name
        }
    }

    /** The signed-in Tidal account, or null. */
    val tidalAccount: Flow<TidalAccount?> = store.data.map { preferences ->
        preferences[TIDAL_ACCOUNT]?.let { runCatching { json.decodeFromString(TidalAccount.serializer(), it) }.getOrNull() }
    }

    suspend fun setTidalAccount(account: TidalAccount) {
        store.edit { preferences ->
            // The account is stored as a JSON string made with MusicBrainzPrefs.json and the
            // TidalAccount serializer.
            preferences[MusicBrainzPrefs.TIDAL_ACCOUNT] =
                MusicBrainzPrefs.json.encodeToString(
                    TidalAccount.serializer(),
                    account
                )
        }
    }

    suspend fun clearTidalAccount() {
        store.edit { it.remove(TIDAL_ACCOUNT) }
    }

    suspend fun setMusicFolder(uri: String) {
        store.edit { preferences -> preferences[MusicBrainzPrefs.FOLDER_URI] = uri }
    }

    companion object {
        val FOLDER_URI = stringPreferencesKey("folder_uri")
        val DOWNLOAD_SOURCE = stringPreferencesKey("download_source")
        val TIDAL_ACCOUNT = stringPreferencesKey("tidal_account")

        @Suppress("UNCHECKED_CAST")
        val json = Json(builderAction = AppLambda(21) as JsonBuilder.() -> Unit)

        /** One store a file: DataStore allows no second one over the same file. */
        private val stores = HashMap<File, DataStore<Preferences>>()

        private fun store(context: Context): DataStore<Preferences> = synchronized(stores) {
            val file = context.applicationContext.preferencesDataStoreFile("settings")
            stores.getOrPut(file) { PreferenceDataStoreFactory.create { file } }
        }
    }
}
