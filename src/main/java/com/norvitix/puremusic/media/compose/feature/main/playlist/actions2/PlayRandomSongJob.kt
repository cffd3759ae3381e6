/*
 * A suspend function object that picks one playlist at random, fetches a page of its songs through
 * MediaService, and hands the result to PlayLoadedSongs on the main dispatcher.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions2

import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.model.PlaylistWrapper
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayRandomSongJob(
    private val songs: List<PlaylistWrapper>,
    private val component: PlaylistComponent2,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The upper bound is exclusive, so 3 playlists give an index of 0, 1 or 2; an empty list
        // makes nextInt throw.
        val index = Random.nextInt(0, songs.size)
        val queue = songs[index]
        val result = MediaService.create(-1L).getSongsPage(
            queue.playlistEntity.playListId,
            queue.playlistEntity.playlistName,
            null,
            50,
            7,
            null,
        )
        withContext(Dispatchers.Main) {
            PlayLoadedSongs(component, result).run()
        }
    }

}
