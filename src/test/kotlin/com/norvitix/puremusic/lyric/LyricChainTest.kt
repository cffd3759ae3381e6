package com.norvitix.puremusic.lyric

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.lyric.better.BetterLyricsProvider
import com.norvitix.puremusic.lyric.lrclib.LrcLibApi
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.compose.feature.vip.PayInfoItem
import com.norvitix.puremusic.media.compose.feature.vip.VipService
import com.norvitix.puremusic.media.playback2.LyricHistory
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.LocalLyricReader
import com.norvitix.puremusic.media.util.LyricUtilV2
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.model.SuspendAction
import com.norvitix.puremusic.util.ApiConfig
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import standin.lyrics.LyricsStandIn
import java.io.File
import java.net.ServerSocket
import java.nio.ByteBuffer
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertFalse

/**
 * A playing song's lyric through `LyricUtilV2.getLyrics`, built as the root's startServices builds
 * it for an unpaid user: the tag, an .lrc beside the file, then the custom lyrics API of the settings
 * (the stand-in's LrcLib route); the default provider chain stays gated off.
 */
class LyricChainTest {

    companion object {
        private val home = Files.createTempDirectory("lyric-home").toFile()
        private val dir = File(home, "music").apply { mkdirs() }
        private val online = File(home, "online").apply { mkdirs() }
        private val port = ServerSocket(0).use { it.localPort }
        private val server = LyricsStandIn(online).start(port)
        /**
         * The original home, API settings and provider addresses are kept here so stop() can put
         * them back.
         */
        private val oldHome = System.getProperty("user.home")
        private val oldUrl = AppSettings.lyricsApiUrl
        private val oldType = AppSettings.lyricsApiType
        private val oldBaseUrls = LrcLibApi.baseUrl to BetterLyricsProvider.baseUrl
        private lateinit var util: LyricUtilV2

        @JvmStatic
        @BeforeAll
        fun start() {
            // user.home is set before util is built, so AppPaths.dataDirectory() resolves inside
            // the temporary home.
            System.setProperty("user.home", home.path)
            server.start(wait = false)
            LrcLibApi.baseUrl = "http://127.0.0.1:$port"
            BetterLyricsProvider.baseUrl = "http://127.0.0.1:$port"
            val unpaid = object : VipService {
                override fun isVip() = false
                override val expireText = ""
                override suspend fun fetchPayInfos() = Result.success(emptyList<PayInfoItem>())
            }
            // The gate is a lambda and is read at lookup time; the second test turns the server
            // flag on after util is built.
            util = LyricUtilV2(AppPaths.dataDirectory(), LocalLyricReader) { ApiConfig.isLyricApiSupported(unpaid) }
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            server.stop()
            AppSettings.lyricsApiUrl = oldUrl
            AppSettings.lyricsApiType = oldType
            LrcLibApi.baseUrl = oldBaseUrls.first
            BetterLyricsProvider.baseUrl = oldBaseUrls.second
            System.setProperty("user.home", oldHome)
            home.deleteRecursively()
        }

        /**
         * A loader for both actions of SongDetail that always yields null.
         */
        private val none = object : SuspendAction {
            override suspend fun load(songWithAll: SongDetail): Any? = null
        }

        /** A song of the local library (source type 1) or of a drive (type 2), by "Nova". */
        private fun song(id: Long, title: String, file: File, sourceType: Int = 1) = SongDetail(
            Song(id, title, 1, 2020, 200_000L, file.path, file.path, 1L, 1L, null, 1L, sourceType, 9_001L,
                file.length(), title, 1, "", file.parent),
            AlbumEntity(1, 2020, 1L, "Skies", "S", ""), listOf(ArtistEntity(1, "Nova", "N", "")),
            null, none, none, null, false, false
        )

        private fun mp3(name: String, vararg options: String) = File(dir, name).also {
            // A 0.2 s sine tone. The extra options go just before the output path, and an exit
            // code other than 0 fails the test.
            val cmd = listOf("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=0.2") + options + it.path
            assertEquals(0, ProcessBuilder(cmd).inheritIO().start().waitFor())
        }

        /** Puts an ID3v2.3 tag holding one USLT frame (language "eng", no description) before the audio. */
        private fun withUslt(file: File, lyric: String) = file.also {
            // USLT body: text-encoding byte 0 (ISO-8859-1), language "eng", an empty description
            // ended by 0, then the lyric text.
            val body = byteArrayOf(0) + "eng".toByteArray() + byteArrayOf(0) + lyric.toByteArray(Charsets.ISO_8859_1)
            // Frame header: the ID, a four-byte big-endian size (ByteBuffer's default order) and
            // two zero flag bytes.
            val frame = "USLT".toByteArray() + ByteBuffer.allocate(4).putInt(body.size).array() + byteArrayOf(0, 0) + body
            val n = frame.size
            // The tag size is synchsafe, 7 bits per byte. For example n = 200 gives the bytes 0,
            // 0, 1, 72, since 200 = 1×128 + 72.
            val size = intArrayOf(n shr 21, n shr 14, n shr 7, n).map { (it and 0x7f).toByte() }.toByteArray()
            // Tag header "ID3", version 3.0 and flags 0, then the size and the frame, followed by
            // the original audio bytes.
            it.writeBytes("ID3".toByteArray() + byteArrayOf(3, 0, 0) + size + frame + it.readBytes())
        }

        private fun texts(detail: SongDetail) = runBlocking { util.getLyrics(detail) }.map { it.text }
    }

    @Test
    fun `the tag, then an lrc beside the file, then the custom lyrics API when the song has neither`() {
        // ffmpeg is told not to write an ID3v2 tag of its own, so the only tag is the one withUslt
        // prepends.
        assertEquals(listOf("From the tag"), texts(song(1, "Tagged", withUslt(mp3("tagged.mp3", "-write_id3v2", "0"), "[00:01.00]From the tag"))))

        val plain = mp3("plain.mp3")
        // The .lrc has the mp3's base name and sits in the same folder.
        File(dir, "plain.lrc").writeText("[00:01.00]Beside the file\n[00:02.50]Second line\n")
        assertEquals(listOf("Beside the file", "Second line"), texts(song(2, "Plain", plain)))

        // Nothing local and no lyrics API set: nothing. With the API set, the online copy comes back.
        File(online, "Nova - Bare.lrc").writeText("[length:03:20]\n[00:03.00]From the API\n")
        val bare = song(3, "Bare", mp3("bare.mp3"))
        assertEquals(emptyList(), texts(bare))
        AppSettings.lyricsApiType = 1
        // lyricsApiType and lyricsApiUrl stay set after this test; stop() restores them.
        AppSettings.lyricsApiUrl = "http://127.0.0.1:$port/api/get"
        assertEquals(listOf("From the API"), texts(bare))
    }

    @Test
    fun `for an unpaid user the provider chain runs only with the server flag, and falls through to the provider that has the song`() {
        // No lyrics API set: only the default chain (LrcLib and BetterLyrics point at the stand-in) could find it.
        AppSettings.lyricsApiUrl = ""
        File(online, "Nova - Drifting.lrc").writeText("[length:03:20]\n[00:04.00]Chain only\n")
        // drifting.mp3 is never created, so file.length() is 0 and nothing local can be found.
        val driveSong = song(4, "Drifting", File(dir, "drifting.mp3"), sourceType = 2)
        assertEquals(emptyList(), texts(driveSong))
        assertFalse(LyricHistory.matchesHistory(driveSong, "default"))

        // With the server's flag on, the chain runs: BetterLyrics (first, TTML only) has nothing for the
        // song, so the chain falls through to LrcLib, which has it.
        val config = SettingsCache.getSettings("server_config")
        config.putString("is_support_lyric_api", "true")
        try {
            assertEquals(listOf("Chain only"), texts(driveSong))
        } finally {
            // The flag is removed in finally so later lookups see the gate closed again.
            config.remove("is_support_lyric_api")
        }
    }
}
