/*
 * Opens a Subsonic playlist from the root against the StandInLibrary server and drives it through
 * the row menu. The test registers a Subsonic folder in DriveHolder and creates the playlist
 * "Trip" of the folder's songs over the REST API. It then dispatches a Playlist configuration to a
 * DesktopRootComponent and removes the second song through PlaylistMenuListener, polling the
 * server until the playlist matches. After stopping the server it checks that a failed removal
 * keeps the page unchanged, and that addRemoteSongs with the folder id opens the folder-playlist
 * dialog. Component calls go through onMain, waits are polling loops with 10-second deadlines, and
 * the folder leaves DriveHolder in finally.
 */
package com.norvitix.puremusic.media.compose.feature.library

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.drive.StandInLibrary
import com.norvitix.puremusic.drive.api.SubsonicApi
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.drive.subsonic.SubsonicDriveProvider
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.Configuration
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.util.NetworkClients
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertEquals

/** A Subsonic playlist (the stand-in in stubs/subsonic) opened from the root: a song removed through its row menu leaves the server's playlist; the drive's songs are offered to its playlists. */
class ServerPlaylistTest {

    /**
     * Blocks the test thread until block has run on Dispatchers.Main, where the component's state
     * is created and read.
     */
    private fun <T> onMain(block: () -> T): T = runBlocking { withContext(Dispatchers.Main) { block() } }

    @Test
    fun `a song removed from a Subsonic playlist's page leaves the playlist on the server`() {
        StandInLibrary().use { lib ->
            val folder = runBlocking {
                // The folder is added to DriveHolder.drive so the root can find it by id when the
                // Playlist configuration names it.
                SubsonicDriveProvider(lib.client).createFolder(WebDAVToken(lib.url, StandInLibrary.USER, StandInLibrary.PASSWORD), null, hashMapOf(), true)
                    .getOrThrow().also { DriveHolder.drive.addFolder(it) }
            }
            try {
                // First page of at most ten of the folder's items; the test needs at least three,
                // since it uses songs[2].
                val songs = runBlocking { SubsonicApi(folder.id, lib.client).getFolderItems(0, null, 10).getOrThrow().first }
                // Fixed query parameters in the Subsonic REST form: user, password, API version,
                // client name and JSON output.
                val auth = "u=admin&p=secret&v=1.16.1&c=t&f=json"
                // auth is appended with "&", so every call passed in must already contain its "?".
                fun rest(call: String) = runBlocking { lib.client.get("${lib.url}/rest/$call&$auth").bodyAsText() }
                // The playlist id is the first "pl"-prefixed id in the JSON reply; the !! fails
                // the test if createPlaylist returned none.
                val id = Regex("\"id\":\"(pl\\d+)\"").find(rest("createPlaylist?name=Trip&" + songs.joinToString("&") { "songId=${it.song.extendId}" }))!!.groupValues[1]
                val root = onMain {
                    val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                    DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                        .also { it.dispatch(Configuration.Playlist(folder.id, 0L, "Trip", id)) }
                }
                // The root's active child must be the playlist page opened by the dispatch; the
                // cast fails otherwise.
                val page = onMain { (root.stack.value.active.instance as RootChild.PlaylistChild).payload }
                val end = System.currentTimeMillis() + 10_000
                // Waits up to 10 s for the page to load as many rows as the playlist holds; on
                // timeout the loop just ends, and the later songs[1] fails instead.
                while (onMain { page.viewState.value.songs.size } < songs.size && System.currentTimeMillis() < end) Thread.sleep(50)
                val menu = PlaylistMenuListener(page, onMain { page.viewState.value.songs[1] })
                // submitItems fills the list with the menu's entries, and single() requires
                // exactly one, the removal.
                val entries = arrayListOf<String>().also { menu.submitItems(it) }
                onMain { menu.handleAction(entries.single(), songs[1].song) }
                val kept = listOf(songs[0], songs[2]).map { it.song.extendId }
                val stop = System.currentTimeMillis() + 10_000
                // Song ids are read in order from getPlaylist, so the comparison checks both which
                // songs remain and their order; check fails with the last reply after 10 s.
                while (Regex("\"id\":\"(so\\w+)\"").findAll(rest("getPlaylist?id=$id")).map { it.groupValues[1] }.toList() != kept) {
                    check(System.currentTimeMillis() < stop) { "the song still on the server: ${rest("getPlaylist?id=$id")}" }
                    Thread.sleep(50)
                }
                assertEquals(kept, onMain { page.viewState.value.songs.map { it.song!!.song.extendId } })
                // With the server gone the removal fails: the song stays on the page, as it stays in the playlist.
                lib.server.stop()
                val first = PlaylistMenuListener(page, onMain { page.viewState.value.songs[0] })
                onMain { first.handleAction(arrayListOf<String>().also { first.submitItems(it) }.single(), songs[0].song) }
                // There is nothing to poll for a change that must not happen, so the test waits a
                // fixed 1.5 s before checking that the page still holds both songs.
                Thread.sleep(1500)
                assertEquals(kept, onMain { page.viewState.value.songs.map { it.song!!.song.extendId } })
                // The drive's songs offered with its folder go to that folder's playlists, not the library's.
                onMain { root.addRemoteSongs(kept, folder.id) }
                val shown = System.currentTimeMillis() + 10_000
                // The dialog may open after the call returns, so the slot's configuration is
                // polled for up to 10 s.
                while (onMain { root.dialogSlot.value.child?.configuration } !is DefaultRootComponent.DialogConfig.AddToFolderPlaylist) {
                    check(System.currentTimeMillis() < shown) { "no folder playlist dialog: ${onMain { root.dialogSlot.value.child?.configuration }}" }
                    Thread.sleep(50)
                }
            } finally {
                // Runs even when an assertion fails, so the folder does not stay in the shared
                // DriveHolder for later tests.
                runBlocking { DriveHolder.drive.removeFolder(folder.id) }
            }
        }
    }
}
