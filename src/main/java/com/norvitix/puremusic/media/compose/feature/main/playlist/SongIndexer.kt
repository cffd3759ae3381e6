/*
 * Pairs each playlist entry with a position-tagged key, then writes the entries and keys into the
 * store's state in a single copy.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent2 as SongListStore
import com.norvitix.puremusic.model.PlaylistEntry

class SongIndexer(private val songs: ArrayList<PlaylistEntry>, private val component: SongListStore) {
    suspend fun index() {
        val validSongIds = ArrayList<String>(songs.size)
        // The position keeps keys distinct even for repeated songs: ids "a", "a" give "a_0",
        // "a_1".
        for (index in 0..<songs.size) {
            // 格式为: songId_position
            validSongIds.add("${songs[index].songId}_$index")
        }
        component.state.value = component.state.value.copy(songs, validSongIds, false)
    }
}
