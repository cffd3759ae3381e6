/*
 * Finds timed lyrics for a song by trying a chain of sources in turn and caching each hit as an
 * .lrc file in one of four directories under rootDir. getLyrics sends audio items to the local
 * provider or the configured lyric API, and other songs through getLyricsFromCache, which tries a
 * server-record cache, a meta cache, a drive download, a drive engine, the configured API and then
 * built-in providers, and returns the first non-empty parse. LyricHistory records which song and
 * source pairs were already queried so misses are not repeated, and pendingRequests blocks a
 * second overlapping call to the same API URL for a song. Downloads stream into a .tmp file that
 * is renamed into place once the body ends.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.BuildFlags
import com.norvitix.puremusic.db.model.ServerLyrics
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.lyric.LyricProvider
import com.norvitix.puremusic.lyric.better.BetterLyricsProvider
import com.norvitix.puremusic.lyric.kugou.KugouLyricSource
import com.norvitix.puremusic.lyric.lrclib.LrcLibProvider
import com.norvitix.puremusic.lyric.simp.SimpMusicLyricProvider
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.compose.lyrics.LyricsEntry
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.playback2.LyricHistory
import com.norvitix.puremusic.media.playback2.NativeMediaMetadata
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.prepareGet
import io.ktor.client.request.preparePost
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.core.toByteArray
import io.ktor.utils.io.readAvailable
import korlibs.crypto.md5
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.Sink
import okio.buffer
import java.io.IOException
import java.util.Locale

/**
 * Caches under rootDir; isDefaultApiEnabled is called on every default-provider lookup, so a
 * change to it applies on the next call without rebuilding the object.
 */
class LyricUtilV2(
    rootDir: String,
    private val localProvider: LyricLocalProvider,
    private val isDefaultApiEnabled: () -> Boolean
) {

    companion object {
        /**
         * Process-wide holder; getInstance returns null until setInstance has stored a value.
         */
        private var instance: LyricUtilV2? = null

        fun getInstance(): LyricUtilV2? = instance
        fun setInstance(value: LyricUtilV2?) { instance = value }

        /**
         * Provider order for titles that start with a CJK ideograph: KugouLyricSource is asked
         * first.
         */
        private val cnProviders = arrayOf<LyricProvider>(
            KugouLyricSource, BetterLyricsProvider, LrcLibProvider, SimpMusicLyricProvider
        )

        /**
         * Provider order for every other title: BetterLyricsProvider first, KugouLyricSource
         * third.
         */
        private val defaultProviders = arrayOf<LyricProvider>(
            BetterLyricsProvider, LrcLibProvider, KugouLyricSource, SimpMusicLyricProvider
        )

        /**
         * Joins two lowercase MD5 hex digests with a dash: one of "title-artists-album" and one of
         * the second argument, so the result is always 32 + 1 + 32 = 65 characters. The same song
         * with two different API URLs gets two distinct cache names, and the same song and URL
         * always map to the same name.
         */
        fun buildCacheKey(song: SongDetail, s: String): String =
            "${song.song.title}-${song.artistNames}-${song.albumName}".toByteArray().md5().hexLower + "-" +
                s.toByteArray().md5().hexLower

        /**
         * Parses the apiHeaders setting as "name=value" pairs joined by "&". A piece that does not
         * split into exactly two parts is dropped, so "a=1&b&c=2=3" yields only a=1, and a value
         * holding "=" is lost. A repeated name overwrites the earlier value but keeps its first
         * position. An empty setting gives an empty map.
         */
        fun parseApiHeaders(): Map<String, String> {
            val value = AppSettings.apiHeaders
            if (value.isEmpty()) return emptyMap()
            val headers = LinkedHashMap<String, String>()
            try {
                val headerStrArr = value.split("&")
                for (headerStr in headerStrArr) {
                    val headerArr = headerStr.split("=")
                    if (headerArr.size == 2) {
                        headers[headerArr[0]] = headerArr[1]
                    }
                }
            } catch (e: Exception) {
                Logger2.error("appendApiHeaders error ${e.message}", "LyricUtilV2", e, true)
            }
            return headers
        }

        /**
         * The lyric that a song's own tags carry (the tag reader's `lyric` field), parsed with the
         * same [LyricParser] as every other lyric source. Null when the tags hold no lyric; with
         * [timedOnly] also null when the text has no timed line (a plain unsynced lyric).
         */
        fun lyricFromEmbeddedMetadata(metadata: NativeMediaMetadata, timedOnly: Boolean): EmbeddedLyric? {
            val text = metadata.lyric
            val lines = LyricParser.parseLyric(text) ?: return null
            if (timedOnly && lines.isEmpty()) return null
            // The non-null assertion relies on parseLyric having returned null whenever the tag
            // text is null.
            return EmbeddedLyric(text!!, lines)
        }
    }

    /**
     * A lyric read from the song's tags: its raw text and the parsed lines. [isSecondLrc] marks it
     * as the second lyric of a song that has another one (a file or a download) first.
     */
    class EmbeddedLyric(val text: String, val lines: List<LyricsEntry>) {
        var isSecondLrc: Boolean = false
    }

    /**
     * The returned string is handed straight to LyricParser.parseLyric, so a non-null value is
     * treated as the lyric text itself; null sends the song on to the configured lyric API
     * instead.
     */
    interface LyricLocalProvider {
        suspend fun getLyricLocalType(song: SongDetail): String?
    }

    /**
     * One element of the JSON array that type-2 "jsonapi" servers return; every field defaults to
     * null so missing keys still decode, and of these only lrc and lyrics are read here.
     */
    @Serializable
    data class LyricApiResponse(
        private val id: String? = null,
        val lrc: String? = null,
        val cover: String? = null,
        val lyrics: String? = null
    )

    /**
     * Body of a type-1 lyric API reply; any non-null code is treated as an error reply and the
     * lookup gives up.
     */
    @Serializable
    data class LyricLibResponse(
        val code: Int? = null,
        val syncedLyrics: String? = null
    )

    /**
     * Meta-lyric cache, named id-sourceId-timestamp by getLrcPathForMeta. lrcDir holds
     * server-record downloads and drive files, lrcApiDir holds configured-API results and
     * defaultLrcApiDir holds built-in provider results, the last two named by buildCacheKey.
     */
    var metaDir = "$rootDir${Path.DIRECTORY_SEPARATOR}lrcMeta"
        private set
    var lrcDir = "$rootDir${Path.DIRECTORY_SEPARATOR}lrc"
        private set
    var lrcApiDir = "$rootDir${Path.DIRECTORY_SEPARATOR}lrcapi"
        private set
    private var defaultLrcApiDir = "$rootDir${Path.DIRECTORY_SEPARATOR}defaultlrcapi"

    init {
        // History stores get their root here, before any lookup can call matchesHistory or
        // saveHistory.
        LyricHistory.setRootPath(rootDir)
        // The songs' meta history lives beside it (the cache page clears both).
        com.norvitix.puremusic.media.playback2.MetaHistoryStore.setRootPath(rootDir)
    }

    /**
     * Song id mapped to the API URL whose request is in flight; getLyricsFromLyricApi adds the
     * entry before its request and removes it in its finally block.
     */
    private val pendingRequests = HashMap<Long, String>()

    /**
     * Never throws: any exception from the chain is logged and turned into an empty list, as is a
     * null from the chosen path.
     */
    suspend fun getLyrics(song: SongDetail): List<LyricsEntry> {
        return try {
            if (SongMapper.isAudioItem(song.song)) {
                // A non-null local result ends the lookup even when it parses to nothing; only
                // null moves on to the API.
                val type = localProvider.getLyricLocalType(song)
                if (type != null) {
                    (LyricParser.parseLyric(type) ?: emptyList())
                } else {
                    (getLyricsFromSongApi(song) ?: emptyList())
                }
            } else {
                // Every song that SongMapper does not report as an audio item goes through the
                // full cache and network chain.
                getLyricsFromCache(song) ?: emptyList()
            }
        } catch (e: Exception) {
            Logger2.error("getLyrics error ${e.message}", "LyricUtilV2", e, true)
            emptyList()
        }
    }

    /**
     * Each step returns only a non-empty parse; a file that exists but parses to nothing falls
     * through to the next source, and the last step's result (possibly null) is returned as is.
     */
    private suspend fun getLyricsFromCache(song: SongDetail): List<LyricsEntry>? {
        val v = song.song
        // Embedded songs keep their server records in the online database, all others in the main
        // one.
        val db = if (song.isEmbedded) DatabaseHolder.onlineDatabase else DatabaseHolder.mainDatabase

        // lrc cache
        val searchModel: ServerLyrics? = db.searchHistoryDao().getById(v.id)
        searchModel?.let {
            // The record's modifyTime is part of the file name, so when the record changes the old
            // file is no longer found.
            val lrc = LocalFile(getLrcPath(v, it.modifyTime))
            if (lrc.exists()) {
                Logger2.log("LyricUtilV2", "return lrc net cache ${v.title}", true)
                val content = LyricParser.readLyricFile(lrc.path)
                LyricParser.parseLyric(content)?.takeIf { it.isNotEmpty() }?.let { return it }
            }
        }

        val metaLrc = LocalFile(getLrcPathForMeta(v))
        if (metaLrc.exists()) {
            Logger2.log("LyricUtilV2", "return song meta cache ${v.title}", true)
            val content = LyricParser.readRawLyric(metaLrc.path)
            LyricParser.parseLyric(content)?.takeIf { it.isNotEmpty() }?.let { return it }
        }

        // down lrc
        val lrc = getDownLyric(v, searchModel)
        // The download helpers swallow their own errors, so the file may still be missing; the
        // exists check covers that case.
        if (lrc?.exists() == true) {
            Logger2.log("LyricUtilV2", "return down lyric ${v.title}", true)
            val content = LyricParser.readLyricFile(lrc.path)
            LyricParser.parseLyric(content)?.takeIf { it.isNotEmpty() }?.let { return it }
        }

        // drive lyric
        downloadDriveLyric(v)?.takeIf { it.isNotEmpty() }?.let { return it }

        // lyric api
        getLyricsFromSongApi(song)?.takeIf { it.isNotEmpty() }?.let { return it }

        // default api
        return getLyricsFromDefaultApi(song)
    }

    /**
     * Order is gate, cache file, history, providers. A cache hit returns before the try block and
     * does not touch history. Every path inside the try, whether success, miss or exception,
     * records the song in history, so the providers are asked at most once per song until that
     * history is cleared.
     */
    private suspend fun getLyricsFromDefaultApi(song: SongDetail): List<LyricsEntry>? {
        if (!isDefaultApiEnabled()) return null
        // "default" stands in for a URL in both the cache key and the history key, keeping these
        // results apart from any configured API.
        val lyricApiUrl = "default"
        val apiFileName = buildCacheKey(song, lyricApiUrl)
        val path = "${defaultLrcApiDir}${Path.DIRECTORY_SEPARATOR}$apiFileName.lrc"
        val lrc = LocalFile(path)
        if (lrc.exists()) {
            Logger2.log("LyricUtilV2", "default api have cache file ${song.song.title}", true)
            return LyricParser.parseLyric(LyricParser.readRawLyric(path))
        }

        if (LyricHistory.matchesHistory(song, "default")) {
            Logger2.log("LyricUtilV2", "had read default api lyric ${song.song.title}", true)
            return null
        }

        try {
            // Providers are asked only when the song has artists and an album and neither name is
            // "unknown"; otherwise the method returns null and history is still saved.
            if (song.artists.isNotEmpty() && song.album != null &&
                song.artistNames != "unknown" && song.albumName != "unknown"
            ) {
                // titles starting with a CJK ideograph use the Chinese provider order
                val first = song.song.title[0]
                // U+4E00..U+9FFF is the CJK Unified Ideographs block, so a title beginning with 月
                // (U+6708) uses cnProviders while one beginning with a Latin letter uses
                // defaultProviders.
                val providers = if (first in '\u4E00'..'\u9FFF') {
                    Logger2.log("LyricUtilV2", "cn provider ${song.song.title}", true)
                    cnProviders
                } else {
                    Logger2.log("LyricUtilV2", "default provider ${song.song.title}", true)
                    defaultProviders
                }

                for (provider in providers) {
                    if (provider.isEnabled) {
                        // Duration is divided by 1000 after toInt to fill durationSec, so 215000
                        // becomes 215; the song id is always sent empty.
                        val result = provider.fetchLyrics(
                            songId = "",
                            title = song.song.title,
                            artists = song.artistNames,
                            durationSec = song.song.duration.toInt() / 1000,
                            album = song.albumName
                        )
                        if (result.isSuccess) {
                            val lyrics = result.getOrThrow()
                            if (lyrics.isNotEmpty()) {
                                val parsed = LyricParser.parseLyric(lyrics)
                                // Text that parses to no lines counts as a miss and the loop moves
                                // on to the next enabled provider.
                                if (!parsed.isNullOrEmpty()) {
                                    Logger2.log("LyricUtilV2", "provider find ${song.song.title} ${provider.name}", true)
                                    if (!BuildFlags.isEnabled()) {
                                        Logger2.log("LyricUtilV2", "lyric: $lyrics", false)
                                    }
                                    // Writing the raw text lets the next call return at the
                                    // cache-file check above without any network request.
                                    FileHelper.writeText(lrc, lyrics)
                                    return parsed
                                }
                            }
                        } else {
                            // Provider failures are logged only when BuildFlags is disabled and
                            // never stop the loop.
                            if (!BuildFlags.isEnabled()) {
                                Logger2.error(
                                    "getLyrics error ${provider.name} ${result.exceptionOrNull()}",
                                    "LyricUtilV2", result.exceptionOrNull(), false
                                )
                            }
                        }
                    }
                }
            }
            return null
        } finally {
            LyricHistory.saveHistory(song, "default")
        }
    }

    /**
     * Builds a server-id-sourceId-dateAdded path in lrcDir, creates a drive engine for the song's
     * folder and, only when that engine is a DriveApi, returns what addSongToPlaylist gives for
     * the song and that file, cast to a lyric list. Null when the folder is missing or the engine
     * is not a DriveApi.
     */
    private suspend fun downloadDriveLyric(v: Song): List<LyricsEntry>? {
        val lyric = LocalFile("$lrcDir${Path.DIRECTORY_SEPARATOR}server-${v.id}-${v.sourceId}-${v.dateAdded}.lrc")
        val folder = MediaComponents.getFolderRepository().getFolder(v.sourceId) ?: return null
        val api = DriveFactoryRegistry.getFactory(v.sourceType)
            .createDriveEngine(folder)
        if (api !is DriveApi) return null
        @Suppress("UNCHECKED_CAST")
        return api.addSongToPlaylist(v, lyric) as List<LyricsEntry>?
    }

    private suspend fun getLyricsFromSongApi(song: SongDetail): List<LyricsEntry>? {
        // Returns the cached or freshly fetched API file; null here, a missing file, unparsable
        // text or an empty parse all give null.
        val lyricFile = getLyricsFromLyricApi(song)
        if (lyricFile != null && lyricFile.exists()) {
            Logger2.log("LyricUtilV2", "return song api cache ${song.song.title}", true)
            val lyricContent = LyricParser.readRawLyric(lyricFile.path)
            val lyrics = LyricParser.parseLyric(lyricContent) ?: return null
            if (lyrics.isNotEmpty()) {
                return lyrics
            }
        }
        return null
    }

    /**
     * Requires both the song's folder and its server record. An existing lrc file is reused as is;
     * otherwise the drive is asked how to fetch the record's url and the file is downloaded. The
     * file is returned even if the download failed, so callers must check that it exists.
     */
    private suspend fun getDownLyric(
        v: Song,
        t: ServerLyrics?
    ): StorageFile? {
        val folder = MediaComponents.getFolderRepository().getFolder(v.sourceId) ?: return null
        if (t == null) {
            Logger2.log("LyricUtilV2", "not found ignore down lyrics ${v.title}", true)
            return null
        }
        val filePath = t.url
        val lrc = getLrcPath(v, t.modifyTime).toLocalFile()
        if (lrc.exists()) {
            return lrc
        }
        val provider = DriveFactoryRegistry.getFactory(folder.type)
        val result = provider.getRequestInfo(folder, filePath)
        if (!result.isSuccess) {
            throw IOException("drive getRequestInfo error")
        }
        // Request info is assumed to be an UploadRequest; any other type makes the cast throw,
        // which reaches getLyrics's catch.
        val requestInfo = result.getOrThrow() as UploadRequest
        // Every header from the request info is copied onto the outgoing request.
        val block: HttpRequestBuilder.() -> Unit = {
            for ((key, value) in requestInfo.headers) {
                header(key, value)
            }
        }
        // GET is used only when there is no body and the name is "get" in any case, so "GET"
        // matches; anything else goes through POST.
        if (requestInfo.body == null && requestInfo.name.lowercase(Locale.ROOT) == "get") {
            downloadWithGet(lrc, requestInfo.url, NetworkClients.longTimeoutClient, block)
            return lrc
        }
        downloadWithPost(lrc, requestInfo.url, NetworkClients.longTimeoutClient, block)
        return lrc
    }

    // writes to a temp file first and moves it into place once the body is complete
    private suspend fun saveResponseToFile(file: StorageFile, response: HttpResponse) {
        var sink: Sink? = null
        var tempFile: StorageFile? = null
        try {
            try {
                // The partial body lives at the target path plus ".tmp", so readers of the real
                // path never see a half-written file.
                tempFile = "${file.path}.tmp".toLocalFile()
                // Missing parent directories are created so the sink can open on a first download.
                if (tempFile.parent?.exists() == false) {
                    tempFile.parent?.mkdirs()
                }
                sink = FileSystem.SYSTEM.sink(tempFile.path.toPath()).buffer()
                val channel: ByteReadChannel = response.body()
                // 12 * 1024 = 12288 bytes are copied per read.
                val buffer = ByteArray(12 * 1024)
                var read: Int
                while (true) {
                    read = channel.readAvailable(buffer, 0, buffer.size)
                    // readAvailable returns -1 once the channel is closed, which marks the body as
                    // complete, so only then is the temp file moved onto the target.
                    if (read == -1) {
                        tempFile.renameTo(file)
                        break
                    }
                    sink.write(buffer, 0, read)
                }
            } catch (e: Exception) {
                // Any failure deletes the temp file and rethrows, so the target path never
                // receives a partial body.
                runCatching { tempFile?.delete() }
                throw e
            }
        } finally {
            // The sink is closed on every path, both success and failure.
            sink?.close()
        }
    }

    /**
     * A non-2xx status throws inside execute; every exception is logged and swallowed, so a caller
     * learns of failure only from the file being absent.
     */
    suspend fun downloadWithGet(
        file: StorageFile,
        url: String,
        client: HttpClient,
        block: HttpRequestBuilder.() -> Unit
    ) {
        try {
            val statement = client.prepareGet(url) {
                block()
            }
            statement.execute { response ->
                val code = response.status.value
                if (code !in 200..299) {
                    throw IOException("down load error $code")
                }
                saveResponseToFile(file, response)
            }
        } catch (e: Exception) {
            Logger2.error("down load error $url", "FileUtil", e, true)
        }
    }

    /**
     * Same contract as downloadWithGet, but sent as a POST.
     */
    suspend fun downloadWithPost(
        file: StorageFile,
        url: String,
        client: HttpClient,
        block: HttpRequestBuilder.() -> Unit
    ) {
        try {
            val state = client.preparePost(url) {
                block()
            }
            state.execute { response ->
                val code = response.status.value
                if (code !in 200..299) {
                    throw IOException("down load error $code")
                }
                saveResponseToFile(file, response)
            }
        } catch (e: Exception) {
            Logger2.error("down load error $url", "FileUtil", e, true)
        }
    }

    /**
     * Sends title, artist and album as query parameters plus the configured headers; the response
     * is returned without checking its status.
     */
    suspend fun requestLyricsByTitle(song: SongDetail, url: String): HttpResponse {
        val v = song.song
        val client = NetworkClients.client
        return client.prepareGet(url) {
            parameter("title", v.title)
            parameter("artist", song.artistNames)
            parameter("album", song.albumName)
            applyApiHeaders()
        }.execute()
    }

    /**
     * The artist parameter is left out entirely when artist is null.
     */
    suspend fun requestLyricsByAlbum(album: String, artist: String?, url: String): HttpResponse {
        val client = NetworkClients.client
        return client.prepareGet(url) {
            artist?.let {
                parameter("artist", it)
            }
            parameter("album", album)
            applyApiHeaders()
        }.execute()
    }

    /**
     * Checks run in order: no URL configured, an existing cache file, a request already pending
     * for the same URL, then history. Only then is the request sent, in the format chosen by
     * lyricsApiType (1, 2 or 3; any other value gives null). A success writes the lyric into
     * lrcApiDir and returns that file. Errors are caught and give null without saving history, so
     * a later call retries.
     */
    private suspend fun getLyricsFromLyricApi(song: SongDetail): StorageFile? {
        val lyricApiUrl = AppSettings.lyricsApiUrl
        if (lyricApiUrl.isEmpty()) {
            return null
        }
        val v = song.song

        val apiFileName = buildCacheKey(song, lyricApiUrl)
        val lrc = "$lrcApiDir${Path.DIRECTORY_SEPARATOR}$apiFileName.lrc".toLocalFile()
        if (lrc.exists()) {
            Logger2.log("LyricUtilV2", "api lyric file exist ${v.title}", true)
            return lrc
        }

        // Only the same URL is blocked; a different URL for the same song proceeds and replaces
        // the map entry.
        if (pendingRequests.containsKey(v.id) && pendingRequests[v.id] == lyricApiUrl) {
            Logger2.log("LyricUtilV2", "had request from lyric api ${v.title}", true)
            return null
        }

        if (LyricHistory.matchesHistory(song, lyricApiUrl)) {
            Logger2.log("LyricUtilV2", "had read from lyric api ${v.title}", true)
            return null
        }

        // Set just before the try so the finally block always clears it, including on early
        // returns.
        pendingRequests[v.id] = lyricApiUrl
        return try {
            val apiType = AppSettings.lyricsApiType
            when (apiType) {
                1 -> {
                    if (LyricHistory.matchesHistory(song, lyricApiUrl)) {
                        Logger2.log("LyricUtilV2", "had read from lyric api ${v.title}", true)
                        return null
                    }
                    val response = NetworkClients.client.prepareGet(lyricApiUrl) {
                        parameter("track_name", v.title)
                        parameter("artist_name", song.artistNames)
                        parameter("album_name", song.albumName)
                        // Milliseconds become whole seconds: 215000 sends duration=215.
                        parameter("duration", v.duration / 1000L)
                        applyApiHeaders()
                    }.execute()
                    if (response.status.value !in 200..299) {
                        return null
                    }
                    val lyricResponse = response.body<LyricLibResponse>()
                    // The mere presence of code counts as failure, whatever its value.
                    if (lyricResponse.code != null) {
                        return null
                    }
                    val lyrics = lyricResponse.syncedLyrics
                    if (lyrics.isNullOrEmpty()) {
                        return null
                    }
                    FileHelper.writeText(lrc, lyrics)
                    LyricHistory.saveHistory(song, lyricApiUrl)
                    lrc
                }
                2 -> {
                    if (LyricHistory.matchesHistory(song, lyricApiUrl)) {
                        Logger2.log("LyricUtilV2", "had read from lyric api ${v.title}")
                        return null
                    }
                    val response = requestLyricsByTitle(song, lyricApiUrl)
                    if (response.status.value !in 200..299) {
                        Logger2.error(
                            "get lyrics from server error ${v.title} ${song.artistNames} ${song.albumName} " +
                                "${response.status.value} ${response.request.url}",
                            "LyricUtilV2", persist = true
                        )
                        return null
                    }
                    Logger2.log(
                        "LyricUtilV2",
                        "get lyrics from server success ${v.title} ${song.artistNames} ${song.albumName}", true
                    )
                    // The "jsonapi" substring in the URL decides between a plain-text body and a
                    // JSON array body.
                    if (!lyricApiUrl.contains("jsonapi")) {
                        val text = response.bodyAsText()
                        if (text.isNotEmpty()) {
                            LyricHistory.saveHistory(song, lyricApiUrl)
                            FileHelper.writeText(lrc, text)
                        }
                        // The file is returned even when the body was empty and nothing was
                        // written; getLyricsFromSongApi's exists check then yields null.
                        return lrc
                    }
                    val lyrics = response.body<List<LyricApiResponse>>()
                    if (lyrics.isEmpty()) {
                        Logger2.error(
                            "get lyrics from server empty ${v.title} ${song.artistNames} ${song.albumName}",
                            "LyricUtilV2", persist = true
                        )
                        return null
                    }
                    // Items are scanned in order, and within an item a non-empty lrc wins over
                    // lyrics.
                    for (lyricResponse in lyrics) {
                        if (!lyricResponse.lrc.isNullOrEmpty()) {
                            LyricHistory.saveHistory(song, lyricApiUrl)
                            FileHelper.writeText(lrc, lyricResponse.lrc)
                            Logger2.log("LyricUtilV2", "read from lyric api ${v.title} save to lrc", true)
                            return lrc
                        }
                        if (!lyricResponse.lyrics.isNullOrEmpty()) {
                            LyricHistory.saveHistory(song, lyricApiUrl)
                            FileHelper.writeText(lrc, lyricResponse.lyrics)
                            Logger2.log("LyricUtilV2", "read from lyric api ${v.title} save to lyrics", true)
                            return lrc
                        }
                    }
                    Logger2.error(
                        "get lyrics from server not found ${v.title} ${song.artistNames} ${song.albumName}",
                        "LyricUtilV2", persist = true
                    )
                    null
                }
                3 -> {
                    // lyricsApiField names a top-level key of the JSON reply, e.g. field "lyric"
                    // with a body {"lyric":"..."} stores that string. A body that is not an
                    // object, or a key holding an object or array, throws and is caught below,
                    // giving null.
                    val jsonKey = AppSettings.lyricsApiField
                    val response = NetworkClients.client.prepareGet(lyricApiUrl) {
                        parameter("title", v.title)
                        parameter("artist", song.artistNames)
                        parameter("album", song.albumName)
                        parameter("duration", v.duration / 1000L)
                        applyApiHeaders()
                    }.execute()
                    if (response.status.value !in 200..299) {
                        return null
                    }
                    val text = response.bodyAsText()
                    val element = NetworkClients.json.parseToJsonElement(text)
                    val lyrics = element.jsonObject[jsonKey]?.jsonPrimitive?.content
                    if (lyrics.isNullOrEmpty()) {
                        Logger2.error("get lyrics from server empty ${v.title}", "LyricUtilV2", persist = true)
                        return null
                    }
                    FileHelper.writeText(lrc, lyrics)
                    LyricHistory.saveHistory(song, lyricApiUrl)
                    lrc
                }
                else -> null
            }
        } catch (e: Exception) {
            // Failures here leave history unsaved, so the same song and URL are tried again on the
            // next call.
            Logger2.log("LyricUtilV2", "get lyrics from server error ${e.message}", true)
            null
        } finally {
            pendingRequests.remove(v.id)
        }
    }

    /**
     * The timestamp part falls back from dateModified to dateAdded to size, each used only when
     * the one before is not positive; dateModified 0 with dateAdded 42 gives id-sourceId-42.lrc.
     */
    fun getLrcPathForMeta(v: Song): String {
        val l = if (v.dateModified > 0) v.dateModified else if (v.dateAdded > 0) v.dateAdded else v.size
        return "$metaDir${Path.DIRECTORY_SEPARATOR}${v.id}-${v.sourceId}-${l}.lrc"
    }

    /**
     * Used with the server record's modifyTime, so a given record version always maps to one file.
     */
    private fun getLrcPath(v: Song, l: Long): String {
        return "$lrcDir${Path.DIRECTORY_SEPARATOR}${v.id}-${v.sourceId}-${l}.lrc"
    }

    /**
     * Adds each pair from parseApiHeaders to the request; nothing is added when the setting is
     * empty.
     */
    private fun HttpRequestBuilder.applyApiHeaders() {
        val value = AppSettings.apiHeaders
        if (value.isEmpty()) return
        val headers = parseApiHeaders()
        for ((key, v) in headers) {
            header(key, v)
        }
    }
}
