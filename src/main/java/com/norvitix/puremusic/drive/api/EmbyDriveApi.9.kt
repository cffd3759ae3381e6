package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.AlbumItem
import com.norvitix.puremusic.drive.model.EmbyAlbumsResponse
import com.norvitix.puremusic.model.ShowAlbum
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareGet
import io.ktor.http.HttpHeaders
import io.ktor.http.URLBuilder
import kotlin.time.Clock
import kotlin.time.Instant

class EmbyDriveApi(
    private val httpClient: HttpClient,
    private val serverUrl: String,
    private val timeoutMillis: Long,
    private val tokenProvider: EmbyEngine,
    private val deviceId: String,
    private val fields: String,
) : MediaService {

    override suspend fun getFolderDetails(
        folderId: Int,
        startIndex: String?,
        limit: Int,
    ): Result<Pair<List<ShowAlbum>, String?>> {
        return try {
            // The login from prepare() supplies both the user id in the path and the Authorization
            // header, so it must come before the URL is built.
            val login = tokenProvider.prepare()

            val urlBuilder = URLBuilder("${tokenProvider.baseUrl}/emby/Users/${login.userId}/Items")
            urlBuilder.parameters.apply {
                append("IncludeItemTypes", "MusicAlbum")
                append("Fields", fields)
                append("ImageTypeLimit", "1")
                append("EnableImageTypes", "Primary,Backdrop,Thumb")
                append("Recursive", "true")

                // A missing or non-numeric page key starts from the first item, offset 0.
                val start = startIndex?.toIntOrNull() ?: 0
                append("StartIndex", start.toString())
                append("Limit", limit.toString())
                append("SortOrder", "Ascending")
                append("SortBy", "SortName")
            }

            val statement = httpClient.prepareGet(urlBuilder.build()) {
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(login))
            }

            val response = statement.execute()

            // Any non-2xx status becomes a DriveHttpException, which the catch below turns into a
            // failed Result like every other exception.
            if (response.status.value in 200..299) {
                val data = response.body<EmbyAlbumsResponse>()
                val itemsList = data.items
                // An empty or absent item list ends paging with a null next key.
                if (itemsList.isNullOrEmpty()) {
                    return Result.success(emptyList<ShowAlbum>() to null)
                }

                val songs = itemsList.map {
                    toAlbum(it)
                }

                // A short page means the server has no more albums, so paging ends; otherwise the
                // next key is the following offset, e.g. startIndex "40" with limit 20 gives "60".
                val nextKey = when {
                    itemsList.size < limit -> null
                    startIndex == null -> limit.toString()
                    else -> (startIndex.toInt() + limit).toString()
                }

                Result.success(songs to nextKey)
            } else {
                throw DriveHttpException(response.status.value)
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun toAlbum(album: AlbumItem): ShowAlbum {
        val id = keyToId(album.id)
        val albumEntity = AlbumEntity(
            id = id,
            name = album.name,
            year = album.productionYear?: 0,
            date = album.dateCreated?.let { Instant.parse(it).toEpochMilliseconds() } ?: Clock.System.now().toEpochMilliseconds(),
            path = album.id,
            albumArtist = ""
        )

        val artists = mutableListOf<ArtistEntity>()
        if (album.artistItems != null && album.artistItems.isNotEmpty()) {
            for (index in album.artistItems.indices) {
                val artistId =  album.artistItems[index]
                artists.add(ArtistEntity(pathToKey(artistId.id), artistId.name, "", artistId.id))
            }
        }

        // Cover priority: the album's own primary tag, then the primary image of
        // primaryImageItemId, then the first parent backdrop tag; with none of these the cover is
        // null.
        val cover = when {
            !album.imageTags?.primary.isNullOrEmpty() -> {
                "$serverUrl/emby/Items/${album.id}/Images/Primary?tag=${album.imageTags.primary}"
            }

            !album.primaryImageTag.isNullOrEmpty() -> {
                "$serverUrl/emby/Items/${album.primaryImageItemId}/Images/Primary?tag=${album.primaryImageTag}"
            }

            else -> {
                album.parentBackdropImageTags?.firstOrNull()?.let {
                    "$serverUrl/Items/${album.parentBackdropItemId}/Images/Backdrop?tag=$it"
                }
            }
        }

        return ShowAlbum(albumEntity, artists, cover, timeoutMillis)
    }

    override suspend fun getAlbums(
        id: Long,
        key: String,
        pageKey: String?,
        size: Int,
        shuffleKey: Int,
    ): Result<Pair<List<ShowAlbum>, String?>> {
        // Requests of up to 200 items go through as a single page.
        if (size <= 200) {
            return fetchSongList(
                id,
                key,
                pageKey,
                size,
                shuffleKey,
            )
        } else {
            // Larger requests are gathered in pages of 200 until enough items arrive or no next page remains.
            var pageKey = pageKey
            var hasNext = true
            val musics = mutableListOf<ShowAlbum>()
            var weight = 0
            // The loop stops once enough items have arrived, so the result can exceed size, e.g.
            // size 500 takes three pages and may return 600 items.
            while (hasNext && weight < size) {
                val it = fetchSongList(
                    id,
                    key,
                    pageKey,
                    200,
                    shuffleKey,
                ).getOrElse {
                    // One failed page fails the whole request, and items already gathered are
                    // dropped.
                    return Result.failure(it)
                }
                hasNext = it.second != null
                weight += it.first.size
                pageKey = it.second
                musics.addAll(it.first)
            }
            // The key returned is the one after the last page fetched, null once the server ran
            // out.
            return Result.success(musics to pageKey)
        }
    }
}
