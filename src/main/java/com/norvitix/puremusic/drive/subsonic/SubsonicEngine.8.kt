package com.norvitix.puremusic.drive.subsonic

import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.CreatePlaylistResponse
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod

open class SubsonicEngine(
    private val client: HttpClient,
    private val token: WebDAVToken,
    private val baseUrl: String,
) : DriveApi {

    override suspend fun addSongInPlaylist(path: String, id: String): Result<String> {
        // Arguments are passed swapped: path becomes the song id to add and id becomes the
        // playlist id, matching updatePlaylist(songId, id).
        return updatePlaylist(id, path)
    }

    final override suspend fun deletePlaylist(id: String): Result<String> = try {
        val url = "$baseUrl/rest/deletePlaylist?id=${id}&${SubsonicSigner.buildAuthQuery(token)}"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.method = HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        // Non-2xx statuses fail before the body is parsed, so the Subsonic status check below only
        // ever sees successful HTTP replies.
        if (response.status.value !in 200..299) throw DriveHttpException(response.status.value)
        val body = response.body<CreatePlaylistResponse>()

        val subsonicResponse = body.subsonicResponse
        Result.success(
            if (subsonicResponse != null) {
                // A status other than "ok" is turned into an exception, which the catch below
                // wraps as Result.failure; a missing subsonic-response envelope counts as success.
                if (subsonicResponse.status == "ok") {
                    ""
                } else {
                    throw IllegalStateException(subsonicResponse.status)
                }
            } else {
                ""
            }
        )
    } catch (e: Exception) {
        Result.failure(e)
    }


    final override suspend fun renamePlaylist(id: String, name: String): Result<String> {
        return renamePlaylistRequest(id, name)
    }

    private suspend fun updatePlaylist(
        songId: String,
        id: String
    ): Result<String> = try {
        // Auth parameters from SubsonicSigner are appended to every request as query parameters;
        // ids are inserted unencoded.
        val url = "$baseUrl/rest/updatePlaylist?playlistId=$id&" +
                "songIdToAdd=${songId}&${SubsonicSigner.buildAuthQuery(token)}"

        val builder = HttpRequestBuilder()
        builder.url(url)
        builder.method = HttpMethod.Get
        val response = HttpStatement(builder, client).execute()
        if (response.status.value !in 200..299) throw DriveHttpException(response.status.value)
        val body = response.body<PlaylistResponse>()

        val subsonicResponse = body.subsonicResponse
        Result.success(
            if (subsonicResponse != null) {
                if (subsonicResponse.status == "ok") {
                    // On success the result carries the status text "ok", unlike deletePlaylist,
                    // which returns an empty string.
                    subsonicResponse.status
                } else {
                    throw IllegalStateException(subsonicResponse.status)
                }
            } else {
                ""
            }
        )
    } catch (e: Exception) {
        // Catching Exception also catches CancellationException, so cancellation is reported as a
        // failed Result instead of propagating.
        Result.failure(e)
    }

}
