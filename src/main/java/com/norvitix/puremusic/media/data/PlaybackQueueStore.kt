/*
 * Stores a current queue and a saved queue in one play-count table, marked type 2 and type 1, each
 * row holding the song id and its list index. saveQueue clears the table and rewrites both lists;
 * the load methods rebuild SongDetail objects from the rows of one type.
 */
package com.norvitix.puremusic.media.data

import com.norvitix.puremusic.db.model.PlaybackSong
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.SongInfoBuilder

class PlaybackQueueStore {

    private val database = DatabaseHolder.globalDatabase.playCountEntityDao()

    suspend fun loadCurrentQueue(): List<SongDetail> {
        val list = database.getByType(2)
        val data = arrayListOf<SongDetail>()
        for (id in list) {
            // Rows whose song no longer resolves are dropped, so the result can be shorter than
            // what was saved.
            RandomSongsHelper.getSongById(id.songId)?.let {
                data.add(SongInfoBuilder.buildSongInfo(it))
            }
        }
        return data
    }

    suspend fun loadSavedQueue(): List<SongDetail> {
        val list = database.getByType(1)
        val data = arrayListOf<SongDetail>()
        for (id in list) {
            RandomSongsHelper.getSongById(id.songId)?.let {
                data.add(SongInfoBuilder.buildSongInfo(it))
            }
        }
        return data
    }

    suspend fun saveQueue(savedQueue: List<SongDetail>, currentQueue: List<SongDetail>) {
        database.deleteAll()

        database.insertAll(currentQueue.mapIndexed { index, song ->
            PlaybackSong(0, index, song.song.id, 2)
        })

        database.insertAll(savedQueue.mapIndexed { index, song ->
            PlaybackSong(0, index, song.song.id, 1)
        })

        // Only the current queue decides this flag; with an empty current queue and a non-empty
        // saved queue it still records true.
        settings.putBoolean("is_empty", currentQueue.isEmpty())
    }

    companion object {
        private val settings = SettingsCache.getSettings("music_playback_queue")

        fun getSettings() = settings
    }
}
