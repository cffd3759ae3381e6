/*
 * Connects one stored folder to an Emby server: the server origin comes from the saved token, and
 * prepare logs in once with the folder's credentials and reuses that session for every later
 * request. scan walks each music and audiobook library in numbered stages. Artists are stage 1,
 * albums stage 2, songs stage 3, and playlists with favourites stage 4. Each stage pages through
 * the server and hands batches of MediaInfoWrapper to the sink, calling sink.createFolder with the
 * stage, offset and library id before each batch, which matches the stage, cursor and
 * resumeFolderId that scan accepts. The other methods edit favourites and playlists and post
 * playback start, progress, pause and stop events to the Sessions endpoints, logging failures
 * instead of throwing them. Server ids become local long keys by hashing the base URL, the folder
 * type and the id, so the same item gets the same key on every scan.
 */
package com.norvitix.puremusic.drive.emby

import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.ServerAudioFormat
import com.norvitix.puremusic.db.model.ServerLyrics
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.drive.DriveEngine2
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.DriveLoader
import com.norvitix.puremusic.drive.DriveResult
import com.norvitix.puremusic.drive.FolderRepository
import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.drive.ScanResult
import com.norvitix.puremusic.drive.ScanSink
import com.norvitix.puremusic.drive.codec.IdHasher
import com.norvitix.puremusic.drive.codec.PathUtils
import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.DriveData
import com.norvitix.puremusic.drive.model.EmbyAlbumsResponse
import com.norvitix.puremusic.drive.model.EmbyFoldersResponse
import com.norvitix.puremusic.drive.model.EmbyPlayAction
import com.norvitix.puremusic.drive.model.EmbyPlayProgress
import com.norvitix.puremusic.drive.model.JellyfinArtistResponse
import com.norvitix.puremusic.drive.model.JellyfinPlaylistsResponse
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import com.norvitix.puremusic.drive.model.PlayListItem
import com.norvitix.puremusic.drive.model.SongItem
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.LocalFile
import com.norvitix.puremusic.media.util.PlatformUtils
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.favorites
import com.norvitix.puremusic.util.ArtistNameParser
import com.norvitix.puremusic.util.HashIdGenerator
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.MediaItemUtils
import com.norvitix.puremusic.util.SortKeys
import com.norvitix.puremusic.util.TrackUtils
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.prepareGet
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import io.ktor.http.isSuccess
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Drive engine for one Emby folder (type 10): logs in with the folder's stored credentials and
 * keeps the session token, scans the server's music libraries (artists, albums, songs, playlists,
 * favourites) into the scan sink, edits playlists and favourites, and reports playback to the
 * server. Requests carry the authorization header built from [config] and the session token.
 */
class EmbyEngine(
    private val client: HttpClient,
    private var folder: Folder,
    private val folderStore: FolderRepository,
    config: EmbyConfig = EmbyConfig(deviceId = PlatformUtils.getDeviceId(), deviceName = PlatformUtils.getDeviceName()),
) : DriveLoader, EmbyTokenProvider {

    /**
     * Decoded once when the engine is built; this throws at construction if tokenJson is not valid
     * JSON for WebDAVToken. Its url is the address prepare logs in to, and it is not refreshed
     * when prepare later rewrites folder.tokenJson.
     */
    private val storedToken: WebDAVToken = Json.decodeFromString(folder.tokenJson)
    /**
     * Keeps only scheme, host and an explicit port, dropping any path or query from the stored
     * address. A stored address with port 8096 and a trailing path keeps ":8096" but loses the
     * path. Every endpoint in this class is then built as baseUrl plus "/emby/..." or
     * "/Items/...".
     */
    override val baseUrl: String = storedToken.url.let { raw ->
        val url = Url(raw)
        // specifiedPort is not positive when the address names no port, so no colon is written and
        // the scheme's default port stays implied.
        val port = if (url.specifiedPort > 0) ":${url.specifiedPort}" else ""
        "${url.protocol.name}://${url.host}$port"
    }
    /**
     * Device id and name go into authenticate and into every authorization header built below.
     */
    private val deviceId = config.deviceId
    private val deviceName = config.deviceName
    private var playSessionId: String? = null

    /**
     * fetchArtistsPage takes its header values from CLIENT_NAME and CLIENT_VERSION. Every other
     * request passes the same two strings as literals, so changing the client identity means
     * editing both places.
     */
    companion object {
        private const val CLIENT_NAME = "PureMusic"
        private const val CLIENT_VERSION = "1.0.0"
        /**
         * Used as the Fields value in fetchFavoriteSongs.
         */
        private const val PRIMARY_IMAGE_ASPECT_RATIO = "PrimaryImageAspectRatio"
    }

    /**
     * Read from the "username" key of folder.extJson and null when that key is missing. prepare
     * asserts it is non-null before logging in.
     */
    private val username: String? = Json.parseToJsonElement(folder.extJson)
        .jsonObject["username"]?.jsonPrimitive?.content
    /**
     * Read from the "pwd" key of folder.extJson, with the same null handling as username.
     */
    private var password: String? =
        Json.parseToJsonElement(folder.extJson).jsonObject["pwd"]?.jsonPrimitive?.content
    /**
     * Null until the first successful login. After that, its username field carries the server
     * user id used in /Users/{id} paths and its pwd field carries the access token sent in
     * headers.
     */
    private var loginToken: WebDAVToken? = null

    /**
     * Libraries parsed from the stored folder. When this list is empty, scan asks the server for
     * the user's views instead.
     */
    private var folderList: List<DriveData> = DriveEngine2.parseDriveData(folder)

    // Logs in once, then keeps the fresh token and saves it on the folder.
    override suspend fun prepare(): WebDAVToken {
        // There is no expiry check, so one successful login serves every request for the life of
        // this engine.
        if (loginToken == null) {
            // The !! assertions throw if extJson lacked "username" or "pwd". The public methods
            // below catch that like any other Exception.
            val result = EmbyDrive.authenticate(
                client, username!!, password!!, storedToken.url, deviceName, deviceId,
            )
            // On a failed login nothing is cached, so the next call tries again, while this call
            // reaches the final !! with a null token and throws there.
            if (result.isSuccess) {
                val emby = result.getOrNull()!!
                val token = WebDAVToken(storedToken.url, emby.user.id, emby.accessToken)
                // Saves the login in the folder's tokenJson through the repository, so the stored
                // folder now holds the user id and the access token next to the original URL.
                folder = folder.copy(tokenJson = Json.encodeToString(token))
                folderStore.setFolderPath(folder)
                loginToken = token
            }
        }
        return loginToken!!
    }

    /**
     * Combines client name, version, device id, device name and the session token into one
     * Authorization value. star, unstar and renamePlaylist use it; the other requests call
     * AuthHeaders directly with the same arguments.
     */
    override fun buildAuthHeader(token: WebDAVToken): String {
        return AuthHeaders.buildHeader(
            "PureMusic", "1.0.0", deviceId, deviceName,
            token.pwd,
        )
    }

    /**
     * Marks an item as favourite with a POST to the user's FavoriteItems path. A 2xx status gives
     * an empty success. Any other status becomes DriveHttpException with that code, and login or
     * network errors are returned as failures rather than thrown.
     */
    override suspend fun star(id: String): Result<String> {
        return try {
            val token = prepare()
            val response = client.prepareRequest("$baseUrl/emby/Users/${token.username}/FavoriteItems/$id") {
                method = HttpMethod.Post
                header(HttpHeaders.Authorization, buildAuthHeader(token))
            }.execute()
            val code = response.status.value
            if (code in 200..299) Result.success("")
            else Result.failure(DriveHttpException(code))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Same request as star with "/Delete" appended, which removes the favourite mark. It is still
     * sent as a POST.
     */
    override suspend fun unstar(id: String): Result<String> {
        return try {
            val token = prepare()
            val response = client.prepareRequest("$baseUrl/emby/Users/${token.username}/FavoriteItems/$id/Delete") {
                method = HttpMethod.Post
                header(HttpHeaders.Authorization, buildAuthHeader(token))
            }.execute()
            val code = response.status.value
            if (code in 200..299) Result.success("")
            else Result.failure(DriveHttpException(code))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The server returns the new playlist as a PlayListItem. Its id is hashed with the same
     * baseUrl and type 10 formula that scan uses at the playlist stage, so a playlist created here
     * and the same playlist found by a later scan get one local id.
     */
    override suspend fun createPlaylist(name: String): Result<DriveResult.PlaylistCreateResult> = try {
        val token = prepare()
        // The name is URL-encoded so spaces or '&' cannot split the query. The user id comes from
        // the session token, not from the stored credentials.
        val urlBuilder = URLBuilder("$baseUrl/emby/Playlists?Name=${name.encodeURLParameter()}&UserId=${token.username}")
        val response = client.post {
            url(urlBuilder.build())
            header(HttpHeaders.Authorization, AuthHeaders.authHeader("PureMusic", "1.0.0", deviceId, deviceName, token.pwd))
        }
        // A non-2xx status is thrown so that the catch below turns it into a failure, the same way
        // as a network error.
        if (!response.status.isSuccess()) throw DriveHttpException(response.status.value)
        val item: PlayListItem = response.body()
        Result.success(
            DriveResult.PlaylistCreateResult(
                serverId = item.id,
                localPlaylistId = HashIdGenerator.buildHashId(baseUrl, 10, item.id),
            )
        )
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Adds one item to an existing playlist. songId is the server item id and is placed in the Ids
     * parameter without encoding.
     */
    override suspend fun createPlaylist(songId: String, playlistId: String): Result<String> = try {
        val token = prepare()
        val urlBuilder = URLBuilder("$baseUrl/emby/Playlists/$playlistId/Items?Ids=$songId&UserId=${token.username}")
        val response = client.post {
            url(urlBuilder.build())
            header(HttpHeaders.Authorization, AuthHeaders.authHeader("PureMusic", "1.0.0", deviceId, deviceName, token.pwd))
        }
        if (response.status.isSuccess()) Result.success("") else throw DriveHttpException(response.status.value)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Deletes the item with the given server id through the generic Items/Delete endpoint. A 2xx
     * status gives an empty success.
     */
    override suspend fun deletePlaylist(id: String): Result<String> = try {
        val token = prepare()
        val urlBuilder = URLBuilder("$baseUrl/emby/Items/Delete?Ids=$id")
        val response = client.post {
            url(urlBuilder.build())
            header(HttpHeaders.Authorization, AuthHeaders.authHeader("PureMusic", "1.0.0", deviceId, deviceName, token.pwd))
        }
        if (response.status.isSuccess()) Result.success("") else throw DriveHttpException(response.status.value)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * name is compared with each entry's itemId, so callers pass the server song id here. Only the
     * first 500 entries of the playlist are read, and a song placed further down yields the
     * not-found failure.
     */
    override suspend fun removeSongFromPlaylist(id: String, name: String): Result<String> {
        return try {
            val items = requestSongPage(id, 0, 500)
            // The last matching entry wins
            val playlistItemId = items.lastOrNull { it.itemId == name }?.playlistItemId
                ?: return Result.failure(IllegalStateException("PlaylistItemId not found"))

            val token = prepare()
            // Removal goes by the playlist entry id (EntryIds), not the song id. That is why the
            // playlist page is fetched first to look the entry up.
            val response = client.post("$baseUrl/emby/Playlists/$id/Items/Delete?EntryIds=$playlistItemId") {
                header(
                    HttpHeaders.Authorization,
                    AuthHeaders.buildAuthorization("PureMusic", "1.0.0", deviceId, deviceName, token.pwd),
                )
            }
            if (response.status.isSuccess()) {
                Result.success("")
            } else {
                Result.failure(DriveHttpException(response.status.value))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Renames the playlist by posting its new name to the user's item, as the Emby web client does.
    override suspend fun renamePlaylist(id: String, newName: String): Result<String> = try {
        val token = prepare()
        val response = client.post("$baseUrl/emby/Users/${token.username}/Items/$id") {
            header(HttpHeaders.Authorization, buildAuthHeader(token))
            contentType(ContentType.Application.Json)
            // A Map<String, String> encodes to a JSON object. ForcedSortName is set to the same
            // text so the server sorts the playlist under its new name.
            setBody(Json.encodeToString(mapOf("Name" to newName, "ForcedSortName" to newName)))
        }
        if (response.status.isSuccess()) Result.success("") else throw DriveHttpException(response.status.value)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Always reports success without contacting the server. Credentials are only checked when
     * prepare runs.
     */
    override suspend fun checkLogin(): Result<String> = Result.success("")

    /**
     * Performs no request and returns null.
     */
    override suspend fun addSongToPlaylist(
        song: Song,
        file: LocalFile
    ): Any? = null

    /**
     * Posts a playback-start event for one song. The song id also serves as the media source id,
     * positionTicks is fixed at 0, and the queue is described as one item at index 0. Errors are
     * logged and never reach the caller.
     */
    override suspend fun uploadFile(songId: String, playSessionId: String, positionSeconds: Float) {
        try {
            val prepared = prepare()
            // positionSeconds goes into the playbackRate slot as given, with no unit conversion here.
            val playAction = EmbyPlayAction(
                canSeek = true,
                isMuted = false,
                isPaused = false,
                itemId = songId,
                playMethod = "Transcode",
                mediaSourceId = songId,
                playSessionId = playSessionId,
                playbackRate = positionSeconds,
                playlistIndex = 0,
                playlistLength = 1,
                subtitleOffset = 0.0f,
                positionTicks = 0L
            )
            val response = client.post("$baseUrl/emby/Sessions/Playing") {
                header(
                    HttpHeaders.Authorization,
                    AuthHeaders.buildAuthorization("PureMusic", "1.0.0", deviceId, deviceName, prepared.pwd)
                )
                contentType(ContentType.Application.Json)
                setBody(Json.encodeToString(EmbyPlayAction.serializer(), playAction))
            }
            if (response.status.isSuccess()) {
                Logger2.d("EmbyEngine", "tagSkipToNext: success")
            } else {
                Logger2.d("EmbyEngine", "tagSkipToNext: ${response.status.value}")
            }
        } catch (e: Exception) {
            Logger2.e("tagSkipToNext error", "EmbyEngine", e)
        }
    }

    /**
     * Reports playback stopped with isPaused true. sourceSize is forwarded as the millisecond
     * position and is converted to ticks in reportPlaybackStopped.
     */
    override suspend fun uploadFileChunk(
        songId: String,
        playSessionId: String,
        seconds: Float,
        sourceSize: Long
    ) {
        reportPlaybackStopped(
            itemId = songId,
            playSessionId = playSessionId,
            playbackRate = seconds,
            isPaused = true,
            positionMs = sourceSize
        )
    }

    /**
     * Same stop report as uploadFileChunk, but with isPaused false.
     */
    override suspend fun resumeFileChunk(
        songId: String,
        playSessionId: String,
        seconds: Float,
        sourceSize: Long
    ) {
        reportPlaybackStopped(
            itemId = songId,
            playSessionId = playSessionId,
            playbackRate = seconds,
            isPaused = false,
            positionMs = sourceSize
        )
    }

    /**
     * Posts to Sessions/Playing/Stopped. The positional EmbyPlayAction arguments follow the same
     * order as the named ones in uploadFile: canSeek true, isMuted false, isPaused, itemId, play
     * method, media source id, session, rate, playlist index 0, length 1, subtitle offset 0. For
     * example, positionMs 1500 becomes 15,000,000 ticks.
     */
    private suspend fun reportPlaybackStopped(
        itemId: String,
        playSessionId: String,
        playbackRate: Float,
        isPaused: Boolean,
        positionMs: Long
    ) {
        try {
            val token: WebDAVToken = prepare()
            val builder = URLBuilder(baseUrl + "/emby/Sessions/Playing/Stopped")
            val resp = client.post {
                url(builder.build())
                header(
                    "Authorization", AuthHeaders.build(
                        appName = "PureMusic",
                        appVersion = "1.0.0",
                        deviceId = deviceId,
                        deviceName = deviceName,
                        token = token.pwd
                    )
                )
                setBody(
                    Json.encodeToString(
                        EmbyPlayAction(
                            true,
                            false,
                            isPaused,
                            itemId,
                            "Transcode",
                            itemId,
                            playSessionId,
                            playbackRate,
                            0,
                            1,
                            0f,
                            // Emby expects ticks of 100 ns
                            positionMs * 10000
                        )
                    )
                )
                contentType(ContentType.Application.Json)
            }
            // The outcome is only logged. Callers get no result, so a rejected report cannot be
            // detected from outside.
            when(resp.status.value) {
                in 200..299-> {
                    Logger2.log("EmbyEngine", "tagSkipToNext: success")
                }
                else -> {
                    Logger2.log("EmbyEngine", "tagSkipToNext: ${resp.status.value}")
                }
            }
        } catch (e: Exception) {
            Logger2.error("tagSkipToNext error", "EmbyEngine", e)
        }
    }

    /**
     * Posts a progress event whose name is "unpause" while playing and "pause" otherwise. isPaused
     * is sent as the inverse of isPlaying, so the event name and the flag always agree.
     */
    override suspend fun uploadFileRange(
        itemId: String,
        playSessionId: String,
        playbackRate: Float,
        isPlaying: Boolean,
        positionMs: Long
    ) {
        try {
            val token: WebDAVToken = prepare()
            val builder = URLBuilder(baseUrl + "/emby/Sessions/Playing/Progress")

            // isPlaying true gives "unpause", and false gives "pause".
            val eventName = if (isPlaying) "unpause" else "pause"

            val resp = client.post {
                url(builder.build())
                header(
                    "Authorization", AuthHeaders.build(
                        appName = "PureMusic",
                        appVersion = "1.0.0",
                        deviceId = deviceId,
                        deviceName = deviceName,
                        token = token.pwd
                    )
                )
                setBody(
                    Json.encodeToString(
                        EmbyPlayProgress(
                            eventName,
                            true,
                            false,
                            !isPlaying,
                            itemId,
                            "Transcode",
                            itemId,
                            playSessionId,
                            playbackRate,
                            0,
                            1,
                            0f,
                            // Emby expects ticks of 100 ns
                            positionMs * 10000
                        )
                    )
                )
                contentType(ContentType.Application.Json)
            }
            when(resp.status.value) {
                in 200..299-> {
                    Logger2.log("EmbyEngine", "tagSkipToNext: success")
                }
                else -> {
                    Logger2.log("EmbyEngine", "tagSkipToNext: ${resp.status.value}")
                }
            }
        } catch (e: Exception) {
            Logger2.error("tagSkipToNext error", "EmbyEngine", e)
        }
    }

    /**
     * Posts a "timeupdate" progress event that always has isPaused false. The last argument is
     * multiplied by 10000 into positionTicks, the same factor the millisecond-based methods use.
     */
    override suspend fun resumeFileRange(
        itemId: String,
        sessionId: String,
        playbackRate: Float,
        keepOpen: Boolean,
        seconds: Long
    ) {
        try {
            val token = prepare()
            val url = URLBuilder("$baseUrl/emby/Sessions/Playing/Progress").build()

            val resp = client.post(url) {
                header("Authorization", AuthHeaders.buildAuthorization(
                    clientName = "PureMusic",
                    clientVersion = "1.0.0",
                    deviceId = deviceId,
                    deviceName = deviceName,
                    token = token.pwd
                ))
                contentType(ContentType.Application.Json)
                setBody(Json.encodeToString(
                    EmbyPlayProgress(
                        "timeupdate",
                        true,
                        false,
                        false,
                        itemId,
                        "Transcode",
                        itemId,
                        sessionId,
                        playbackRate,
                        0,
                        1,
                        0f,
                        seconds * 10000
                    )
                ))
            }
            if (resp.status.value in 200..299) {
                Logger2.log("EmbyEngine", "tagSkipToNext: success")
            } else {
                Logger2.log("EmbyEngine", "tagSkipToNext: ${resp.status.value}")
            }
        } catch (e: Exception) {
            // Failures here go through Logger2.log rather than Logger2.error, unlike the other
            // playback reports.
            Logger2.log("tagSkipToNext error", "EmbyEngine", e)
        }
    }

    /**
     * Lists the user's top-level views. Each view's collection type is stored in driveId, which
     * scan filters on. A null items list gives an empty result, and a non-2xx status throws.
     */
    private suspend fun fetchFolders(): List<DriveData> {
        val auth = prepare()
        val url = URLBuilder("$baseUrl/emby/Users/${auth.username}/Items").build()
        val resp = client.get(url) {
            header("Authorization", AuthHeaders.buildAuthorization(
                clientName = "PureMusic",
                clientVersion = "1.0.0",
                deviceId = deviceId,
                deviceName = deviceName,
                token = auth.pwd
            ))
        }
        if (resp.status.value !in 200..299) {
            throw DriveHttpException(resp.status.value)
        }
        val body = resp.body<EmbyFoldersResponse>()
        return body.items?.map {
            DriveData(
                path = it.name,
                fileId = it.id,
                driveId = it.collectionType
            )
        } ?: emptyList()
    }

    /**
     * Failures are both passed to sink.onError and rethrown. sink.flush runs in every case.
     * Cancellation only stops the page loops, so a cancelled scan still returns success.
     */
    override suspend fun scan(
        reporter: ScanReporter,
        sink: ScanSink,
        stage: Long,
        cursor: Long,
        resumeFolderId: String?
    ): Result<Unit> {
        try {
            // Counts accumulate across every library. Each stage adds its page sizes and reports
            // the running totals through the reporter.
            val result = ScanResult(0, 0, 0)
            // The stored list is used when it has entries; otherwise the views are fetched on
            // every scan.
            val embyFolders = if (folderList.isEmpty()) fetchFolders() else folderList

            // While resuming is true, libraries are skipped until the one whose id equals
            // resumeFolderId. If no library matches, every library is skipped and nothing is
            // saved.
            var resuming = resumeFolderId != null
            // Favourites are requested only for the first library that is processed. Later
            // libraries still add the favourites playlist row, but with no songs.
            var favoritesFetched = false
            for (embyFolder in embyFolders) {
                // Only views of collection type "music" or "audiobooks" are scanned. Other
                // collection types are skipped.
                if (embyFolder.driveId != "music"
                    && embyFolder.driveId != "audiobooks"
                ) continue

                // 确定这个文件夹从哪里开始
                val folderStartStage: Long
                val folderStartCursor: Long
                // Example: resuming with stage 3 and cursor 2000 in library B. Libraries before B
                // are skipped, B skips artists and albums and starts its songs at offset 2000, and
                // libraries after B start from stage 0 and cursor 0.
                if (resumeFolderId != null && resumeFolderId == embyFolder.fileId) {
                    resuming = false
                    folderStartStage = stage
                    folderStartCursor = cursor
                } else if (resuming) {
                    continue
                } else {
                    folderStartStage = 0
                    folderStartCursor = 0
                }

                val folderId = embyFolder.fileId

                // Stages 0 and 1 both run the artist pass. The saved cursor is applied as the
                // starting offset only when the resume stage is exactly 1; the album and song
                // passes below follow the same rule for stages 2 and 3.
                if (folderStartStage <= 1) {
                    val startOffset = if (folderStartStage == 1L) folderStartCursor else 0
                    fetchArtistsPage(folderId, result, reporter, sink, startOffset)
                }

                if (folderStartStage <= 2) {
                    val startPage = if (folderStartStage == 2L) folderStartCursor else 0
                    fetchAlbumPages(folderId, result, reporter, sink, startPage)
                }

                if (folderStartStage <= 3) {
                    val startPage = if (folderStartStage == 3L) folderStartCursor else 0
                    syncSongPages(folderId, result, reporter, sink, startPage)
                }

                // The stage 4 marker always has offset 0. Playlists and favourites are not paged,
                // so a resume at this stage redoes all of them for the library.
                sink.createFolder(4, 0, folderId)
                // One request with a limit of 500 playlists; listFolderItems does not page
                // further.
                val folderItems = listFolderItems(folderId)
                val playlists = ArrayList<PlaylistEntity>()
                val songs = ArrayList<SongEntity>()
                folderItems.forEach { folderItem ->
                    val playlistId = HashIdGenerator.buildHashId(baseUrl, 10, folderItem.id)
                    val artUriId = folderItem.id
                    // dateCreated must be an ISO-8601 instant. A missing value falls back to the
                    // current time, while an unparsable one throws and aborts the scan.
                    val playlistDate =
                        if (folderItem.dateCreated != null) Instant.parse(folderItem.dateCreated).toEpochMilliseconds()
                        else Clock.System.now().toEpochMilliseconds()
                    val playlistEntity = PlaylistEntity(
                        playlistId,
                        folderItem.name,
                        artUriId,
                        folder.id,
                        playlistDate,
                        SortKeys.nameLetter(folderItem.name),
                        null,
                    )
                    playlists.add(playlistEntity)
                    // Every entry of the playlist is fetched page by page, and only Audio items
                    // become entries.
                    val folderSongs = fetchSongById(folderItem.id)
                    folderSongs.forEach {
                        if (it.type == "Audio") {
                            // Uses the same key as the song rows written in syncSongPages, so
                            // playlist entries join to those songs.
                            val songId = computeSongKeyId(it)
                            songs.add(
                                SongEntity(
                                    0L,
                                    playlistId,
                                    songId,
                                    it.name,
                                    folder.id,
                                )
                            )
                        }
                    }
                }
                // MediaInfoWrapper takes fifteen lists. The copy below fills only playlists and
                // their entries.
                val mediaInfo = MediaInfoWrapper(
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList()
                )
                val favoriteSongs = if (favoritesFetched) null else fetchFavoriteSongs()
                favoritesFetched = true
                // A fixed id of -1000 makes the favourites playlist the same row on every scan and
                // for every library. Its sort key is "F".
                val playlistId = -1000L
                val playlistEntity = PlaylistEntity(
                    playlistId,
                    StringResources.resolveString(Res.string.favorites),
                    "",
                    folder.id,
                    Clock.System.now().toEpochMilliseconds(),
                    "F",
                    null,
                )
                playlists.add(playlistEntity)
                favoriteSongs?.forEach {
                    if (it.type == "Audio") {
                        val songId = computeSongKeyId(it)
                        songs.add(
                            SongEntity(
                                0L,
                                playlistEntity.playListId,
                                songId,
                                it.name,
                                folder.id
                            )
                        )
                    }
                }
                val mediaInfoWrapper = mediaInfo.copy(
                    playlistEntities = playlists,
                    songEntities = songs
                )
                // One save per library, holding all of its playlists and their entries together
                // with the favourites.
                sink.saveSong(mediaInfoWrapper)
            }
        } catch (e: Exception) {
            // The sink sees the error before it propagates. The finally block flushes whatever was
            // already handed over.
            sink.onError(e)
            throw e
        }finally {
            sink.flush()
        }
        return Result.success(Unit)
    }

    /**
     * Deterministic long ID from the base URL, the drive type and the given name.
     */
    private fun computeFolderKeyId(fullName: String): Long {
        // Called with server artist ids, so artist rows and the song-artist and album-artist
        // references all hash to the same keys.
        return ArtistNameParser.computeIdWithIndex(baseUrl, folder.type, fullName)
    }

    /**
     * Deterministic long ID from the base URL, the drive type and the album name.
     */
    private fun computeAlbumKeyId(albumName: String): Long {
        // fetchAlbumPages passes the server album id. syncSongPages passes item.albumId, or the
        // album name when that id is missing, so only songs that carry albumId link to album rows.
        return TrackUtils.computeIdWithIndex(baseUrl, folder.type, albumName)
    }

    /**
     * Deterministic long ID from the base URL, the drive type and the song's item id.
     */
    private fun computeSongKeyId(uri: SongItem): Long {
        // Hashed from the base URL, drive type and item id, the same key the Emby media service
        // gives the song, so it changes whenever the server changes.
        return MediaItemUtils.hashThreeParts(baseUrl, folder.type, uri.itemId)
    }

    /**
     * Pages through every Audio item under the library, 1000 at a time. Each page is turned into
     * songs, artist links, genres, lyrics, audio formats and covers, and is saved as its own
     * batch.
     */
    private suspend fun syncSongPages(
        parentId: String?,
        result: ScanResult,
        reporter: ScanReporter,
        sink: ScanSink,
        startIndex: Long
    ) {
        val token = prepare()
        var start = startIndex
        val pageSize = 1000
        var hasMore = true

        val metadata = MediaInfoWrapper(
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList()
        )

        while (hasMore) {
            // Cancellation is checked before each request. Pages already saved stay saved.
            if (reporter.isCancelled()) break

            val urlBuilder =
                URLBuilder(baseUrl + "/emby/Users/" + token.username + "/Items")
            urlBuilder.parameters.append("IncludeItemTypes", "Audio")
            urlBuilder.parameters.append(
                "Fields",
                "AudioInfo,ParentId,MediaSources,PresentationUniqueKey,Genres"
            )
            urlBuilder.parameters.append("ImageTypeLimit", "1")
            urlBuilder.parameters.append("EnableImageTypes", "Primary")
            urlBuilder.parameters.append("Recursive", "true")
            if (parentId != null) {
                urlBuilder.parameters.append("ParentId", parentId)
            }
            urlBuilder.parameters.append("StartIndex", start.toString())
            urlBuilder.parameters.append("Limit", pageSize.toString())

            // Records stage 3 with the offset of this page before requesting it, so a resumed scan
            // restarts at this page.
            sink.createFolder(3L, start, parentId)

            val statement = client.prepareGet {
                url(urlBuilder.build())
                header(
                    "Authorization",
                    AuthHeaders.authorization(
                        "PureMusic",
                        "1.0.0",
                        deviceId,
                        deviceName,
                        token.pwd
                    )
                )
            }
            val response = statement.execute()
            if (response.status.value !in 200..299) {
                throw DriveHttpException(response.status.value)
            }
            val body = response.body<JellyfinSongListResponse>()
            val items = body.items

            if (!items.isNullOrEmpty()) {
                // A page of at least 990 items counts as full. For example, 995 items continue at
                // start plus 995, while 989 items end the loop after this page.
                hasMore = items.size >= pageSize - 10
                start += items.size
                val songs = ArrayList<Song>(items.size)
                val songArtistRels = ArrayList<SongArtistCrossRef>(items.size)
                val embyLyricss = ArrayList<ServerLyrics>()
                val audioFormats = ArrayList<ServerAudioFormat>()
                val embyCovers = ArrayList<ArtistImage>()
                val embyGenreRels = ArrayList<SongGenreCrossRef>()
                val embyGenres = ArrayList<GenreEntity>()

                for (item in items) {
                    val songId = computeSongKeyId(item)
                    // Streaming goes through the universal endpoint, and sourceId carries the
                    // local folder id.
                    val playUrl =
                        baseUrl + "/emby/Audio/" + item.itemId + "/universal?sourceId=" + folder.id

                    var albumName = item.album
                    // Songs without an album name are grouped under "emby". If they also lack
                    // albumId, they all share that one album key.
                    if (albumName.isNullOrEmpty()) albumName = "emby"

                    val artistRels = ArrayList<SongArtistCrossRef>()
                    val artistItems = item.artistItems
                    if (!artistItems.isNullOrEmpty()) {
                        // The list index is stored as the artist's order for the song.
                        for (i in artistItems.indices) {
                            artistRels.add(
                                SongArtistCrossRef(
                                    songId,
                                    computeFolderKeyId(artistItems[i].id),
                                    i
                                )
                            )
                        }
                    }

                    // The item's own container comes first. Otherwise the first media source's
                    // container is used, and the extension stays null when neither has one.
                    var extension: String? = null
                    if (!item.container.isNullOrEmpty()) {
                        extension = item.container
                    } else {
                        val mediaSources = item.mediaSources
                        if (!mediaSources.isNullOrEmpty()) {
                            extension = mediaSources.first().container
                        }
                    }

                    // dateCreated serves as both the modified time and the added time of the song,
                    // and the current time is used when it is missing.
                    var modifiedAt = item.dateCreated?.let { Instant.parse(it).toEpochMilliseconds() }
                    if (modifiedAt == null) modifiedAt = Clock.System.now().toEpochMilliseconds()

                    // Path precedence is the item path, then the first media source's path, or its
                    // name plus container, then the name plus the item container. If none applies,
                    // the path stays empty.
                    var filePath = ""
                    if (!item.path.isNullOrEmpty()) {
                        filePath = item.path
                    } else if (!item.mediaSources.isNullOrEmpty()) {
                        val mediaSource = item.mediaSources.first()
                        filePath = mediaSource.path ?: (item.name + "." + mediaSource.container)
                    } else if (!item.container.isNullOrEmpty()) {
                        filePath = item.name + "." + item.container
                    }

                    // A path that starts with "http" is replaced by the name plus the extension,
                    // so the stored file path never holds a URL when an extension is known.
                    if (filePath.startsWith("http") && extension != null) {
                        filePath = item.name + "." + extension
                    }

                    val albumId = item.albumId ?: albumName
                    val albumKey = computeAlbumKeyId(albumId)

                    // Duration is runTimeTicks / 10000 in milliseconds, so 2,400,000,000 ticks
                    // give 240,000 ms. 10 is the Emby drive type, and the disc number is passed
                    // through MediaItemUtils.atLeastOne.
                    val song = Song(
                        songId,
                        item.name,
                        item.indexNumber,
                        item.productionYear ?: 0,
                        item.runTimeTicks / 10000,
                        playUrl,
                        PathUtils.withLeadingSlash(filePath),
                        modifiedAt,
                        albumKey,
                        albumName,
                        modifiedAt,
                        10,
                        folder.id,
                        item.size,
                        SortKeys.nameLetter(item.name),
                        MediaItemUtils.atLeastOne(item.parentIndexNumber),
                        item.itemId,
                        PathUtils.trimToSegment(filePath, "/")
                    )
                    songs.add(song)
                    songArtistRels.addAll(artistRels)

                    val genres = item.genres
                    if (!genres.isNullOrEmpty()) {
                        for (genreName in genres) {
                            // The genre id is hashed from the name alone, so one genre name gives
                            // the same id for every server and folder. The same genre is added
                            // again for each song that carries it within a page.
                            val genreEntity = GenreEntity(
                                IdHasher.hashToLong(genreName),
                                genreName,
                                SortKeys.nameLetter(genreName)
                            )
                            embyGenres.add(genreEntity)
                            embyGenreRels.add(SongGenreCrossRef(song.id, genreEntity.id))
                        }
                    }

                    val mediaSources = item.mediaSources
                    if (!mediaSources.isNullOrEmpty()) {
                        val mediaStreams = mediaSources.first().mediaStreams
                        if (!mediaStreams.isNullOrEmpty()) {
                            for (stream in mediaStreams) {
                                // Only LRC subtitle streams that have a file path become lyrics.
                                // Their URL is built from the item id, presentationUniqueKey and
                                // the stream index.
                                if (stream.type == "Subtitle" && stream.codec == "lrc" && !stream.path.isNullOrEmpty()) {
                                    val lyricUrl =
                                        baseUrl + "/Items/" + item.itemId + "/" + item.presentationUniqueKey + "/Subtitles/" + stream.index + "/Stream.lrc"
                                    embyLyricss.add(
                                        ServerLyrics(
                                            song.id,
                                            folder.id,
                                            lyricUrl,
                                            item.size
                                        )
                                    )
                                } else if (stream.type == "Audio") {
                                    // Bit rate and sample rate are stored as their string forms,
                                    // and a missing codec becomes an empty string.
                                    audioFormats.add(
                                        ServerAudioFormat(
                                            song.id,
                                            folder.id,
                                            stream.bitRate.toString(),
                                            stream.sampleRate.toString(),
                                            stream.codec ?: ""
                                        )
                                    )
                                }
                            }
                        }
                    }

                    val imageTags = item.imageTags
                    val primaryTag = imageTags?.primary
                    // Song covers are keyed by the song id as a string, and the URL carries the
                    // primary tag.
                    if (primaryTag != null) {
                        val coverUrl =
                            baseUrl + "/Items/" + item.itemId + "/Images/Primary?tag=" + primaryTag
                        embyCovers.add(
                            ArtistImage(
                                song.id.toString(),
                                folder.id,
                                coverUrl
                            )
                        )
                    }
                }

                val metadataWrapper = metadata.copy(
                    songs = songs,
                    serverLyricss = embyLyricss,
                    audioFormats = audioFormats,
                    serverDriveMetadataSongCovers = embyCovers,
                    songArtistCrossRefs = songArtistRels,
                    genres = embyGenres,
                    songGenreCrossRefs = embyGenreRels
                )
                sink.saveSong(metadataWrapper)
            } else {
                hasMore = false
            }

            // Runs for empty pages too, adding zero, so the reporter always sees the final state.
            result.songCount = result.songCount + (items?.size ?: 0)
            reporter.reportScanResult(result)
        }
    }

    /**
     * Pages through MusicArtist items, 500 per request. Each page becomes artist rows and covers
     * saved in one batch, and the loop stops on cancellation or on a short page.
     */
    private suspend fun fetchArtistsPage(
        parentId: String?,
        scanResult: ScanResult,
        reporter: ScanReporter,
        sink: ScanSink,
        baseStartIndex: Long = 0L
    ) {
            val token = prepare()
            val limit = 500L
            var startIndex = baseStartIndex
            var hasMore = true
            val emptyWrapper = MediaInfoWrapper(
                emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(),
                emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), emptyList()
            )

            while (hasMore && !reporter.isCancelled()) {
                val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.username}/Items")
                urlBuilder.parameters.append("IncludeItemTypes", "MusicArtist")
                urlBuilder.parameters.append("Fields", "PrimaryImageAspectRatio,SortName,BasicSyncInfo")
                urlBuilder.parameters.append("StartIndex", startIndex.toString())
                urlBuilder.parameters.append("ImageTypeLimit", "1")
                urlBuilder.parameters.append("EnableImageTypes", "Primary,Backdrop,Banner,Thumb")
                urlBuilder.parameters.append("Limit", limit.toString())
                urlBuilder.parameters.append("Recursive", "true")
                parentId?.let { urlBuilder.parameters.append("ParentId", it) }

                // Records stage 1 with this page's offset before requesting it.
                sink.createFolder(1L, startIndex, parentId)

                val response = client.get {
                    url(urlBuilder.build())
                    header("Authorization", AuthHeaders.buildValue(CLIENT_NAME, CLIENT_VERSION, deviceId, deviceName, token.pwd))
                }

                if (response.status.value !in 200..299) {
                    throw DriveHttpException(response.status.value)
                }

                val page: JellyfinArtistResponse = response.body()
                val items = page.items
                if (items.isNullOrEmpty()) {
                    hasMore = false
                } else {
                    val artistEntities = ArrayList<ArtistEntity>(items.size)
                    val artistCovers = ArrayList<ArtistImage>()
                    for (item in items) {
                        // The local artist id is hashed from the server id the same way as the
                        // song and album artist references, while the raw server id is kept in
                        // remoteArtistId.
                        val artistId = computeFolderKeyId(item.id)
                        artistEntities.add(
                            ArtistEntity(
                                artistId,
                                item.name,
                                SortKeys.nameLetter(item.name),
                                item.id
                            )
                        )
                        val tag = item.imageTags?.primary
                        // Artist covers are keyed by artist name, unlike song and album covers,
                        // which use the id as a string.
                        if (!tag.isNullOrEmpty()) {
                            artistCovers.add(ArtistImage(
                                item.name,
                                folder.id,
                                "$baseUrl/emby/Items/${item.id}/Images/Primary?tag=$tag"
                            ))
                        }
                    }
                    sink.saveSong(
                        emptyWrapper.copy(artists = artistEntities, serverArtistCovers = artistCovers)
                    )
                    startIndex += items.size
                    // Pages of at least 490 items count as full. With a limit of 500, a page of
                    // 489 ends the loop.
                    hasMore = items.size >= limit - 10
                }
                scanResult.artistCount += items?.size ?: 0
                reporter.reportScanResult(scanResult)
            }
    }

    /**
     * Pages through MusicAlbum items, 500 per request. Albums, their album artists, the
     * album-artist links and covers are saved per page, and album track and year counts are
     * written as 0.
     */
    private suspend fun fetchAlbumPages(parentId: String?, result: ScanResult, reporter: ScanReporter, sink: ScanSink, startIndex: Long) {
        val token = prepare()
        val empty = MediaInfoWrapper(listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf(), listOf())
        var has = true
        var index = startIndex
        while (has && !reporter.isCancelled()) {
            val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.username}/Items").apply {
                parameters.append("IncludeItemTypes", "MusicAlbum")
                parameters.append("Fields", "BasicSyncInfo,CanDelete,Container,PrimaryImageAspectRatio,Prefix")
                parameters.append("StartIndex", "$index")
                parameters.append("Limit", "500")
                parameters.append("Recursive", "true")
                if (parentId != null) parameters.append("ParentId", parentId)
            }
            // Records stage 2 with this page's offset before requesting it.
            sink.createFolder(2L, index, parentId)
            val response = client.get {
                url(urlBuilder.build())
                header("Authorization", AuthHeaders.buildHeader("PureMusic", "1.0.0", deviceId, deviceName, token.pwd))
            }
            if (response.status.value !in 200..299) {
                throw DriveHttpException(response.status.value)
            }
            val page = response.body<EmbyAlbumsResponse>()

            val items = page.items.orEmpty()
            if (items.isNotEmpty()) {
                val albums = ArrayList<AlbumEntity>(items.size)
                val covers = ArrayList<ArtistImage>()
                val artists = ArrayList<ArtistEntity>()
                val albumArtists = ArrayList<AlbumArtistCrossRef>()
                for (item in items) {
                    val albumId = computeAlbumKeyId(item.id)
                    val album = AlbumEntity(
                        albumId,
                        0,
                        0,
                        item.name,
                        SortKeys.nameLetter(item.name),
                        item.id
                    )
                    albums.add(album)
                    // Album artists are also emitted as artist rows with the same hashed key as
                    // fetchArtistsPage, so the same artist can arrive in both passes.
                    if (!item.albumArtists.isNullOrEmpty()) {
                        for (position in item.albumArtists.indices) {
                            val artistItem = item.albumArtists[position]
                            val artist = ArtistEntity(
                                computeFolderKeyId(artistItem.id),
                                artistItem.name,
                                SortKeys.nameLetter(artistItem.name),
                                artistItem.id
                            )
                            artists.add(artist)
                            albumArtists.add(AlbumArtistCrossRef(album.id, artist.id, position))
                        }
                    }
                    // The album's own primary tag wins. Otherwise, when primaryImageTag is set,
                    // the image of primaryImageItemId is used instead.
                    if (item.imageTags?.primary != null && item.imageTags.primary.isNotEmpty()) {
                        covers.add(ArtistImage(albumId.toString(), folder.id, "${baseUrl}/emby/Items/${item.id}/Images/Primary?tag=${item.imageTags.primary}"))
                        continue
                    }
                    if (!item.primaryImageTag.isNullOrEmpty()) {
                        covers.add(ArtistImage(albumId.toString(), folder.id, "${baseUrl}/emby/Items/${item.primaryImageItemId}/Images/Primary?tag=${item.primaryImageTag}"))
                    }
                }
                val mediaInfo = empty.copy(
                    albums = albums,
                    artists = artists,
                    serverAlbumCovers = covers,
                    albumArtistRefs = albumArtists
                )
                sink.saveSong(mediaInfo)
            }
            // An empty page gives size 0 and ends the loop. Any page below 490 items also ends it.
            has = items.size >= 490
            index += items.size
            result.albumCount += items.size
            reporter.reportScanResult(result)
        }
    }

    /**
     * Returns the playlists under the library from a single request of up to 500 items. Playlists
     * beyond the first 500 are not returned.
     */
    private suspend fun listFolderItems(
        parentId: String?,
    ): List<PlayListItem> {
        val token = prepare()
        val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.username}/Items")
        urlBuilder.parameters.append("IncludeItemTypes", "Playlist")
        urlBuilder.parameters.append("Fields", "BasicSyncInfo,CanDelete,Container,PrimaryImageAspectRatio,Prefix,DateCreated")
        urlBuilder.parameters.append("StartIndex", "0")
        urlBuilder.parameters.append("Limit", "500")
        urlBuilder.parameters.append("Recursive", "true")
        if (parentId != null) {
            urlBuilder.parameters.append("ParentId", parentId)
        }

        val response = client.get {
            url(urlBuilder.build())
            header("Authorization", AuthHeaders.buildAuthorization("PureMusic", "1.0.0", deviceId, deviceName, token.pwd))
        }
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }

        val result = response.body<JellyfinPlaylistsResponse>()
        return result.items
    }

    // Requests pages of 500 items until a page comes back shorter than the limit.
    private suspend fun fetchSongById(parentId: String): List<SongItem> {
        // The offset grows by the limit rather than by the returned size. A playlist of 1200 songs
        // takes three requests of 500, 500 and 200, while exactly 1000 songs take a third request
        // that comes back empty.
        val list = mutableListOf<SongItem>()
        var hasMore = true
        var startIndex = 0
        val limit = 500
        while (hasMore) {
            val songList = requestSongPage(parentId, startIndex, limit)
            hasMore = songList.size >= limit
            startIndex += limit
            list.addAll(songList)
        }
        return list
    }

    /**
     * Returns one page of children of parentId without any item-type filter, so callers keep only
     * what they need. A null items list becomes an empty list.
     */
    private suspend fun requestSongPage(
        parentId: String,
        startIndex: Int,
        limit: Int,
    ): List<SongItem> {
        val token = prepare()
        val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.username}/Items")
        urlBuilder.parameters.append("Fields", "PrimaryImageAspectRatio")
        urlBuilder.parameters.append("ImageTypeLimit", "1")
        urlBuilder.parameters.append("ParentId", parentId)
        urlBuilder.parameters.append("StartIndex", "$startIndex")
        urlBuilder.parameters.append("Limit", "$limit")

        val response = client.get {
            url(urlBuilder.build())
            header("Authorization", AuthHeaders.buildAuthorization("PureMusic", "1.0.0", deviceId, deviceName, token.pwd))
        }
        if (response.status.value !in 200..299) {
            throw DriveHttpException(response.status.value)
        }
        val responseData = response.body<JellyfinSongListResponse>()
        return responseData.items ?: emptyList()
    }

    // Loads the songs the user has marked as favourite on the server.
    private suspend fun fetchFavoriteSongs(): List<SongItem>? {
        // Only one page of up to 500 favourite Audio items is read, across the whole server since
        // no ParentId is set. A null items list is returned as null, which scan treats as having
        // no favourites.
        val token = prepare()
        val urlBuilder = URLBuilder("$baseUrl/emby/Users/${token.username}/Items")
        urlBuilder.parameters.append("Fields", PRIMARY_IMAGE_ASPECT_RATIO)
        urlBuilder.parameters.append("ImageTypeLimit", "1")
        urlBuilder.parameters.append("StartIndex", "0")
        urlBuilder.parameters.append("Limit", "500")
        urlBuilder.parameters.append("Filters", "IsFavorite")
        urlBuilder.parameters.append("IncludeItemTypes", "Audio")
        urlBuilder.parameters.append("Recursive", "true")
        val response = client.get {
            url(urlBuilder.build())
            header(
                HttpHeaders.Authorization,
                AuthHeaders.buildAuthHeader("PureMusic", "1.0.0", deviceId, deviceName, token.pwd)
            )
        }
        if (!response.status.isSuccess()) {
            throw DriveHttpException(response.status.value)
        }
        val result = response.body<JellyfinSongListResponse>().items
        return result
    }
}
