/*
 * Records listening sessions and song plays from playback events once start() has registered this
 * listener. A session opens when playback starts and is stored with its elapsed time on pause,
 * every 30 seconds while playing, and on track changes. A song play is written only if its delayed
 * job is still pending when the delay ends; pausing or a queue change cancels it. The playing flag
 * and lastSong are shared between the event caller, the timer and the delayed jobs.
 */
package com.norvitix.puremusic.history

import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.MediaItemUtils
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

object PlayRecordHelper : EventListener {

    /**
     * The open listening session; read and replaced only inside coroutines on recordDispatcher, so
     * updates to it never interleave.
     */
    private var currentRecord: PlayRecord? = null
    /**
     * Last play state seen by onEvent; it filters repeated state events and gates the timer and
     * track-change saves.
     */
    private var playing = false
    /**
     * Null until start() runs; every launch goes through ?., so no coroutine is launched before
     * then.
     */
    private var scope: CoroutineScope? = null
    private val recordDispatcher = newSingleThreadContext("record")
    /**
     * Song of the latest song-play attempt; compared by id on play to decide whether a new play
     * must be scheduled.
     */
    private var lastSong: SongDetail? = null

    /**
     * At most one pending song-play write; each new schedule, each pause and each queue change
     * cancels it.
     */
    private var saveJob: Job? = null

    fun start() {
        EventBus.addListener("EVENT_PLAYING_META_CHANGED", this)
        EventBus.addListener("EVENT_PLAY_STATE_CHANGED", this)
        EventBus.addListener("EVENT_PLAY_QUEUE_CHANGED", this)

        scope = CoroutineScope(Job() + Dispatchers.Default)
        scope?.launch {
            while (true) {
                delay(30_000)
                withContext(Dispatchers.Main) {
                    if (playing) {
                        saveRecord("timer")
                    }
                }
            }
        }
    }

    override fun onEvent(
        key: String,
        value: Any?
    ) {
        when (key) {
            "EVENT_PLAY_STATE_CHANGED" -> {
                val isPlaying = PlaybackController.isPlaying()
                val currentSong = PlaybackController.getCurrentSong()
                // Repeated notifications of the same state are dropped, so a session opens or
                // closes only on a real transition.
                if (playing == isPlaying) {
                    Logger2.log("PlayRecordHelper", "play state $isPlaying same record ignore", true)
                    return
                }

                // A null lastSong yields true, so the first play after start or after the queue
                // empties counts as a new song.
                val isSongChange = lastSong?.song?.id != currentSong.song.id
                val progress = PlaybackController.currentPosition
                scope?.launch(recordDispatcher) {
                    if (isPlaying) { // play and pause together is one record
                        currentRecord = PlayRecord(Clock.System.now().toEpochMilliseconds(), 0)
                        Logger2.log("PlayRecordHelper", "play state playing new record", true)
                        if (isSongChange) {
                            // Starting mid-song (e.g. progress 12,000 ms) counts the play after 3
                            // s; near the start (e.g. 2,000 ms) it needs 10 s.
                            if (progress > 5000) {
                                Logger2.log(
                                    "PlayRecordHelper",
                                    "progress > 5s, add 3s delay save record"
                                )
                                scheduleSave(currentSong, 3000)
                            } else {
                                Logger2.log(
                                    "PlayRecordHelper",
                                    "progress < 5s, add 10s delay save record"
                                )
                                scheduleSave(currentSong, 10000)
                            }
                        } else {
                            Logger2.log(
                                "PlayRecordHelper",
                                "song not change, play PlaySongRecord ignore"
                            )
                        }
                    } else {
                        // Duration is wall time since start: started at 1,000,000 and paused at
                        // 1,045,000 stores 45,000 ms.
                        currentRecord?.let { r ->
                            r.copy(duration = Clock.System.now().toEpochMilliseconds() - r.start)
                                .let {
                                    HistoryRepositories.getRepository().insertPlayRecord(it)
                                    PlayRecordTracker.reportPlay(it.duration)
                                    Logger2.log(
                                        "PlayRecordHelper",
                                        "play state pause, insert record ${it.start} ${it.duration}",
                                        true
                                    )
                                }
                            currentRecord = null
                        }
                        // Pausing before the delay ends drops the pending song play, so short
                        // listens are not counted.
                        saveJob?.cancel()
                    }
                }
                // Set right away, before the launched work runs, so the next event and the timer
                // already see the new state.
                playing = isPlaying
            }
            "EVENT_PLAYING_META_CHANGED" -> {
                if (value == 1) {
                    Logger2.log("PlayRecordHelper", "restore song ignore", true)
                } else if (playing) {
                    Logger2.log("PlayRecordHelper", "meta change and playing")
                    saveRecord("meta_change")
                    val nextSong = PlaybackController.getCurrentSong()
                    scheduleSave(nextSong, 10_000)
                } else {
                    Logger2.log("PlayRecordHelper", "meta change is not playing ignore")
                }
            }
            "EVENT_PLAY_QUEUE_CHANGED" -> {
                if (PlaybackController.queue.isEmpty()) {
                    lastSong = null
                }
                saveJob?.cancel()
            }
        }
    }

    /**
     * Stores the open session's elapsed time and picks by age whether the session continues; only
     * logs when none is open.
     */
    private fun saveRecord(tag: String) {
        scope?.launch(recordDispatcher) {
            currentRecord?.let { r ->
                val now = Clock.System.now().toEpochMilliseconds()
                val time = now - r.start
                // under one hour: keep appending to the same record
                if (time in 1..<3_600_000L) {
                    r.copy(duration = Clock.System.now().toEpochMilliseconds() - r.start)
                        .let {
                            HistoryRepositories.getRepository().insertPlayRecord(it)
                            PlayRecordTracker.reportPlay(it.duration)
                            Logger2.log(
                                "PlayRecordHelper",
                                "$tag hour not change ${r.start} $now, append insert ${it.start} ${it.duration}",
                                true
                            )
                            currentRecord = it
                        }
                } else if (time in 3_600_000L..<18_000_000L) {
                    // one to five hours: save and start a new record
                    r.copy(duration = Clock.System.now().toEpochMilliseconds() - r.start)
                        .let {
                            HistoryRepositories.getRepository().insertPlayRecord(it)
                            PlayRecordTracker.reportPlay(it.duration)
                            Logger2.log(
                                "PlayRecordHelper",
                                "$tag hour change ${r.start} $now, append insert ${it.start} ${it.duration} and new PlayRecord",
                                true
                            )
                            // Example: at 7,200,000 ms the record is stored with that duration and
                            // timing restarts from now.
                            currentRecord = PlayRecord(Clock.System.now().toEpochMilliseconds(), 0)
                        }
                } else {
                    // Ages of zero or less, or of five hours or more, store nothing and only
                    // restart the session from now.
                    val record = PlayRecord(Clock.System.now().toEpochMilliseconds(), 0)
                    Logger2.log("PlayRecordHelper", "$tag time to large, so ignore", true)
                    currentRecord = record
                }
            }?: Logger2.log("PlayRecordHelper", "$tag playRecord is null")
        }
    }

    /**
     * Cancelling first keeps just the latest song pending; another track change within the delay
     * replaces it.
     */
    private fun scheduleSave(song: SongDetail, delay: Long) {
        saveJob?.cancel()
        saveJob = scope?.launch(Dispatchers.Default) {
            delay(delay)
            insertPlaySongRecord(song)
        }
    }

    private suspend fun insertPlaySongRecord(currentSong: SongDetail) {
        // Placeholder tracks are not written, but they still become lastSong.
        if (currentSong.song != MediaItemUtils.emptyTrack) {
            PlaySongRecord(Clock.System.now().toEpochMilliseconds(), currentSong.song.id)
                .let {
                    HistoryRepositories.getRepository().insertPlaySongRecord(it)
                    Logger2.log(
                        "PlayRecordHelper",
                        "insert PlaySongRecord ${it.songId} ${currentSong.song.title}",
                        true
                    )
                }
        }
        // Set only after the delay, so a play cancelled earlier leaves the song still treated as
        // new.
        lastSong = currentSong
    }
}
