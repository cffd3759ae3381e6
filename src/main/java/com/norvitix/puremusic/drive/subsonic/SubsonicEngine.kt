package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.SubsonicAlbum
import com.norvitix.puremusic.drive.model.SubsonicSearchListResponse
import com.norvitix.puremusic.drive.model.SubsonicSong
import com.norvitix.puremusic.drive.model.WebDAVToken
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import kotlinx.serialization.json.Json

class SubsonicEngine(
    private val client: HttpClient,
    private val folder: Folder
) : DriveApi {

    companion object {
        private const val PAGE_SIZE = 500

        // Keeps scheme, host, an explicit port and the path without a trailing slash
        fun normalizeServerUrl(raw: String): String {
            val parsed = Url(raw)
            val base = if (parsed.specifiedPort > 0) {
                "${parsed.protocol.name}://${parsed.host}:${parsed.specifiedPort}"
            } else {
                "${parsed.protocol.name}://${parsed.host}"
            }
            val path = parsed.encodedPath
            if (path.isNotEmpty() && !path.isBlank()) {
                return base + if (path.endsWith("/")) path.dropLast(1) else path
            }
            return base
        }
    }

    override fun getPageSize(): Int = PAGE_SIZE

    /**
     * Decoding runs at construction, so a malformed folder token fails when the engine is created,
     * not on the first request.
     */
    private val token = Json.decodeFromString(WebDAVToken.serializer(), folder.token)
    private val baseUrl = normalizeServerUrl(token.url)

    val baseUrl1: String get() = baseUrl
    val token1: WebDAVToken get() = token

    /** Search3 for songs with pagination */
    suspend fun searchSongs(offset: Long, count: Int): List<SubsonicSong> {
        // The auth query is rebuilt for each request rather than cached with the base URL.
        val auth = SubsonicSigner.buildAuthQuery(token)
        // An empty query with zero album and artist counts makes search3 return only the requested
        // page of songs.
        val url = "$baseUrl/rest/search3?query=&songCount=$count&songOffset=$offset" +
                "&albumCount=0&artistCount=0&$auth"
        val response = client.prepareRequest { url(url); method = HttpMethod.Get }.execute()
        // Any status outside 2xx is raised before the body is parsed.
        if (response.status.value !in 200..299) throw DriveHttpException(response.status.value)
        val body = response.body<SubsonicSearchListResponse>().subsonicResponse
        val searchResult = body?.searchResult3
        val songs = searchResult?.song
        // A reply without a body or a song list yields an empty page, but a non-"ok" status is
        // raised as an error carrying the server's code and message, so a failure is never
        // mistaken for the end of the list.
        if (body == null || body.status != "ok" || songs == null) {
            if (body != null && body.status != "ok") {
                error("${body.status} ${body.error?.code} ${body.error?.message}")
            }
            return emptyList()
        }
        return songs
    }

    /** Search3 for albums with pagination */
    suspend fun searchAlbums(offset: Long, count: Int): List<SubsonicAlbum> {
        val auth = SubsonicSigner.buildAuthQuery(token)
        val url = "$baseUrl/rest/search3?query=&songCount=0&albumCount=$count" +
                "&artistCount=0&albumOffset=$offset&$auth"
        val response = client.prepareRequest { url(url); method = HttpMethod.Get }.execute()
        if (response.status.value !in 200..299) throw DriveHttpException(response.status.value)
        val body = response.body<SubsonicSearchListResponse>().subsonicResponse
        val searchResult = body?.searchResult3
        val albums = searchResult?.album
        if (body == null || body.status != "ok" || albums == null) {
            if (body != null && body.status != "ok") {
                error("${body.status} ${body.error?.code} ${body.error?.message}")
            }
            return emptyList()
        }
        return albums
    }

}
