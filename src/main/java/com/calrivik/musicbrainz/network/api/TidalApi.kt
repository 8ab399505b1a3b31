/*
 * Signs in to Tidal with the device flow and calls its v1 API. authorizeDevice gets a device code
 * and a user code, and poll is then called with that device code, as often as needed, until it
 * gives Approved with a TidalAccount or Refused. Every later get carries that account's access
 * token and country code; it serves the ISRC lookup, search and playback info, and manifestUrls
 * turns a playback info's manifest into audio URLs. A request made without the client id property
 * throws IOException.
 */
package com.calrivik.musicbrainz.network.api

import com.calrivik.library.network.NetworkClient
import com.calrivik.musicbrainz.platform.AppLambda
import com.calrivik.musicbrainz.platform.TidalAccount
import java.io.IOException
import java.net.URLEncoder
import java.util.Base64
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/**
 * Tidal: the device-code sign-in (OAuth 2.0 device authorization), the track lookups and the
 * playback info. The client id is the app's setting calrivik.tidal.client; none is built in.
 */
object TidalApi {
    private const val AUTH = "https://auth.tidal.com/v1/oauth2/"
    private const val API = "https://api.tidal.com/v1/"
    @Suppress("UNCHECKED_CAST")
    private val json = Json(builderAction = AppLambda(14) as JsonBuilder.() -> Unit)

    /**
     * When the answer leaves them out, expiresIn is 300 and interval is 2, and
     * verificationUriComplete stays null.
     */
    @Serializable
    data class DeviceAuthorization(
        val deviceCode: String,
        val userCode: String,
        val verificationUri: String,
        val verificationUriComplete: String? = null,
        val expiresIn: Int = 300,
        val interval: Int = 2,
    )

    /**
     * A missing userId is 0 and a missing countryCode is "US".
     */
    @Serializable
    private data class TokenUser(val userId: Long = 0, val countryCode: String = "US", val username: String? = null)

    /**
     * Success and error answers share this one shape: a successful one fills the tokens, a failed
     * one fills error.
     */
    @Serializable
    private data class Token(
        @SerialName("access_token") val accessToken: String? = null,
        @SerialName("refresh_token") val refreshToken: String? = null,
        val user: TokenUser? = null,
        val error: String? = null,
    )

    /** What one poll of the token gives. */
    sealed interface Poll {
        data object Pending : Poll
        data class Approved(val account: TidalAccount) : Poll
        data class Refused(val reason: String) : Poll
    }

    @Serializable
    private data class Manifest(val mimeType: String = "", val codecs: String? = null, val urls: List<String> = emptyList())

    /**
     * A blank property counts as unset, so authorizeDevice and poll throw before any request is
     * sent.
     */
    fun clientId(): String = System.getProperty("calrivik.tidal.client")?.ifBlank { null }
        ?: throw IOException("No Tidal client id is set (calrivik.tidal.client)")

    /**
     * Keys and values are URL-encoded, so the scope "r_usr w_usr" is sent as "r_usr+w_usr".
     */
    private fun form(vararg fields: Pair<String, String>) =
        fields.joinToString("&") { (k, v) -> URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray()

    suspend fun authorizeDevice(): DeviceAuthorization {
        val response = NetworkClient.execute(AUTH + "device_authorization", method = "POST",
            body = form("client_id" to clientId(), "scope" to "r_usr w_usr"), contentType = "application/x-www-form-urlencoded")
        // A status outside 2xx throws before the body is decoded.
        if (response.status !in 200..299) throw IOException("Tidal answered HTTP ${response.status}")
        return json.decodeFromString(DeviceAuthorization.serializer(), response.bytes.decodeToString())
    }

    /** Asks once for the token of a device code: pending, approved with the account, or refused (denied or expired). */
    suspend fun poll(deviceCode: String): Poll {
        val response = NetworkClient.execute(AUTH + "token", method = "POST", contentType = "application/x-www-form-urlencoded",
            body = form("client_id" to clientId(), "device_code" to deviceCode, "scope" to "r_usr w_usr",
                "grant_type" to "urn:ietf:params:oauth:grant-type:device_code"))
        // The body is decoded whatever the status, because error answers carry the error field
        // that decides the outcome below; a body that does not decode throws IOException naming
        // the status.
        val token = runCatching { json.decodeFromString(Token.serializer(), response.bytes.decodeToString()) }.getOrNull()
            ?: throw IOException("Tidal answered HTTP ${response.status}")
        return when {
            // Approval needs both a 2xx status and an access token; with no user in the answer,
            // the account gets user id 0 and country "US".
            response.status in 200..299 && token.accessToken != null -> Poll.Approved(
                TidalAccount(token.accessToken, token.refreshToken, token.user?.userId ?: 0, token.user?.countryCode ?: "US", token.user?.username))
            // slow_down counts as pending, so the caller goes on polling. Any other error, or none
            // at all, gives Refused with the error text, else a text such as "HTTP 400".
            token.error == "authorization_pending" || token.error == "slow_down" -> Poll.Pending
            else -> Poll.Refused(token.error ?: "HTTP ${response.status}")
        }
    }

    private suspend fun <T> get(account: TidalAccount, path: String, serializer: kotlinx.serialization.KSerializer<T>): T {
        // The country code is joined to the query, so "tracks?isrc=X" with country "US" becomes
        // "…/v1/tracks?isrc=X&countryCode=US", and a path without '?' gets '?' instead.
        val separator = if ('?' in path) '&' else '?'
        return NetworkClient.decodeJsonResponse("$API$path${separator}countryCode=${account.countryCode}",
            mapOf("Authorization" to "Bearer ${account.accessToken}"), serializer)
    }

    suspend fun tracksByIsrc(account: TidalAccount, isrc: String): List<TidalTrack> =
        get(account, "tracks?isrc=" + URLEncoder.encode(isrc, "UTF-8"), TidalTrackList.serializer()).items

    suspend fun search(account: TidalAccount, query: String): List<TidalTrack> =
        get(account, "search?types=TRACKS&limit=10&query=" + URLEncoder.encode(query, "UTF-8"), TidalSearchResult.serializer()).tracks.items

    suspend fun playbackInfo(account: TidalAccount, trackId: Int): TidalPlaybackInfo =
        get(account, "tracks/$trackId/playbackinfopostpaywall?audioquality=HIGH&playbackmode=STREAM&assetpresentation=FULL", TidalPlaybackInfo.serializer())

    /** The audio URLs that a playback info's manifest names: base64 JSON ("application/vnd.tidal.bts"). */
    fun manifestUrls(info: TidalPlaybackInfo): List<String> {
        // Only the bts manifest type is read; any other type throws IOException.
        if (info.manifestMimeType != "application/vnd.tidal.bts") throw IOException("Unsupported Tidal manifest ${info.manifestMimeType}")
        val manifest = json.decodeFromString(Manifest.serializer(), String(Base64.getDecoder().decode(info.manifest)))
        // An empty URL list throws IOException instead of returning an empty list.
        return manifest.urls.ifEmpty { throw IOException("The Tidal manifest names no audio") }
    }
}
