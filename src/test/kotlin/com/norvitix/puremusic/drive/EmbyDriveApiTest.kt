/*
 * Browses an Emby drive online through EmbyDriveApi against EmbyStandIn, which serves three tagged
 * files copied from resources. The drive is registered with DriveFactoryRegistry and its folder
 * added to MediaComponents.drive before the api is built from the folder id alone. The server and
 * client are stopped in a finally block, so a failed assertion does not leave them running.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.drive.api.EmbyDriveApi
import com.norvitix.puremusic.drive.emby.EmbyDrive
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import stubs.emby.EmbyStandIn
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * Online browsing of an Emby drive through [EmbyDriveApi] (the media service the library screens
 * use for a type 10 folder) against the Emby stand-in over three tiny tagged files: song count,
 * songs with their artist and album, albums, artists, genres and a search.
 */
class EmbyDriveApiTest {

    @Test
    fun browseSongsAlbumsArtistsGenresAndSearch() = runBlocking {
        // AppPaths puts the global database under user.home; MediaComponents opens it on first use.
        val home = Files.createTempDirectory("emby-home").toFile()
        System.setProperty("user.home", home.path)
        val music = File(home, "music").apply { mkdirs() }
        for (name in listOf("tiny.flac", "tiny-vorbis.ogg", "tiny.m4a")) {
            File(music, name).writeBytes(javaClass.getResourceAsStream("/metadata/$name")!!.readBytes())
        }
        val port = ServerSocket(0).use { it.localPort }
        // The folder below logs in with the same username and password that EmbyStandIn is started
        // with here.
        val server = EmbyStandIn(music, "demo", "secret").start(port)
        val client = HttpClient(OkHttp) {
            install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true; explicitNulls = false }) }
        }
        try {
            val drive = EmbyDrive(client, MediaComponents.drive)
            DriveFactoryRegistry.addFactory(drive)
            // The result is unwrapped at once, so a login failure fails the test at this step
            // rather than later.
            val folder = drive.createFolder(WebDAVToken("http://127.0.0.1:$port", "demo", "secret"), null, hashMapOf(), true).getOrThrow()
            MediaComponents.drive.addFolder(folder)
            val api = EmbyDriveApi(folder.id, client)

            assertEquals(3, api.getSongCount().getOrThrow())
            val songs = api.getFolderItems(0, null, 50).getOrThrow().first
            // All three files carry the same tags, so distinct() collapses the three rows into one
            // "T / A / B" line, while the count above is still 3.
            assertEquals(listOf("T / A / B"), songs.map { "${it.song.title} / ${it.artists.single().name} / ${it.album?.albumName}" }.distinct())
            assertEquals(listOf("B"), api.getAlbumsPage(0, null, 50).getOrThrow().first.map { it.album.albumName })
            assertEquals(listOf("A"), api.getArtistsPage(null, 50).getOrThrow().first.map { it.artist.name })
            assertEquals(listOf("Rock"), api.getGenresPage(null, 50).getOrThrow().first.map { it.genre.name })
            // The lower-case "b" finds album "B", so the search ignores case.
            val found = api.search("b", SearchFilter.NO_FILTER).getOrThrow()
            assertEquals(listOf("B"), found.albums.map { it.album.albumName })
        } finally {
            server.stop()
            client.close()
        }
    }
}
