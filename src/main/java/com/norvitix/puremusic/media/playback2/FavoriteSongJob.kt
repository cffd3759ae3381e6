/*
 * Adds one song to the favorites of its drive's media service in the calling coroutine. It then
 * hands the Result to SongUrlResultAction on Dispatchers.Main, where ToggleFavoriteHandler reports
 * it for the same song detail.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Built with the song detail to favorite; the PlayManager is passed on to the main-thread action.
 */
internal class FavoriteSongJob(
    private val detail: SongDetail,
    private val playManager: PlayManager
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val item = detail.song
        // The service is created from the song's sourceId; if this call throws, the Main-thread
        // action below never runs.
        val result = MediaService.create(item.sourceId).addFavorite(item.id, item.extendId, item.sourceId)

        // Result handling is switched to Dispatchers.Main together with the same detail.
        withContext(Dispatchers.Main, SongUrlResultAction(result, playManager, detail))
    }
}
