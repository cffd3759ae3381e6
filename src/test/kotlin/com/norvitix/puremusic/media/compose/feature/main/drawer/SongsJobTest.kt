package com.norvitix.puremusic.media.compose.feature.main.drawer

import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.drive.StandInLibrary
import com.norvitix.puremusic.drive.subsonic.SubsonicDriveProvider
import com.norvitix.puremusic.drive.model.WebDAVToken
import com.norvitix.puremusic.media.compose.feature.main.LocalLibraryFixture
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.NetworkClients
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Clock

/** All songs (the songs page's component over the library): title order, selection, hide, a sync fills it. */
class SongsJobTest {

    @Test
    fun `all songs in title order, a selection of two, a hidden song leaves`() = runBlocking {
        // Three songs of one artist and album, added out of title order so the sort shows in the
        // result.
        val (folder, dir) = LocalLibraryFixture.addFolder(
            7501, listOf(Triple("Yarrow", "Ena Moss", "Fen"), Triple("Willow", "Ena Moss", "Fen"), Triple("Xylem", "Ena Moss", "Fen"))
        )
        // Set only once a song is hidden, so finally cleans up after the hide step even if a later
        // assertion fails.
        var hidden: Long? = null
        try {
            // Sort order 0 gives the title order the assertions expect.
            AppSettings.songSortOrder = 0
            val songs = withContext(Dispatchers.Main) {
                val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                val root = DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                MainChildContext(root, DefaultComponentContext(LifecycleRegistry().apply { resume() })).folderList
            }
            // The list is published twice (its first page, then the whole list with the letter index): wait for the second.
            suspend fun titles(): List<String> {
                withTimeout(10_000) {
                    // Only this folder's songs are counted, since the library can hold songs from
                    // other folders.
                    while (withContext(Dispatchers.Main) { songs.indexLetters.value.isEmpty() || songs.state.value.items.count { it.song.sourceId == folder.id } < 3 }) delay(20)
                }
                return songs.state.value.items.filter { it.song.sourceId == folder.id }.map { it.song.title }
            }
            assertEquals(listOf("Willow", "Xylem", "Yarrow"), titles())

            // Selection: a long press starts it on a row, a tap adds another; the page's flags follow.
            val picked = withContext(Dispatchers.Main) {
                val items = songs.state.value.items
                val w = items.indexOfFirst { it.song.title == "Willow" }
                val y = items.indexOfFirst { it.song.title == "Yarrow" }
                songs.context.startEditing(w)
                songs.context.toggleItem(y)
                // selected holds one flag per item at the same index, so filtering by index yields
                // the selected titles.
                items.filterIndexed { index, _ -> songs.state.value.selected[index].value }.map { it.song.title }
            }
            assertEquals(listOf("Willow", "Yarrow"), picked)
            assertEquals(true, songs.context.selectionMode.value)

            // Hide, as the song menu does: the blacklist records the song, then the event takes it out of the list.
            val xylem = songs.state.value.items.first { it.song.title == "Xylem" }
            // Recorded before the blacklist call, so the cleanup in finally still runs if a later
            // step fails.
            hidden = xylem.song.id
            MusicRepository.getInstance().addToBlacklist(xylem.song.id, Clock.System.now().toEpochMilliseconds())
            // The event is posted on Main with the song id, as the song menu does after writing
            // the blacklist.
            withContext(Dispatchers.Main) { EventBus.post("EVENT_SONG_ADD_TO_BLACK", xylem.song.id) }
            withTimeout(10_000) { while (songs.state.value.items.any { it.song.id == xylem.song.id }) delay(20) }
            assertEquals(listOf("Willow", "Yarrow"), songs.state.value.items.filter { it.song.sourceId == folder.id }.map { it.song.title })
            // The selection stays on its songs.
            val stillPicked = withContext(Dispatchers.Main) { songs.state.value.items.filterIndexed { index, _ -> songs.state.value.selected[index].value }.map { it.song.title } }
            // After the hidden row leaves, the flags must still mark Willow and Yarrow rather than
            // shift to other rows.
            assertEquals(listOf("Willow", "Yarrow"), stillPicked)
        } finally {
            // Runs only if the hide step was reached.
            hidden?.let { MusicRepository.getInstance().deleteStats(it) }
            LocalLibraryFixture.remove(folder, dir)
        }
    }

    @Test
    fun `a folder synced while the page is open fills the list`() = runBlocking {
        val songs = withContext(Dispatchers.Main) {
            val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
            val root = DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
            MainChildContext(root, DefaultComponentContext(LifecycleRegistry().apply { resume() })).folderList
        }
        // Waits until the first load has finished, so "Teasel" can only arrive through the later
        // sync.
        withTimeout(10_000) { while (!songs.isPresenterFolder || songs.state.value.state !is UiState.Idle) delay(20) }
        // The folder is added while the page is open; the list must pick it up without being
        // rebuilt.
        val (folder, dir) = LocalLibraryFixture.addFolder(7502, listOf(Triple("Teasel", "Ena Moss", "Fen")))
        try {
            withTimeout(10_000) { while (songs.state.value.items.none { it.song.title == "Teasel" }) delay(20) }
        } finally {
            LocalLibraryFixture.remove(folder, dir)
        }
    }

    @Test
    fun `a single online server lists that server's songs`() = runBlocking {
        StandInLibrary().use { lib ->
            val folder = SubsonicDriveProvider(lib.client).createFolder(WebDAVToken(lib.url, StandInLibrary.USER, StandInLibrary.PASSWORD), null, hashMapOf(), true)
                .getOrThrow().also { DriveHolder.drive.addFolder(it) }
            try {
                val songs = withContext(Dispatchers.Main) {
                    val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                    val root = DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                    // Not started, so the page's own folder listing doesn't race the one folder given here.
                    FolderListComponent(root, DefaultComponentContext(LifecycleRegistry())).also { FolderListUpdater.update(listOf(folder), it) }
                }
                withTimeout(10_000) { while (songs.state.value.items.size < 3) delay(20) }
                assertEquals(listOf("First Light", "Night Drive", "Second Wind"), songs.state.value.items.map { it.song.title }.sorted())
            } finally {
                // Takes the folder out of the shared DriveHolder even if the wait above times out.
                DriveHolder.drive.removeFolder(folder.id)
            }
        }
    }
}
