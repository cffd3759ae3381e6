package com.norvitix.puremusic.artist

import coil3.PlatformContext
import coil3.SingletonImageLoader
import coil3.request.ErrorResult
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import com.norvitix.puremusic.artist.ease.EaseArtistSource
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.compose.feature.vip.PayInfoItem
import com.norvitix.puremusic.media.compose.feature.vip.VipService
import com.norvitix.puremusic.media.util.ImageLoaders
import com.norvitix.puremusic.media.util.MediaCaches
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.model.ArtistWrapper
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.HttpHeaders
import io.ktor.http.URLProtocol
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import standin.lyrics.LyricsStandIn
import java.awt.image.BufferedImage
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.util.Locale
import javax.imageio.ImageIO
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull

/**
 * Artist pictures against the lyrics/artist stand-in: the sources' fixed https hosts reach it
 * through an interceptor on the shared client (keeping the host name), Netease through its base URL.
 */
class ArtistImageTest {

    companion object {
        private val dir: File = Files.createTempDirectory("artist-images").toFile()
        /**
         * Finds a free port by opening and closing a socket, so the URLs that use it can be built
         * before the server starts.
         */
        private val port = ServerSocket(0).use { it.localPort }
        private val server = LyricsStandIn(dir).start(port)
        private val artistHosts = setOf("api.deezer.com", "gateway.kugou.com", "accounts.spotify.com", "api.spotify.com")
        private val locale = Locale.getDefault()
        private val neteaseUrl = EaseArtistSource.baseUrl
        /**
         * The interceptor stays on the shared client after the tests, so stop() clears this flag
         * and later requests pass through unchanged.
         */
        @Volatile
        private var running = true

        @JvmStatic
        @BeforeAll
        fun start() {
            // AppPaths puts the databases under user.home; English system: the overseas order.
            System.setProperty("user.home", Files.createTempDirectory("pm-home").toString())
            Locale.setDefault(Locale.US)
            // With wait = false the call returns at once instead of blocking the test thread.
            server.start(wait = false)
            EaseArtistSource.baseUrl = "http://127.0.0.1:$port"
            NetworkClients.client.plugin(HttpSend).intercept { request ->
                val host = request.url.host
                if (host in artistHosts && running) {
                    request.url.protocol = URLProtocol.HTTP
                    request.url.host = "127.0.0.1"
                    request.url.port = port
                    request.headers[HttpHeaders.Host] = host
                }
                execute(request)
            }
        }

        @JvmStatic
        @AfterAll
        fun stop() {
            running = false
            server.stop()
            Locale.setDefault(locale)
            EaseArtistSource.baseUrl = neteaseUrl
        }
    }

    /**
     * Writes a blank RGB image of the given size and creates folders as needed; the folder part of
     * the path decides which source finds the image.
     */
    private fun png(path: String, width: Int, height: Int) = File(dir, path).let {
        it.parentFile.mkdirs()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
    }

    @Test
    fun `the chain falls through to the first source that knows the artist, and the picture loads`() = runBlocking {
        // Spotify and Kugou (first in the overseas order) know nothing of her; Netease and Deezer do.
        png("netease/Nova Lane.png", 3, 2)
        png("deezer/Nova Lane.png", 5, 5)
        // Sources are tried in order, and the Netease file is chosen over the Deezer one; the
        // winning provider is then saved as the artist's cover match.
        val cover = ArtistInfoHelper.fetchArtistCover("Nova Lane")
        assertEquals("http://127.0.0.1:$port/img/netease/Nova%20Lane.png", cover)
        assertEquals("Netease", DatabaseHolder.globalDatabase.matchArtistCoverDao().getMatchArtistCoverByName("Nova Lane")?.provider)
        assertNull(ArtistInfoHelper.fetchArtistCover("Nobody Known"))

        val loader = ImageLoaders.create(PlatformContext.INSTANCE, "http://127.0.0.1:$port/artist/cover", emptyMap()) { false }
        val image = assertIs<SuccessResult>(loader.execute(ImageRequest.Builder(PlatformContext.INSTANCE).data(cover).build())).image
        // 3 by 2 is the size of the Netease picture, so the loader fetched that file and not the 5
        // by 5 Deezer one.
        assertEquals(3 to 2, image.width to image.height)
    }

    @Test
    fun `an unpaid user without the server's flag gets no artist picture from the app's loader`() = runBlocking {
        png("Ada Gray.png", 2, 2)
        MediaCaches.init(Files.createTempDirectory("caches").toString())
        // Installs the app's loaders with a VipService that always reports the user as unpaid and
        // returns an empty list of pay infos.
        ImageLoaders.install(object : VipService {
            override fun isVip() = false
            override val expireText = ""
            override suspend fun fetchPayInfos() = Result.success(emptyList<PayInfoItem>())
        })
        val artist = ArtistWrapper(ArtistEntity(1, "Ada Gray", "A", ""), 1, null)
        val result = SingletonImageLoader.get(PlatformContext.INSTANCE).execute(ImageRequest.Builder(PlatformContext.INSTANCE).data(artist).build())
        assertEquals("not found", assertIs<ErrorResult>(result).throwable.message)
        // The refused request also leaves no cover match stored for the artist.
        assertNull(DatabaseHolder.globalDatabase.matchArtistCoverDao().getMatchArtistCoverByName("Ada Gray"))
    }
}
