/*
 * Plays three ffmpeg-generated six-second tones through createDesktopPlayer, steering it as the
 * player buttons do through PlayerController and PlaybackController. It then checks what playback
 * wrote back: the song length, the play count and the history rows. The songs are inserted into
 * MusicRepository first and passed on as SongInfo built from them. Shown messages are collected
 * from the event bus, and the list must stay empty until the missing file is queued.
 */
package com.norvitix.puremusic.vlc

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.vip.server.VipManager
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.controller.PlayerController
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.MediaCaches
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.playErrorConnect
import com.norvitix.puremusic.util.SongInfoBuilder
import io.ktor.client.HttpClient
import java.io.File
import java.nio.file.Files
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * A queue of three local files (mp3, flac, ogg made here with ffmpeg) through the player the program
 * builds (`createDesktopPlayer`: LocalHostPlayer over VLC), driven by what the player buttons call;
 * then a missing file, which must end in the code's error message rather than a hang.
 */
class LocalHostPlayerTest {

    /**
     * Polls every 50 ms for up to 15 seconds and fails with the name of the awaited step.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(50)
        }
    }

    private fun tone(dir: File, name: String): File {
        val f = File(dir, name)
        // ffmpeg's lavfi sine source makes 6 seconds of 440 Hz and the output format follows the
        // file extension; a non-zero exit fails the test, so ffmpeg must be on the PATH.
        val p = ProcessBuilder("ffmpeg", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=6", f.path)
            .inheritIO().start()
        assertEquals(0, p.waitFor())
        return f
    }

    private fun song(id: Long, f: File) =
        Song(id, f.name, 0, 0, 0, f.path, f.path, 0, 0, null, 0, 1, 77, f.length(), "", 1, "", f.parent)

    @Test
    fun aLocalQueuePlaysThroughTheButtons() = runBlocking {
        val home = Files.createTempDirectory("pm-play").toFile()
        // user.home and MediaCaches point at the same fresh directory, which also holds the
        // generated files.
        System.setProperty("user.home", home.path)
        MediaCaches.init(home.path)
        // The songs get ids 9101, 9102 and 9103 in queue order; the missing file later gets 9104.
        val songs = listOf("a.mp3", "b.flac", "c.ogg").mapIndexed { i, n -> song(9101L + i, tone(home, n)) }
        songs.forEach { MusicRepository.getInstance().insertSong(it) }
        val queue = songs.map { SongInfoBuilder.buildSongInfo(it) }
        val messages = CopyOnWriteArrayList<String>()
        EventBus.register("EVENT_SHOW_MESSAGE", object : EventListener {
            override fun onEvent(key: String, value: Any?) { messages.add(value.toString()) }
        })

        val player = createDesktopPlayer(VipManager("test", "http://127.0.0.1:9", "test", 0, HttpClient(), 0, false))
        PlaybackController.playFromQueue(queue, 0, true)
        waitFor("the mp3 to load") { player.getDuration() > 0 && player.isPlayerPlaying() }
        // The scan stored no length: the engine's length is stored once the song is open.
        waitFor("the mp3's length") { runBlocking { MusicRepository.getInstance().findSong(9101) }?.duration in 5000L..7000L }
        PlayerController.performSecondaryAction()
        assertFalse(player.isPlayerPlaying())
        PlayerController.performSecondaryAction()
        assertTrue(player.isPlayerPlaying())
        // The test expects the requested position of 1500 back.
        assertEquals(1500, PlaybackController.getSongPosition(1500))
        player.setSpeed(1.5f)
        assertEquals(1.5f, PlaybackController.getSpeed())
        player.setVolume(0.2f)
        // 30% of 6000 ms is 1800 ms, so two more seconds of play carry the mp3 past the point
        // where its play count is written.
        Thread.sleep(2000)

        PlayerController.playNext("test")
        waitFor("the flac") { player.currentIndex == 1 && player.getDuration() > 0 && player.isPlayerPlaying() }
        PlayerController.playPrevious("test")
        waitFor("back to the mp3") { player.currentIndex == 0 && player.getDuration() > 0 }
        // Before any repeat mode is chosen (mode 0) the queue does not wrap: previous at the start stays there.
        PlayerController.playPrevious("test")
        // Checked at once, since a step that leaves the index where it is gives nothing to wait
        // for.
        assertEquals(0, player.currentIndex)

        // The mp3 was heard for over 30% of its length: its play count and history rows are written.
        waitFor("the play count") { runBlocking { DatabaseHolder.globalDatabase.playbackSongDao().getBySongId(9101) } != null }
        val history = DatabaseHolder.globalDatabase.historyEntityDao().queryRecent(0, 10).map { it.id }
        // Both the mp3 and the flac appear in the recent history, although the flac played only
        // briefly.
        assertTrue(history.containsAll(listOf(9101L, 9102L)), "history $history")
        assertTrue(messages.isEmpty(), "messages $messages")

        // A file that is gone: one retry, then the connection error, and playback stops.
        val gone = song(9104, File(home, "gone.mp3"))
        MusicRepository.getInstance().insertSong(gone)
        PlaybackController.playFromQueue(listOf(SongInfoBuilder.buildSongInfo(gone)), 0, true)
        waitFor("the error message") { messages.isNotEmpty() }
        assertEquals(listOf(resolveString(Res.string.playErrorConnect)), messages)
        assertFalse(player.isPlayerPlaying())
        (songs + gone).forEach { MusicRepository.getInstance().deleteSong(it.id) }
    }
}
