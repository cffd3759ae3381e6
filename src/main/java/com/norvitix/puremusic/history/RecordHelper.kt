/*
 * Tracks the song now playing and reports listening progress to drive engines, putting each report
 * on one ActionQueue so that the remote work runs off the caller's thread. Playback starting with
 * no current song, or a song change while playing, opens a session whose sessionId is the current
 * epoch milliseconds. Each report reads the session id and position before it is enqueued, so a
 * later session cannot relabel it. Every report looks up the folder by sourceId, builds an engine
 * from the factory for sourceType, and calls the engine only if it is a DriveApi.
 */
package com.norvitix.puremusic.history

import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.ActionQueue
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object RecordHelper {
    private val taskQueue = ActionQueue(GlobalScope, Dispatchers.Default)
    private var currentSong: SongDetail? = null

    internal var sessionId: String = ""
        private set
    /**
     * Mirrors the last playing state seen, so onPlayStateChanged acts only on a real flip and
     * ignores repeated callbacks with the same state.
     */
    private var recording = false

    private var recordJob: Job? = null

    fun onSongChanged(song: SongDetail, reason: Int) {
        if (PlaybackController.isPlaying()) {
            // When reason is 5 or 6, no closing report is sent for the previous song, but a new
            // session still starts.
            if (currentSong != null && reason != 5 && reason != 6) {
                val prev = currentSong!!
                // The position and session id are read now, because the queued task runs after
                // startSession has replaced both.
                val position = PlaybackController.currentPosition.toLong()
                val prevSessionId = sessionId
                taskQueue.enqueue {
                    val folder = DriveHolder.drive.getFolder(prev.song.sourceId)
                    (folder?.let {
                        DriveFactoryRegistry.getFactory(prev.song.sourceType)
                            .createDriveEngine(it) as? DriveApi
                    })?.resumeFileChunk(
                        prev.song.extendId, prevSessionId, PlaybackController.getSpeed(), position
                    )
                }
            }
            // When not playing, a song change is ignored and currentSong keeps the old song.
            startSession(song)
        }
    }

    fun onPlayStateChanged() {
        val isPlaying = PlaybackController.isPlaying()
        if (isPlaying != recording) {
            recording = isPlaying

            // The first play with no song opens a session instead of reporting, and startSession
            // also starts the timer.
            if (currentSong == null && isPlaying) {
                startSession(PlaybackController.getCurrentSong())
                return
            }

            if (currentSong != null) {
                val prev = currentSong!!
                val playingNow = PlaybackController.isPlaying()
                val position = PlaybackController.currentPosition.toLong()
                val prevSessionId = sessionId
                taskQueue.enqueue {
                    val folder = DriveHolder.drive.getFolder(prev.song.sourceId)
                    (folder?.let {
                        DriveFactoryRegistry.getFactory(prev.song.sourceType)
                            .createDriveEngine(it) as? DriveApi
                    })?.uploadFileRange(
                        prev.song.extendId, prevSessionId, PlaybackController.getSpeed(), playingNow, position
                    )
                }
            }

            if (!isPlaying) {
                recordJob?.cancel()
                recordJob = null
                Logger2.d("MediaServiceRecordHelper", "stopRecord")
            } else {
                startRecordTimer()
            }
        }
    }

    fun onSongEnded(song: SongDetail) {
        // A position of 0 or less falls back to the full duration, e.g. 0 on a 240000 ms song
        // reports 240000.
        val tmpTime = PlaybackController.currentPosition.toLong().let { if (it <= 0) song.song.duration else it }
        val endedSessionId = sessionId
        taskQueue.enqueue {
            val folder = DriveHolder.drive.getFolder(song.song.sourceId)
            (folder?.let {
                DriveFactoryRegistry.getFactory(song.song.sourceType)
                    .createDriveEngine(it) as? DriveApi
            })?.uploadFileChunk(
                song.song.extendId, endedSessionId, PlaybackController.getSpeed(), tmpTime
            )
        }
        // With currentSong cleared, the next play-state flip or song change sends no report for
        // the ended song.
        currentSong = null
    }

    fun clearCurrentSong() {
        currentSong = null
    }

    fun saveProgress() {
        if (recording && currentSong != null) {
            val song = currentSong!!
            val position = PlaybackController.currentPosition.toLong()
            saveRecord(song, recording, position)
        }
    }

    private fun onSessionStarted(song: SongDetail) {
        // Enqueued on the same queue, so it runs before any report enqueued later.
        taskQueue.enqueue(SongFolderLambda(song))
        startRecordTimer()
    }

    private fun startSession(song: SongDetail) {
        sessionId = Clock.System.now().toEpochMilliseconds().toString()
        currentSong = song
        onSessionStarted(song)
    }

    private fun startRecordTimer() {
        // This guard keeps at most one timer job alive, so resuming or starting a session never
        // stacks timers.
        if (recordJob != null) return
        recordJob = GlobalScope.launch(Dispatchers.Main) {
            while (true) {
                // Save about every third of the song, kept between 10 and 30 seconds
                val duration = PlaybackController.getCurrentSong().song.duration
                val delayTime = duration / 3f
                // A 60000 ms song waits 20000 ms, a 15000 ms song is raised to 10000 ms, and a
                // 180000 ms song is capped at 30000 ms.
                val clampedDelay = minOf(maxOf(10_000L, delayTime.toLong()), 30_000L)
                delay(clampedDelay)
                val position = PlaybackController.currentPosition.toLong()
                saveRecord(PlaybackController.getCurrentSong(), recording, position)
            }
        }
        Logger2.d("MediaServiceRecordHelper", "startRecord")
    }

    private fun saveRecord(song: SongDetail, isRecording: Boolean, position: Long) {
        // A position of 0 or less is not reported, which skips ticks before playback has advanced.
        if (position <= 0) return
        val songSessionId = sessionId
        taskQueue.enqueue {
            val folder = DriveHolder.drive.getFolder(song.song.sourceId)
            (folder?.let {
                DriveFactoryRegistry.getFactory(song.song.sourceType)
                    .createDriveEngine(it) as? DriveApi
            })?.resumeFileRange(
                song.song.extendId, songSessionId, PlaybackController.getSpeed(), isRecording, position
            )
        }
    }


}
