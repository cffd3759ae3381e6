package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.StarResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicEngine
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class SubsonicApi(
    private val folderId: Long,
    private val httpClient: HttpClient,
) : MediaService {
    companion object {
        /**
         * The mutex and map live in the companion object, so every SubsonicApi instance shares one
         * lock and one cache keyed by folderId.
         */
        private val mutex = Mutex()
        private val typeMap = mutableMapOf<Long, List<String>>()
    }

    /** 拉取该 folder 下所有收藏歌曲 id。串行化并缓存。 */
    private suspend fun fetchStarredSongs(): Result<List<String>> {
        return try {
            // The cache check and the fetch run under the same lock, so concurrent callers for a
            // folder wait and then reuse the first result instead of all querying the server.
            mutex.withLock {
                val cacheSongs = typeMap[folderId]
                if (cacheSongs != null) {
                    return Result.success(cacheSongs)
                }

                val folder = getRoot() ?: return Result.failure(Exception("folder not found $folderId"))
                // The folder token is JSON holding the server url and credentials that
                // buildAuthQuery signs into the query string.
                val token = Json.decodeFromString<WebDAVToken>(folder.token)
                val base = SubsonicEngine.normalizeServerUrl(token.url)
                val path = "/rest/getStarred2?${SubsonicSigner.buildAuthQuery(token)}"

                val response = httpClient.get("$base$path")
                val successResponse: StarResponse = when {
                    response.status.value in 200..299 -> response.body<StarResponse>()
                    else ->
                        return Result.failure(DriveHttpException(response.status.value))
                }

                val subsonicResponse = successResponse.subsonicResponse
                    ?: return Result.failure(IllegalStateException("subsonicResponse status subsonicResponse null"))
                val starred = subsonicResponse.starred
                val songs = starred?.songs
                if (starred == null || songs.isNullOrEmpty()) {
                    // An empty result is cached too, so a folder with no starred songs is not
                    // fetched again; failures are never cached and are retried on the next call.
                    typeMap[folderId] = mutableListOf()
                    return Result.success(emptyList())
                }

                val ids = songs.map { it.id }
                typeMap[folderId] = ids
                return Result.success(ids)
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    override suspend fun getFolderDetails(index: Int, prefix: String?, offset: Int): Result<Any?> {
        return loadWithDefaults(
            type = "alphabeticalByName",
            sortIndex = 0,
            prefix = prefix,
            offset = offset,
            extra = null
        )
    }

}
