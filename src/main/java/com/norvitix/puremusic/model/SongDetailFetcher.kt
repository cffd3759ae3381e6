/*
 * Resolves a song's detail by checking four caches in a fixed order and returning the first hit,
 * falling back to getLyric on a full miss. Reordering the checks changes which value wins when
 * several caches hold one.
 */
package com.norvitix.puremusic.model

import com.norvitix.puremusic.media.util.MediaCaches

class SongDetailFetcher : SuspendAction{
    override suspend fun load(songWithAll: SongDetail): Any? {
        return songWithAll.loadDetails()
    }

    private suspend fun SongDetail.loadDetails(): Any? {
        val songIdString = song.id.toString()
        // Songs with no album use "-1" and skip the album and artist caches, which are keyed by
        // album id.
        val albumIdString = album?.id?.toString() ?: "-1"
        val isEmbedded = isEmbedded

        if(album != null && MediaCaches.albumCache.hasValue(albumIdString, isEmbedded)) {
            return MediaCaches.albumCache.find(albumIdString, isEmbedded)
        }

        // The disk cache is keyed by song id alone and yields a resolved path rather than a cached
        // value.
        if (MediaCaches.diskCache.exists(songIdString)) {
            return MediaCaches.diskCache.resolvePath(songIdString)
        }

        if (album != null && MediaCaches.artistCache.hasValue(albumIdString, isEmbedded)) {
            return MediaCaches.artistCache.find(albumIdString, isEmbedded)
        }

        // Keyed by song id, so this check applies even when the song has no album.
        if (MediaCaches.playlistCache.hasValue(songIdString, isEmbedded)) {
            return MediaCaches.playlistCache.find(songIdString, isEmbedded)
        }

        return getLyric(this)
    }
}
