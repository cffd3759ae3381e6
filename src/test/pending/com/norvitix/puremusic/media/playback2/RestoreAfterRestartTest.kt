package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.data.PlaybackQueueStore
import com.norvitix.puremusic.media.settings2.AppSettings
import com.norvitix.puremusic.media.util.MediaCaches
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.vlc.DesktopCacheDirs
import com.norvitix.puremusic.vlc.LocalHostPlayer
import com.norvitix.puremusic.vlc.VlcPlayerProxy
import io.ktor.client.HttpClient
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

/** The queue, the song and the position in it come back in a new PlayManager over the same data folder. */
class RestoreAfterRestartTest {

    /** An engine that keeps what it was opened with; the position it reports is set by the test. */
    private class Engine : PlaybackEngine {
        override var listener: PlaybackEngine.PlaybackCallback? = null
        var playing = false
        var heardTo = 0
        var opened: Pair<Long, Int>? = null
        override fun setVolume(volume: Float) {}
        override fun play(song: SongDetail, location: String, title: String, artist: String, sourceId: Int, mime: String?) { playing = true }
        override fun setSong(song: SongDetail, location: String, title: String, artist: String, sourceId: Int, mime: String?) {
            opened = song.song.id to sourceId
        }
        override fun pause(): Boolean { playing = false; return true }
        override fun resume(): Boolean { playing = true; return true }
        override fun seekTo(position: Int): Int = position
        override fun getPosition(): Int = heardTo
        override fun getSpeed(): Float = 1f
        override fun setSpeed(speed: Float) {}
        override fun getDuration(): Int = 4000
        override fun getBufferedPosition(): Int = 0
        override fun isPlaying(): Boolean = playing
        override fun isPrepared(): Boolean = true
        override fun release() { playing = false }
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(50)
        }
    }

    private fun player(engine: Engine) = LocalHostPlayer(
        VipManager("test", "http://127.0.0.1:9", "test", 0, HttpClient(), 0, false),
        VlcPlayerProxy(engine), MusicRepository.getInstance(), DesktopCacheDirs()
    ).also { PlayManager.instance = it }

    @Test
    fun theLastQueueAndPositionComeBack() = runBlocking {
        val home = Files.createTempDirectory("pm-restore")
        System.setProperty("user.home", home.toString())
        MediaCaches.init(home.toString())
        AppSettings.restorePlayPosition = true
        val songs = (9201L..9203L).map { Song(it, "s$it", 0, 0, 4000, "/m/s$it.mp3", "/m/s$it.mp3", 0, 0, null, 0, 1, 0, 0, "", 1, "", "/m") }
        songs.forEach { MusicRepository.getInstance().insertSong(it) }

        val before = Engine()
        val first = player(before)
        first.openQueue(songs.map { SongInfoBuilder.buildSongInfo(it) }, 1, true)
        waitFor("the queue to be saved") { runBlocking { PlaybackQueueStore().loadCurrentQueue().size } == 3 }
        waitFor("the song id to be saved") { AppSettings.getLongSetting("saved_playing_song_id", -1L) == 9202L }
        before.playing = true
        before.heardTo = 2500
        // What the manager's ten-second task does while a song plays.
        PeriodicMainTask(first).invoke(this)

        // Restart: a new manager over the same data folder.
        val after = Engine()
        val second = player(after)
        second.restore()
        waitFor("the restore") { after.opened != null }
        assertEquals(listOf(9201L, 9202L, 9203L), second.playQueue.map { it.song.id })
        assertEquals(1, second.currentIndex)
        assertEquals(9202L to 2500, after.opened)
        songs.forEach { MusicRepository.getInstance().deleteSong(it.id) }
    }
}
