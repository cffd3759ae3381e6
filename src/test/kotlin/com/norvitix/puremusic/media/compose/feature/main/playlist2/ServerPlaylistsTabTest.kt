/*
 * Checks the playlists tab when a Subsonic drive served by StandInLibrary is a source of the
 * library. A folder for the server is made with SubsonicDriveProvider and registered in
 * DriveHolder.drive. A playlist named Trip holding one song is created through the server's REST
 * API, and then a root is built on the main dispatcher. The tab's component is reached through the
 * root and main stacks and switched to the drive when needed. It is polled with waitFor until the
 * server playlist is listed and its opened page lists the song.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.norvitix.puremusic.media.compose.feature.queue.QueuePagesTest.Companion.onMain
import com.norvitix.puremusic.media.compose.feature.queue.QueuePagesTest.Companion.waitFor
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.drive.StandInLibrary
import com.norvitix.puremusic.drive.api.SubsonicApi
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicDriveProvider
import com.norvitix.puremusic.media.compose.feature.main.MainComponent
import com.norvitix.puremusic.media.compose.feature.main.tabs
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.util.NetworkClients
import io.ktor.client.request.get
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test

/**
 * The playlists tab with an online Subsonic drive (the stand-in in stubs/subsonic) as the one
 * source: it lists the server's playlists, and one opened from it lists its songs from the server.
 */
class ServerPlaylistsTabTest {

    @Test
    fun aServerPlaylistIsListedAndOpensWithItsSongs() {
        // use closes the library after the block, even when an assertion throws.
        StandInLibrary().use { lib ->
            val token = WebDAVToken(lib.url, StandInLibrary.USER, StandInLibrary.PASSWORD)
            // getOrThrow fails at once if folder creation returns a failure. Registering the
            // folder in DriveHolder.drive is what puts the drive among the library's sources.
            val folder = runBlocking {
                SubsonicDriveProvider(lib.client).createFolder(token, null, hashMapOf(), true).getOrThrow()
                    .also { DriveHolder.drive.addFolder(it) }
            }
            try {
                // getFolderItems returns a pair whose first part is the song list. The predicate
                // throws if no song titled Night Drive is among the items fetched with a limit of
                // 10.
                val song = runBlocking { SubsonicApi(folder.id, lib.client).getFolderItems(0, null, 10).getOrThrow().first }
                    .first { it.song.title == "Night Drive" }
                runBlocking {
                    // The playlist is created on the server before the root exists, so the tab's
                    // first load can already include it.
                    lib.client.get("${lib.url}/rest/createPlaylist?u=admin&p=secret&v=1.16.1&c=t&f=json&name=Trip&songId=${song.song.extendId}")
                }
                val root = onMain {
                    val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                    // The root gets an already resumed lifecycle and becomes
                    // DesktopRootComponent.instance before the tab is reached.
                    DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                        .also { DesktopRootComponent.instance = it }
                }
                val tab = onMain {
                    val main = (root.stack.value.active.instance as DefaultRootComponent.RootChild.MainChild).component
                    main.select(tabs.first { it.routeConfig == MainComponent.RouteConfig.Playlist })
                    ((main.stack.value.active.instance as MainComponent.ChildConfig.Playlist).component as PlaylistScreenHost).playlistComponent
                }
                // With other drives in the library the tab starts on the library's playlists: the drive's chip shows its own.
                fun listed() = tab.uiState.value.playLists.any { it.playlistEntity.playlistName == "Trip" }
                waitFor("the drive's playlists or its chip") { listed() || tab.folders.value.any { it.id == folder.id } }
                // Switches to the drive only when the library view did not already list Trip,
                // which is the case the comment above describes.
                onMain { if (!listed()) tab.switchFolder(true, folder) }
                waitFor("the server's playlist") { tab.uiState.value.playLists.any { it.playlistEntity.playlistName == "Trip" } }

                onMain { tab.onPlaylistClick(tab.uiState.value.playLists.first { it.playlistEntity.playlistName == "Trip" }.playlistEntity) }
                // onPlaylistClick makes a PlaylistChild the root's active child; the cast fails if
                // another page is on top.
                val page = onMain { (root.stack.value.active.instance as DefaultRootComponent.RootChild.PlaylistChild).payload }
                waitFor("the playlist's songs") { page.viewState.value.songs.any { it.song?.song?.title == "Night Drive" } }
            } finally {
                // Removes the registered folder even if a wait times out, so later tests do not
                // see the drive.
                runBlocking { DriveHolder.drive.removeFolder(folder.id) }
            }
        }
    }
}
