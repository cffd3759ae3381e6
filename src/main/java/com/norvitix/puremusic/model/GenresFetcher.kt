/*
 * Looks up rows for the song id through the repository singleton's queue DAO and joins their names
 * with commas, so two rows named a and b give "a,b" and no rows give an empty string.
 */
package com.norvitix.puremusic.model

import com.norvitix.puremusic.media.data.MusicRepository

class GenresFetcher : SuspendAction {
    override suspend fun load(songWithAll: SongDetail): Any {
        return songWithAll.joinGenreNames()
    }

    private suspend fun SongDetail.joinGenreNames(): String {
        return MusicRepository.Companion.getInstance()
            .getQueueDao().syncPlaylistSongs(song.id).joinToString(",") { it.name }
    }
}
