/*
 * Tests the desktop player end to end against a generated 1.5-second 440 Hz WAV. The callback
 * installed by newPlayer turns onLoaded, onCompletion and onError into strings on a shared queue,
 * and each test then blocks in await for the event it expects. The first test takes one player
 * through load, pause, resume, seek, speed change, natural end and then a missing file. The second
 * starts the same song twice in a row and checks that no completion arrives after release.
 */
package com.norvitix.puremusic.vlc

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.playback2.NativeMediaMetadataWrapper
import com.norvitix.puremusic.media.playback2.PlaybackEngine
import com.norvitix.puremusic.model.GenresFetcher
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.model.TrackFetcher
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.math.PI
import kotlin.math.sin
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.io.TempDir

/** Plays a short WAV made here through the player the program builds (VlcPlayerProxy over DesktopPlayback). */
class DesktopPlaybackTest {

    @TempDir
    lateinit var dir: File

    /**
     * Thread-safe queue shared between the player callbacks, which add to it, and await, which
     * takes from it.
     */
    private val events = LinkedBlockingQueue<String>()

    /**
     * Polls in 200 ms slices until an event starting with prefix arrives or millis pass, and
     * returns null on timeout; events with other prefixes are taken off the queue and dropped, so
     * a later await cannot see them.
     */
    private fun await(prefix: String, millis: Long = 15_000): String? {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            val e = events.poll(200, TimeUnit.MILLISECONDS) ?: continue
            if (e.startsWith(prefix)) return e
        }
        return null
    }

    /**
     * Writes a mono 16-bit PCM WAV at 8000 Hz: for 1500 ms that is 12000 samples and 24000 data
     * bytes after a 44-byte header, so the RIFF size field is 36 + 24000.
     */
    private fun tone(file: File, millis: Int) {
        val rate = 8000
        val samples = rate * millis / 1000
        val b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
        // fmt chunk: length 16, format 1 (PCM), one channel, sample rate, byte rate rate * 2,
        // block align 2, 16 bits per sample.
        b.putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        b.put("data".toByteArray()).putInt(samples * 2)
        // A 440 Hz sine at amplitude 8000, well inside the signed 16-bit range.
        for (i in 0 until samples) b.putShort((sin(2 * PI * 440 * i / rate) * 8000).toInt().toShort())
        file.writeBytes(b.array())
    }

    private fun detail(path: String) =
        SongDetail(
            Song(1, "tone", 0, 0, 1500, path, path, 0, 0, null, 0, 1, 0, 0, "", 1, "", ""),
            null, emptyList(), null, GenresFetcher(), TrackFetcher(), null, false, false
        )

    private fun newPlayer() = VlcPlayerProxy(DesktopPlayback(1f, 0f)).apply {
        setListener(object : PlaybackEngine.PlaybackCallback {
            override fun onSongChanged(nextSongId: String, nextIndex: Int, location: String) {}
            override fun onPlayStateChanged(isPlaying: Boolean) {}
            override fun onCompletion() { events.add("completion") }
            override fun onError(what: Int, extra: Int): Boolean { events.add("error $what $extra"); return false }
            override fun onLoaded(position: Int, duration: Int) { events.add("loaded $duration") }
            override fun onPlaybackError(errorId: String, wrapper: NativeMediaMetadataWrapper?, retryCount: Int, type: String) {}
        })
    }

    @Test
    fun playsPausesSeeksAndReportsAMissingFile() {
        val file = File(dir, "tone.wav").also { tone(it, 1500) }
        val player = newPlayer()

        player.setAndPlay(detail(file.path), "file://${file.path}", file.path, "tone", 0, null)
        // The duration in the loaded event must match the 1500 ms tone.
        assertEquals("loaded 1500", await("loaded"))
        assertTrue(player.isPlaying())
        player.pauseAndRun {}
        assertFalse(player.isPlaying())
        player.resumeOrRun {}
        // seekTo returns the position it moved to.
        assertEquals(1000, player.seekTo(1000))
        player.setSpeed(1.5f)
        assertEquals(1.5f, player.getSpeed())
        assertEquals("completion", await("completion"))

        val missing = File(dir, "missing.wav").path
        player.setAndPlay(detail(missing), "file://$missing", missing, "missing", 0, null)
        // The code's error for a file that cannot be opened: -4005 (I/O) without an HTTP status.
        assertEquals("error -4005 -1", await("error"))
    }

    @Test
    fun aSecondPlayWhileThePlayerIsBeingCreatedUsesThatPlayerSoReleaseStopsAll() {
        // Two songs picked at once: one VLC player plays, and nothing plays on after the release.
        val file = File(dir, "tone.wav").also { tone(it, 1500) }
        val player = newPlayer()
        player.setAndPlay(detail(file.path), "file://${file.path}", file.path, "tone", 0, null)
        player.setAndPlay(detail(file.path), "file://${file.path}", file.path, "tone", 0, null)
        assertEquals("loaded 1500", await("loaded"))
        player.release()
        // Three seconds is longer than the whole tone, so a completion in that time would mean
        // some player kept playing after release.
        assertNull(await("completion", 3_000))
    }
}
