/*
 * Removes a song from its drive's favorites in the calling coroutine, then hands the Result to
 * SongInfoResultAction on Dispatchers.Main, where RemoveFavoriteHandler reports it. If create or
 * removeFavorite throws, the exception propagates and no action runs.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UnfavoriteSongJob(
    private val detail: SongDetail,
    private val playManager: PlayManager
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val item = detail.song
        // The service instance is kept because it is passed on to the action along with the
        // result.
        val mediaService = MediaService.create(item.sourceId)
        val result = mediaService.removeFavorite(item.id, item.extendId, item.sourceId)

        // The action runs on Dispatchers.Main and receives both the song item and its wider
        // detail.
        withContext(Dispatchers.Main, SongInfoResultAction(result, playManager, item, mediaService, detail))
    }
}
