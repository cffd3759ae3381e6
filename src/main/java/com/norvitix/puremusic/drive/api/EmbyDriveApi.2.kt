package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.emby.EmbyEngine
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.drive.model.SongItem
import com.norvitix.puremusic.model.FixedEntitySource
import com.norvitix.puremusic.model.FixedGenres
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.TrackUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.isSuccess

class EmbyDriveApi(
    private val timeoutMillis: Long,
    private val httpClient: HttpClient,
    private val tokenProvider: EmbyEngine,
    private val serverUrl: String,
    private val pageSize: Int,
    private val fields: String,
    private val deviceId: String
) : MediaService {

    override suspend fun getFolderItems(
        sortOption: Int,
        startIndex: String?,
        limit: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        return try {
            val authInfo = tokenProvider.prepare()
            
            val url = URLBuilder("${tokenProvider.baseUrl}/emby/Users/${authInfo.userId}/Items").apply {
                parameters.append("IncludeItemTypes", "Audio")

                parameters.append("Fields", fields)
                parameters.append("ImageTypeLimit", "1")
                parameters.append("EnableImageTypes", "Primary,Backdrop")
                parameters.append("Recursive", "true")

                // A missing or non-numeric startIndex falls back to offset 0 here, but the
                // next-token step below uses toInt and would throw on the same input, which the
                // catch turns into a failure.
                val offset = startIndex?.toIntOrNull() ?: 0
                parameters.append("StartIndex", offset.toString())
                parameters.append("Limit", limit.toString())

                // 排序映射
                val (sortBy, sortOrder) = when (sortOption) {
                    // Options not listed here fall back to sorting by name, ascending.
                    0 -> "SortName" to "Ascending"
                    1 -> "ProductionYear,SortName" to "Ascending"
                    3 -> "DateCreated,SortName" to "Descending"
                    5 -> "DateCreated,SortName" to "Ascending"
                    9 -> "Album,ParentIndexNumber,IndexNumber" to "Ascending"
                    11 -> "Artist,Album,ParentIndexNumber,IndexNumber,SortName" to "Ascending"
                    else -> "SortName" to "Ascending"
                }
                parameters.append("SortOrder", sortOrder)
                parameters.append("SortBy", sortBy)
            }.build()

            val response = httpClient.prepareRequest {
                this.url(url)
                header(HttpHeaders.Authorization, tokenProvider.buildAuthHeader(authInfo))
                method = HttpMethod.Get
            }.execute()
            
            if (response.status.isSuccess()) {
                val data = response.body<JellyfinSongListResponse>()
                val items = data.items
                if (!items.isNullOrEmpty()) {
                    val songFileList = items.map { item ->
                        toSongBundle(item)
                    }
                    
                    // A full page (size equal to limit) is taken to mean more items may follow; a
                    // short page ends paging. An exactly-full last page costs one extra request
                    // that comes back empty. Example: startIndex "40", limit 20, 20 items returned
                    // gives next token "60".
                    val nextToken = if (items.size < limit) null else {
                        val currentOffset = startIndex?.toInt() ?: 0
                         (currentOffset + limit).toString()
                    }
                    Result.success(songFileList to nextToken)
                } else {
                    Result.success(emptyList<SongDetail>() to null)
                }
            } else {
                // Non-success HTTP statuses are reported as a failure carrying the status code
                // rather than thrown.
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            // Any error from preparing auth, the request or parsing becomes a failed Result
            // instead of escaping to the caller.
            Result.failure(e)
        }
    }


    private fun pathToKey(path: String): Long = ArtistNameParser.computeIdWithIndex(serverUrl, pageSize, path)

    private fun keyToId(key: String): Long = TrackUtils.computeIdWithIndex(serverUrl, pageSize, key)

    private fun songIdOf(item: SongItem): Long = MediaItemUtils.hashThreeParts(serverUrl, pageSize, item.itemId)

    private fun toSongBundle(track: SongItem) : SongDetail {
        val songId = songIdOf(track)
        val audioUrl = "${serverUrl}/emby/Audio/${track.itemId}/universal?sourceId=${timeoutMillis}"
        val artistEntities = mutableListOf<ArtistEntity>()
        // Each artist's id is derived from the server URL, page size and the artist's item id, so
        // the same artist maps to the same key across pages on one server.
        track.artistItems?.takeIf { it.isNotEmpty() }?.forEach {
            val id_ = this@EmbyDriveApi.pathToKey(it.id)
            artistEntities.add(ArtistEntity(id = id_, name = it.name, heroLocalPath = "", descriptor = it.id))
        }

        // The track's own container wins; the first media source's container is only a fallback
        // and may still be null.
        val container = if (!track.container.isNullOrEmpty()) {
           track.container
        } else {
            track.mediaSources?.firstOrNull()?.container
        }

        // Path is chosen in order: the track's own path, the first media source's path, a name
        // built from the first source's container, then one from the track's container, else
        // empty.
        val filePath = when {
            !track.path.isNullOrEmpty() -> track.path
            !track.mediaSources.isNullOrEmpty() -> track.mediaSources!!.first().path ?: "${track.name}.${track.mediaSources!!.first().container}"
            !track.container.isNullOrEmpty() -> "${track.name}.${track.container}"
            else -> ""
        } ?: ""

        // A path that starts with "http" is a remote source, not a file path, so a
        // name-plus-container file name is used instead whenever the container is known.
        val finalFilePath = if (filePath.startsWith("http") && container != null) {
            "${track.name}.${container}"
        } else filePath

        val albumBundle = if (!track.albumId.isNullOrEmpty()) {
            val id_ = keyToId(track.albumId)
            // The album name is forced non-null whenever an albumId is present, so an item with an
            // albumId but no album name throws, and the whole page fails through the catch.
            AlbumEntity(id = id_, displayVariant = 0, pickedMeasure = 0L, name = track.album!!, localArtworkAddress = "", descriptor = track.albumId)
        } else {
            null
        }

        val songEntity = Song(
            id = songId,
            name = track.name,
            orderInList = track.indexNumber,
            likeEt = 0,
            milliseconds = track.runTimeTicks / 10000,
            urlText = audioUrl,
            populatedPath = PathUtils.withLeadingSlash(finalFilePath),
            countGrip = 0,
            albumRef = albumBundle?.id ?: -1,
            nutshellText = "",
            frontageMeasure = 0,
            statusInt = 10,
            whenText = timeoutMillis,
            storageMeasure = track.size,
            stupidIteration = "",
            volumeInt = MediaItemUtils.atLeastOne(track.parentIndexNumber),
            descriptor = track.itemId,
            espyName = PathUtils.trimToSegment(finalFilePath, "/")
        )

        // Cover falls back from the track's own primary image, to the album's primary image, to
        // the first parent backdrop; null when none of these tags exist.
        val coverUrl = track.imageTags?.primary?.let { "$serverUrl/Items/${track.itemId}/Images/Primary?tag=${it}" }
            ?: track.albumPrimaryImageTag?.let { "$serverUrl/Items/${track.albumId}/Images/Primary?tag=${it}" }
            ?: track.parentBackdropImageTags?.firstOrNull()?.let {
                "$serverUrl/Items/${track.parentBackdropItemId}/Images/Backdrop?tag=${it}"
            }

        val genres = track.genres?.joinToString(",")
        var audioFormatEntity: ServerAudioFormat? = null
        var lyricsUrl: String? = null
        if (!track.mediaSources.isNullOrEmpty()) {
            val mediaStreams = track.mediaSources!!.first().mediaStreams
            if (!mediaStreams.isNullOrEmpty()) {
                // Every stream is visited, so if several audio or lrc subtitle streams exist, the
                // last one of each kind is kept.
                mediaStreams.forEach {
                    // Only external lrc subtitles with a path are taken as lyrics; embedded
                    // subtitles without a path are skipped.
                    if (it.type.equals("Subtitle") && it.codec.equals("lrc") && !it.path.isNullOrEmpty()) {
                        lyricsUrl = "${serverUrl}/Items/${track.itemId}/${track.presentationUniqueKey}/Subtitles/${it.index}/Stream.lrc"
                    } else if (it.type.equals("Audio")) {
                        audioFormatEntity = ServerAudioFormat(
                            metaId = songEntity.id,
                            lastModified = timeoutMillis,
                            bitRate = it.bitRate.toString(),
                            sampleRate = it.sampleRate.toString(),
                            mimeType = it.codec ?: ""
                        )
                    }
                }
            }
        }

        return SongDetail(
            baseSong = songEntity,
            parentAlbum = albumBundle,
            allArtists = artistEntities,
            cachedCoverUrl = coverUrl,
            collectedGenres = FixedGenres(genres),
            fetchedAudioFormat = FixedEntitySource(audioFormatEntity),
            immediateLyricUrl = lyricsUrl,
            pinnedToTop = true,
            actionDispatcher = false
        )
    }



}
