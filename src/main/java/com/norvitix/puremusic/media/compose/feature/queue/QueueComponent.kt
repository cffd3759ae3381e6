/*
 * Keeps a list of songs built from every stats entry in the music repository and lets one be
 * restored. Loading starts at construction on a lifecycle-bound background scope. Restoring
 * deletes the song's stats, posts a song-update event, then drops the song from the shown list on
 * the main thread.
 */
package com.norvitix.puremusic.media.compose.feature.queue

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QueueComponent(
    rootComponent: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext {

    /**
     * Stays empty until the first reload coroutine finishes, so observers see an empty list first.
     */
    val tracks = MutableValue<List<SongDetail>>(emptyList())
    val rootComponent = rootComponent

    val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    init {
        reload()
    }

    /** Loads the hidden songs again. */
    fun reload() {
        scope.launch(Dispatchers.Default) {
            val musicRepository = MusicRepository.getInstance()
            val blackList = musicRepository.getAllStats()
            // Stats whose id getSongById cannot resolve are dropped by mapNotNull, so the list can
            // be shorter than the stats.
            val songs = blackList.mapNotNull { RandomSongsHelper.getSongById(it.id)?.let { SongInfoBuilder.buildSongInfo(it) } }
            tracks.value = songs
        }
    }

    fun playTrack(track: SongDetail) {
        scope.launch(Dispatchers.Default) {
            val musicRepository = MusicRepository.getInstance()
            musicRepository.deleteStats(track.song.id)
            // The song is back in the library: the song lists reload.
            EventBus.post("EVENT_SONGS_UPDATE")
            // remove the track from the shown list
            withContext(Dispatchers.Main) {
                val currentList = tracks.value.toMutableList()
                // remove compares entries by equality and drops only the first match.
                currentList.remove(track)
                withContext(Dispatchers.Main) {
                    tracks.value = currentList
                }
            }
        }
    }

}
