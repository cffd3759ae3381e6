package com.norvitix.puremusic.drive

import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.SubsonicArtistResponse
import com.norvitix.puremusic.drive.model.SubsonicGenreListResponse
import com.norvitix.puremusic.drive.model.SubsonicPingResponse
import com.norvitix.puremusic.drive.model.SubsonicSearchListResponse
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicSigner
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.statement.readRawBytes
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals

/**
 * The Subsonic family against the stand-in: token/salt login signed by [SubsonicSigner], the
 * search3/getArtist/getGenres/getPlaylist replies read into the app's DTOs, and a stream URL that
 * downloads the song.
 */
class SubsonicFamilyTest {
    private val lib = StandInLibrary()
    private val token = WebDAVToken(lib.url, StandInLibrary.USER, StandInLibrary.PASSWORD)

    @AfterTest
    fun close() = lib.close()

    private suspend inline fun <reified T> rest(method: String, query: String = "", token: WebDAVToken = this.token): T =
        lib.client.get("${lib.url}/rest/$method?$query&${SubsonicSigner.buildAuthQuery(token)}").body()

    @Test
    fun loginWithRightAndWrongPassword() = runBlocking {
        assertEquals("ok", rest<SubsonicPingResponse>("ping.view").subsonicResponse?.status)
        val wrong = rest<SubsonicPingResponse>("ping.view", token = token.copy(pwd = "nope")).subsonicResponse!!
        assertEquals("failed" to 40, wrong.status to wrong.error?.code)
    }

    @Test
    fun libraryBrowsesAndStreamDownloads() = runBlocking {
        val result = rest<SubsonicSearchListResponse>("search3", "query=&songCount=10&albumCount=10&artistCount=10")
            .subsonicResponse!!.searchResult3!!
        assertEquals(listOf("First Light", "Night Drive", "Second Wind"), result.songs!!.map { it.title }.sorted())
        assertEquals(listOf("Evening", "Morning"), result.albums!!.mapNotNull { it.name }.sorted())
        val ada = result.artists!!.single { it.name == "Ada Tone" }
        val artist = rest<SubsonicArtistResponse>("getArtist", "id=${ada.id}").subsonicResponse!!.artist!!
        assertEquals(listOf("Morning"), artist.albums!!.map { it.name })
        val genres = rest<SubsonicGenreListResponse>("getGenres.view").subsonicResponse!!.genres!!.genre!!
        assertEquals(mapOf("Ambient" to 2, "Synthwave" to 1), genres.associate { it.value to it.songCount })

        val song = result.songs!!.single { it.title == "Night Drive" }
        val bytes = lib.client.get("${lib.url}/rest/stream.view?id=${song.id}&${SubsonicSigner.buildAuthQuery(token)}")
            .readRawBytes()
        assertContentEquals(File(lib.dir, "c.flac").readBytes(), bytes)
        val part = lib.client.get("${lib.url}/rest/stream.view?id=${song.id}&${SubsonicSigner.buildAuthQuery(token)}") {
            header("Range", "bytes=0-3")
        }.readRawBytes()
        assertEquals("fLaC", String(part))
    }

    @Test
    fun createdPlaylistListsItsSongs() = runBlocking {
        val songs = rest<SubsonicSearchListResponse>("search3", "query=Morning&songCount=10&albumCount=0&artistCount=0")
            .subsonicResponse!!.searchResult3!!.songs!!
        val created = rest<PlaylistResponse>("createPlaylist", "name=Mix").subsonicResponse!!.playlist!!
        rest<PlaylistResponse>("updatePlaylist", "playlistId=${created.id}&" + songs.joinToString("&") { "songIdToAdd=${it.id}" })
        val playlist = rest<PlaylistResponse>("getPlaylist.view", "id=${created.id}").subsonicResponse!!.playlist!!
        assertEquals("Mix" to listOf("First Light", "Second Wind"), playlist.name to playlist.entry!!.map { it.title }.sorted())
    }
}
