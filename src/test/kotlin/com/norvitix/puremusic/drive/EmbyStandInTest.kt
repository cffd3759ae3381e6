package com.norvitix.puremusic.drive

import com.norvitix.puremusic.drive.jellyfin.AuthHeaders
import com.norvitix.puremusic.drive.model.AlbumItem
import com.norvitix.puremusic.drive.model.ArtistItem
import com.norvitix.puremusic.drive.model.EmbyAlbumsResponse
import com.norvitix.puremusic.drive.model.JellyfinLoginResponse
import com.norvitix.puremusic.drive.model.JellyfinSearchResponse
import com.norvitix.puremusic.drive.model.JellyfinSongListResponse
import com.norvitix.puremusic.drive.model.SongItem
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.readRawBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import stubs.emby.EmbyStandIn
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * The Emby/Jellyfin DTOs and the authorization header against the Emby stand-in in stubs/emby,
 * over three tiny tagged files (flac, ogg, m4a) from the test resources: the login the add-drive
 * screens make (right and wrong password), the song and album listings, a search whose items
 * decode into the BaseItem subclasses by their "Type", and a song stream read with Range.
 */
class EmbyStandInTest {

    private val dir: File = Files.createTempDirectory("emby").toFile()
    private val port = ServerSocket(0).use { it.localPort }
    private val base = "http://127.0.0.1:$port"
    private lateinit var server: io.ktor.server.engine.EmbeddedServer<*, *>
    private val client = HttpClient(OkHttp) { install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) } }

    @BeforeTest
    fun start() {
        for (name in listOf("tiny.flac", "tiny-vorbis.ogg", "tiny.m4a")) {
            File(dir, name).writeBytes(javaClass.getResourceAsStream("/metadata/$name")!!.readBytes())
        }
        server = EmbyStandIn(dir, "demo", "secret").start(port)
    }

    @AfterTest
    fun stop() {
        server.stop()
        client.close()
        dir.deleteRecursively()
    }

    private suspend fun login(password: String) = client.post("$base/Users/AuthenticateByName") {
        header(HttpHeaders.Authorization, AuthHeaders.build("PureMusic", "1.0.0", "device-1", "desktop"))
        contentType(ContentType.Application.Json)
        setBody("""{"Username":"demo","Pw":"$password"}""")
    }

    @Test
    fun loginBrowseSearchAndStream() = runBlocking {
        assertEquals(401, login("wrong").status.value)
        val auth = login("secret").body<JellyfinLoginResponse>()
        val header = AuthHeaders.buildAuthorization("PureMusic", "1.0.0", "device-1", "desktop", auth.accessToken)
        val users = "$base/emby/Users/${auth.user.id}/Items"

        val songs = client.get("$users?IncludeItemTypes=Audio&Recursive=true&SortBy=SortName") {
            header(HttpHeaders.Authorization, header)
        }.body<JellyfinSongListResponse>()
        assertEquals(3, songs.totalRecordCount)
        val song = songs.items!!.first { it.container == "flac" }
        assertEquals(listOf("T", "A", "B"), listOf(song.name, song.artistItems!!.single().name, song.album))
        assertEquals(1_000_000L, song.runTimeTicks) // 0.1 s in 100 ns ticks

        val albums = client.get("$users?IncludeItemTypes=MusicAlbum&Recursive=true") {
            header(HttpHeaders.Authorization, header)
        }.body<EmbyAlbumsResponse>()
        assertEquals(listOf("B"), albums.items!!.map { it.name })

        val found = client.get("$users?IncludeItemTypes=Audio,MusicAlbum,MusicArtist&SearchTerm=b&Recursive=true") {
            header(HttpHeaders.Authorization, header)
        }.body<JellyfinSearchResponse>().items!!
        assertEquals(listOf(AlbumItem::class), found.map { it::class })
        val all = client.get("$users?IncludeItemTypes=Audio,MusicAlbum,MusicArtist&Recursive=true") {
            header(HttpHeaders.Authorization, header)
        }.body<JellyfinSearchResponse>().items!!
        assertEquals(setOf(SongItem::class, AlbumItem::class, ArtistItem::class), all.map { it::class }.toSet())

        val file = File(dir, "tiny.flac").readBytes()
        val part = client.get("$base/emby/Audio/${song.itemId}/universal?api_key=${auth.accessToken}") {
            header(HttpHeaders.Range, "bytes=4-19")
        }
        assertEquals(206, part.status.value)
        assertContentEquals(file.copyOfRange(4, 20), part.readRawBytes())
        // Without a token the server refuses the listing.
        assertTrue(client.get(users).status.value == 401)
    }
}
