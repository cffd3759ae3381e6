/*
 * Warms the playback cache for a list of songs, one after another, in the calling coroutine. For
 * each non-audio song it asks PlayManager for the stream url, fetches that url through the
 * size-matched holder of PlayManager's coordinator with the long-timeout client, and calls
 * readBody on the response. A null response skips the read.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.util.NetworkClients
import kotlinx.coroutines.CoroutineScope

/** Resolves the stream url of each song and reads it through the song's holder. */
internal class PrecacheSongsJob(
    private val songs: List<Song>,
    private val playManager: PlayManager
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        songs.forEach {
            // Audio items are skipped; only the other songs are read through a holder.
            if (!SongMapper.isAudioItem(it)) {
                // The holder is chosen by the song's size.
                val holder = playManager.coordinator.getCacheForSize(it.size)
                playManager.fetchSongUrl(it).fold(
                    onSuccess = {
                        val url = it.first
                        holder.fetch(url, -1, emptyMap(), NetworkClients.longTimeoutClient)?.readBody()
                    },
                    onFailure = {
                        // songs whose url can't be fetched are skipped
                    })
            }
        }
    }
}
