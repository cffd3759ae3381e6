package com.norvitix.puremusic.drive

import com.norvitix.puremusic.drive.model.NavidromeAlbum
import com.norvitix.puremusic.drive.model.NavidromeLoginResponse
import com.norvitix.puremusic.drive.model.NavidromePlaylistCreate
import com.norvitix.puremusic.drive.model.NavidromePlaylistSong
import com.norvitix.puremusic.drive.model.NavidromeResponse
import com.norvitix.puremusic.drive.model.NavidromeSong
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.runBlocking
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * The Navidrome family against the stand-in: /auth/login with the right and a wrong password, and
 * the native /api song, album and playlist replies read into the app's Navidrome DTOs.
 */
class NavidromeFamilyTest {
    private val lib = StandInLibrary()

    @AfterTest
    fun close() = lib.close()

    private suspend fun login(password: String) = lib.client.post("${lib.url}/auth/login") {
        contentType(ContentType.Application.Json)
        setBody("""{"username":"${StandInLibrary.USER}","password":"$password"}""")
    }

    @Test
    fun loginWithRightAndWrongPassword() = runBlocking {
        val wrong = login("nope")
        assertEquals(401, wrong.status.value)
        assertEquals("Invalid username or password", wrong.body<NavidromeResponse>().error)
        val right = login(StandInLibrary.PASSWORD).body<NavidromeLoginResponse>()
        assertEquals(null, right.error)
        assertEquals(true, !right.token.isNullOrEmpty() && !right.id.isNullOrEmpty())
    }

    @Test
    fun songsAlbumsAndPlaylist() = runBlocking {
        val session = login(StandInLibrary.PASSWORD).body<NavidromeLoginResponse>()
        val auth: HttpRequestBuilder.() -> Unit = {
            header("x-nd-authorization", "Bearer ${session.token}")
            header("x-nd-client-unique-id", session.id)
        }
        val songs = lib.client.get("${lib.url}/api/song?_start=0&_end=20&_order=ASC&_sort=title", auth).body<List<NavidromeSong>>()
        assertEquals(listOf("First Light", "Night Drive", "Second Wind"), songs.map { it.title })
        val morning = songs.first().albumId!!
        val album = lib.client.get("${lib.url}/api/album/$morning", auth).body<NavidromeAlbum>()
        assertEquals("Morning" to 2, album.name to album.songCount)

        val created = lib.client.post("${lib.url}/api/playlist") {
            auth(); contentType(ContentType.Application.Json); setBody("""{"name":"Mix","public":false}""")
        }.body<NavidromePlaylistCreate>()
        lib.client.post("${lib.url}/api/playlist/${created.id}/tracks") {
            auth(); contentType(ContentType.Application.Json); setBody("""{"ids":["${songs[1].id}"]}""")
        }
        val tracks = lib.client.get("${lib.url}/api/playlist/${created.id}/tracks?_start=0&_end=50&_sort=id&_order=ASC", auth)
            .body<List<NavidromePlaylistSong>>()
        assertEquals(listOf(songs[1].id), tracks.map { it.mediaFileId })
    }
}
