/*
 * Drives a LocalHostPlayer over a recording engine through PlayerController, the path the next and
 * previous buttons take. It checks queue movement under each play mode, play counting at track
 * end, shuffle order and the queue sheet's drag. Before each test a fresh manager is installed as
 * PlayManager.instance, set to mode 0 and opened on songs 1 to 4 at index 0, so every test starts
 * on the first song with no repeat. As the tests show, mode 0 holds at the ends, 1 wraps, 2
 * repeats one song at track end and 3 shuffles.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.compose.feature.main.player.PlayQueueViewModel
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.playback2.controller.PlayerController
import com.norvitix.puremusic.model.GenresFetcher
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.model.TrackFetcher
import com.norvitix.puremusic.vlc.DesktopCacheDirs
import com.norvitix.puremusic.vlc.LocalHostPlayer
import com.norvitix.puremusic.vlc.VlcPlayerProxy
import com.norvitix.puremusic.media.database.DatabaseHolder
import io.ktor.client.HttpClient
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals

/** Next/previous at the ends of the queue, the repeat modes and shuffle, through the buttons' PlayerController; a song heard to its end is counted. */
class QueueRulesTest {

    /** An engine that only records what it was asked to do (the queue rules need no audio). */
    private class RecordingEngine : PlaybackEngine {
        override var listener: PlaybackEngine.PlaybackCallback? = null
        /**
         * Follows play, pause, resume and release calls, so that isPlaying answers as a real
         * engine would.
         */
        var playing = false
        override fun setVolume(volume: Float) {}
        override fun play(song: SongDetail, location: String, title: String, artist: String, sourceId: Int, mime: String?) { playing = true }
        override fun setSong(song: SongDetail, location: String, title: String, artist: String, sourceId: Int, mime: String?) {}
        override fun pause(): Boolean { playing = false; return true }
        override fun resume(): Boolean { playing = true; return true }
        override fun seekTo(position: Int): Int = position
        override fun getPosition(): Int = 0
        override fun getSpeed(): Float = 1f
        override fun setSpeed(speed: Float) {}
        /**
         * Every song reports 1000 ms, which is the length the play-count test's 400 ms sleep is
         * measured against.
         */
        override fun getDuration(): Int = 1000
        override fun getBufferedPosition(): Int = 0
        override fun isPlaying(): Boolean = playing
        override fun isPrepared(): Boolean = true
        override fun release() { playing = false }
    }

    private val engine = RecordingEngine()
    private lateinit var manager: PlayManager

    private fun detail(id: Long) = SongDetail(
        Song(id, "s$id", 0, 0, 1000, "/m/s$id.mp3", "/m/s$id.mp3", 0, 0, null, 0, 1, 0, 0, "", 1, "", "/m"),
        null, emptyList(), null, GenresFetcher(), TrackFetcher(), null, false, false
    )

    private val songs = (1L..4L).map { detail(it) }

    @BeforeTest
    fun openQueue() {
        // Points user.home at a new temp folder, so anything the player writes under the home
        // folder goes to a fresh directory for each test.
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("pm-queue").toString())
        // The manager wraps the recording engine in VlcPlayerProxy, so its engine calls land in
        // RecordingEngine.
        manager = LocalHostPlayer(VipManager("test", "http://127.0.0.1:9", "test", 0, HttpClient(), 0, false), VlcPlayerProxy(engine), MusicRepository.getInstance(), DesktopCacheDirs())
        PlayManager.instance = manager
        manager.changePlayMode(0)
        manager.openQueue(songs, 0, true)
    }

    private fun ids() = manager.playQueue.map { it.song.id }

    @Test
    fun withoutRepeatTheEndsHold() {
        // At index 0 with no repeat, previous stays put; five nexts over four songs stop at the
        // last index, 3.
        PlayerController.playPrevious("test")
        assertEquals(0, manager.currentIndex)
        repeat(5) { PlayerController.playNext("test") }
        assertEquals(3, manager.currentIndex)
    }

    @Test
    fun repeatAllWrapsBothWays() {
        manager.changePlayMode(1)
        // With repeat-all, previous from 0 wraps to 3, and next from there wraps back to 0.
        PlayerController.playPrevious("test")
        assertEquals(3, manager.currentIndex)
        PlayerController.playNext("test")
        assertEquals(0, manager.currentIndex)
    }

    @Test
    fun repeatOneReplaysAtTrackEndButNextMovesOn() {
        manager.changePlayMode(2)
        // A track ending in repeat-one stays at index 0, while an explicit next still advances to
        // index 1.
        manager.onCompletion()
        assertEquals(0, manager.currentIndex)
        PlayerController.playNext("test")
        assertEquals(1, manager.currentIndex)
    }

    @Test
    fun aSongPlayedToItsEndCountsAsPlayed() = runBlocking {
        val counts = DatabaseHolder.globalDatabase.playbackSongDao()
        val before = counts.getBySongId(1)?.playCount ?: 0
        Thread.sleep(400) // over 30% of the first song's 1000 ms
        engine.release() // the desktop engine releases itself before it reports the end
        manager.onCompletion()
        // The count is written asynchronously, so the DAO is polled every 20 ms until it passes
        // the earlier value, failing after five seconds.
        withTimeout(5_000) { while ((counts.getBySongId(1)?.playCount ?: 0) <= before) delay(20) }
    }

    @Test
    fun shuffleKeepsTheCurrentSongFirstAndOffRestoresTheOrder() {
        PlayerController.playNext("test")
        // Turning shuffle on from song 2 puts it first at index 0 and keeps all four ids; leaving
        // shuffle restores 1, 2, 3, 4 with song 2 back at index 1.
        manager.changePlayMode(3)
        assertEquals(0, manager.currentIndex)
        assertEquals(2L, manager.currentItem.song.id)
        assertEquals(listOf(1L, 2L, 3L, 4L), ids().sorted())
        manager.changePlayMode(1)
        assertEquals(listOf(1L, 2L, 3L, 4L), ids())
        assertEquals(1, manager.currentIndex)
    }

    @Test
    fun aDraggedQueueRowKeepsItsKeySoTheDragMovesItSeveralPlaces() {
        // The queue sheet's rows are keyed for the reorder drag, which follows the dragged key.
        val sheet = PlayQueueViewModel()
        // The sheet learns of queue changes through this event, which keeps its keyed rows in step
        // with the manager after each move.
        EventBus.register("EVENT_PLAY_QUEUE_CHANGED", sheet)
        try {
            // The row key is captured before the moves so the dragged row can be followed: moving
            // row 3 to 2 and then 2 to 1 brings song 4 to index 1 of the manager's queue.
            val dragged = sheet.queue.value.keys[3]
            sheet.move(3, 2)
            assertEquals(dragged, sheet.queue.value.keys[2])
            sheet.move(2, 1)
            assertEquals(listOf(1L, 4L, 2L, 3L), ids())
            assertEquals(dragged, sheet.queue.value.keys[1])
        } finally {
            EventBus.unregister("EVENT_PLAY_QUEUE_CHANGED", sheet)
        }
    }
}
