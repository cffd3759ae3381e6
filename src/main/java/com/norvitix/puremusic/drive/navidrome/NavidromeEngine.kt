/*
 * Connects to a Navidrome server on top of the Subsonic cache engine, which supplies baseUrl and
 * token. It checks credentials against the JSON login endpoint and loads a song's lyrics. Lyrics
 * are read first from a local JSON cache file. If that yields no lines, they are fetched from
 * getLyricsBySongId with a signed auth query, converted to lyric entries, and the raw response is
 * written back to the same file. Both paths return a failure Result or null instead of throwing.
 */
package com.norvitix.puremusic.drive.navidrome

import com.norvitix.metadata.core.util.UTF_8
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveHttpException
import com.norvitix.puremusic.drive.model.NavidromeResponse
import com.norvitix.puremusic.drive.model.SubsonicLyricResponse
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import com.norvitix.puremusic.media.compose.lyrics.LyricsEntry
import com.norvitix.puremusic.media.fast.subsonic.SubsonicCacheEngine
import com.norvitix.puremusic.media.util.FileUtil
import com.norvitix.puremusic.media.util.LocalFile
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.util.Logger2
import com.fleeksoft.charset.Charsets
import com.fleeksoft.charset.decodeToString
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.Url
import io.ktor.http.contentType
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okio.FileSystem
import okio.Path
import okio.buffer

class NavidromeEngine(private val client: HttpClient, folder: Folder) :
    SubsonicCacheEngine(client, folder) {
    /**
     * Succeeds with an empty string only when the status is 2xx and the parsed body has no error
     * field. Any thrown exception, including a body that fails to parse, becomes a failure.
     */
    override suspend fun checkLogin(): Result<String> {
        return try {
            val uri = "${baseUrl}/auth/login"
            val response = client.post {
                url(Url(uri))
                contentType(ContentType.Application.Json)
                setBody(
                    Json.encodeToString(
                        hashMapOf(
                            "username" to token.username,
                            "password" to token.pwd,
                        )
                    )
                )
            }
            // A non-2xx status, such as 401, fails with DriveHttpException carrying that code
            // before the body is read.
            when (response.status.value) {
                in 200..299 -> {}
                else -> return Result.failure(DriveHttpException(response.status.value))
            }
            val data: NavidromeResponse = response.body()
            if (data.error != null) {
                return Result.failure(IllegalStateException(data.error))
            }

            Result.success("")
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun addSongToPlaylist(
        song: Song,
        file: LocalFile
    ): ArrayList<LyricsEntry>? {
        return try {
            // 1. 先读取本地缓存数据
            if (file.exists()) {
                val fileString = readUtf8File(file.getOkioPath())
                val response = Json.decodeFromString<SubsonicLyricResponse>(fileString)
                val result = toLyricLines(response)
                // An empty result falls through to the network request. A cache file that fails to
                // parse throws into the catch and returns null without trying the network.
                if (!result.isNullOrEmpty()) {
                    Logger2.log(TAG, "lyricServerApi from cache", true)
                    return result
                }
            }

            // 2. 再进行网络请求
            val url = "${baseUrl}/rest/getLyricsBySongId?id=${song.extendId}&${SubsonicSigner.buildAuthQuery(token)}"
            val response = client.get(url)
            if (response.status.value !in 200..299) return null
            val data: SubsonicLyricResponse = response.body()
            val result = toLyricLines(data)
            // The raw response, not the converted entries, is cached so the next call can decode
            // it with the same parser.
            if (result != null) {
                // 3. 调取 FileUtil 进行网络请求成功数据保存
                NetworkClients.json.encodeToString(data).let {
                    FileUtil.writeText(file, it)
                }
            }
            result
        } catch (e: Exception) {
            Logger2.log("lyric Server Api error", TAG, e, true)
            null
        }
    }

    /**
     * Flattens every structured lyric set into one list in order, so sets of 2 and 3 lines give 5
     * entries. A line without a start time gets 0. Returns null only when there are no sets at
     * all.
     */
    private fun toLyricLines(response: SubsonicLyricResponse): ArrayList<LyricsEntry>? {
        val structuredLyrics = response.subsonicResponse?.lyrics?.structuredLyrics
        if (structuredLyrics.isNullOrEmpty()) return null

        val entries = ArrayList<LyricsEntry>()
        for (lyrics in structuredLyrics) {
            val lines = lyrics.lines
            if (!lines.isNullOrEmpty()) {
                for (line in lines) {
                    entries.add(LyricsEntry(text = line.value, words = null, time = line.start ?: 0L, agent = null))
                }
            }
        }
        return entries
    }

    /**
     * Reads the whole file into memory and decodes it as UTF-8. The finally block closes the
     * source even when reading or decoding throws.
     */
    private fun readUtf8File(path: Path): String {
        val source = FileSystem.SYSTEM.source(path).buffer()
        return try {
            source.readByteArray().decodeToString(Charsets.UTF_8)
        } finally {
            source.close()
        }
    }

    companion object {
        private const val TAG = "NavidromeEngine"
    }
}
