package com.norvitix.puremusic.media.compose.feature.library

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.DesktopRootComponent
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.media.compose.feature.root.ComponentContextHost
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.Configuration
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.theme.AppTheme
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.action_add_to_playing_queue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.test.Test
import kotlin.test.assertEquals

/** The playlist page's selection: a long press starts it, a box ticks a second song, both go to the queue. */
@OptIn(ExperimentalTestApi::class)
class PlaylistSelectionTest {

    @Test
    fun `a selection of two playlist songs goes to the playing queue`() {
        val repo = MusicRepository.getInstance()
        val playlistId = 97020L
        val songs = (0..2).map { i ->
            Song(9721L + i, "chosen $i", 0, 0, 1000, "/m/c$i.mp3", "/m/c$i.mp3", 0, 0, null, 0, 1, 0, 0, "", 1, "", "/m")
        }
        runBlocking {
            songs.forEach { repo.insertSong(it) }
            repo.insertPlaylist(PlaylistEntity(playlistId, "chosen", "", -1, 0, "C", null))
            repo.insertTracks(songs.map { SongEntity(0, playlistId, it.id, it.title, -1) })
        }
        try {
            val page = runBlocking {
                withContext(Dispatchers.Main) {
                    val vip = VipManager("client", "http://127.0.0.1:9", "app", 1, NetworkClients.client, 1, false)
                    val root = DesktopRootComponent(ComponentContextHost(), vip, DefaultComponentContext(LifecycleRegistry().apply { resume() }), "test")
                    root.dispatch(Configuration.Playlist(-1L, playlistId, "chosen", ""))
                    (root.stack.value.active.instance as RootChild.PlaylistChild).payload
                }
            }
            runBlocking { withContext(Dispatchers.Main) { PlaybackController.clearQueue("test") } }
            runComposeUiTest {
                setContent { AppTheme(isDynamic = false, isDark = false) { PlaylistDetailScreen(page) } }
                waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("chosen 2").fetchSemanticsNodes().isNotEmpty() }
                onNodeWithText("chosen 0").performTouchInput { longClick() }
                waitUntil(timeoutMillis = 5_000) { onAllNodes(isToggleable()).fetchSemanticsNodes().size == 3 }
                onAllNodes(isToggleable())[2].performClick()
                onNodeWithText(resolveString(Res.string.action_add_to_playing_queue)).performClick()
                waitUntil(timeoutMillis = 10_000) { PlaybackController.queue.size == 2 }
                assertEquals(listOf(9721L, 9723L), PlaybackController.queue.map { it.song.id })
                assertEquals(0, onAllNodes(isToggleable()).fetchSemanticsNodes().size)
            }
        } finally {
            runBlocking {
                withContext(Dispatchers.Main) { PlaybackController.clearQueue("test") }
                repo.deletePlaylist(playlistId)
                songs.forEach { repo.deleteSong(it.id) }
            }
        }
    }
}
