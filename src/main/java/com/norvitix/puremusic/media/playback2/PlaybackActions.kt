/*
 * Each class here wraps one main-thread follow-up as a suspend block that takes a CoroutineScope,
 * so background jobs can pass it to withContext(Dispatchers.Main, ...). Invoking one builds the
 * named handler or emitter from the constructor arguments and runs it once; the scope is ignored
 * and nothing is kept between calls. The favorite actions carry the drive's Result and the song
 * detail, so their handlers can report the outcome for that song. SavePlayRecordJob posts the
 * three record actions in the order history, count, record.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

/**
 * Main-thread steps that the background closures of [PlayManager] hand over with
 * `withContext(Dispatchers.Main, action)`: each runs the handler or emitter of its name.
 */

/** The sleep timer ran out: [SleepTimerStopper] pauses playback (or marks the end of the track). */
internal class SleepTimerFinishAction(private val playManager: PlayManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        SleepTimerStopper(playManager).run()
    }
}

/** A history row was written: the recent-songs list reloads. */
internal class HistoryInsertedAction : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        RecentSongChangeEmitter().run()
    }
}

/** A play count was written: the top-played list reloads. */
internal class PlayCountSavedAction : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        TopPlaySongChangeEmitter().run()
    }
}

/** The play record of a song is complete (history and count): the top-played list reloads once more. */
internal class PlayRecordSavedAction : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // This is a separate emitter class from the one PlayCountSavedAction runs, and it runs
        // after every record save, whether or not a count was written.
        TopPlaySongChangeEmitterCopy().run()
    }
}

/** The drive answered a favorite request for [detail]: [ToggleFavoriteHandler] reports it. */
internal class SongUrlResultAction(
    private val result: Result<*>,
    private val playManager: PlayManager,
    private val detail: SongDetail,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        ToggleFavoriteHandler(result, playManager, detail).run()
    }
}

/** The drive answered an unfavorite request for [item]: [RemoveFavoriteHandler] reports it. */
internal class SongInfoResultAction(
    private val result: Result<*>,
    private val playManager: PlayManager,
    private val item: Song,
    private val mediaService: MediaService,
    private val detail: SongDetail,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The MediaService instance that made the request is handed on together with its result.
        RemoveFavoriteHandler(result, playManager, item, mediaService, detail).run()
    }
}
