/*
 * Holds a list of songs from play history in an observable state value and keeps it current from
 * global events. It registers for two event keys between onCreate and onDestroy and starts a
 * background load when it is built. A bulk update event reloads the whole list, while a
 * single-song update swaps one matching entry. syncPlaylist hands the current list to
 * PlaylistSyncTask on the main dispatcher.
 */
package com.norvitix.puremusic.media.compose.feature.queue

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.History
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class SongListComponent2(
    val rootComponent: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext, EventListener {

    /**
     * Snapshot published through state, and updates replace it with a copy instead of changing it
     * in place.
     */
    data class ViewData(
        val songs: List<SongDetail> = emptyList(),
        val isRefreshing: Boolean = false,
        val loadMoreState: UiState = UiState.Idle(false),
        val error: String = ""
    ) {
        // Equality is by identity only.
        override fun equals(other: Any?): Boolean = this === other
    }

    val state = MutableValue(ViewData())

    val scope: CoroutineScope = createScope(Dispatchers.Default + SupervisorJob())

    init {

        lifecycle.subscribe(object : Lifecycle.Callbacks {

            override fun onCreate() {
                EventBus.addListener( "EVENT_SONGS_UPDATE", this@SongListComponent2)
                EventBus.addListener( "EVENT_SONG_UPDATE", this@SongListComponent2)
            }

            override fun onDestroy() {
                EventBus.removeListener( "EVENT_SONGS_UPDATE", this@SongListComponent2)
                EventBus.removeListener( "EVENT_SONG_UPDATE", this@SongListComponent2)
            }
        })

        // The first load starts as soon as the component is constructed.
        refreshSongs()
    }

    /**
     * Fetches every history song on the background scope, converts the songs with SongInfoBuilder
     * and replaces the list. loadMoreState goes back to Idle because the whole list is loaded in
     * one pass.
     */
    protected fun refreshSongs() {
        scope.launch {
            val songs = fetchSongs(Int.MAX_VALUE)
            state.value = state.value.copy(
                songs = SongInfoBuilder.buildSongInfoList(songs),
                loadMoreState = UiState.Idle(false, false)
            )
        }
    }

    /**
     * Calls queryRecent with 0L and max, then maps each row's id to a Song and skips ids that
     * resolve to null.
     */
    private suspend fun fetchSongs(max: Int): List<Song> {
        return DatabaseHolder.globalDatabase.historyEntityDao()
            .queryRecent(0L, max)
            .mapNotNull { r: History -> RandomSongsHelper.getSongById(r.id) }
    }

    override fun onEvent(key: String, value: Any?) {
        if (key == "EVENT_SONGS_UPDATE") {
            refreshSongs()
        } else if (key == "EVENT_SONG_UPDATE" && value is SongDetail) {

            // Replaces only the first song whose id matches, working on a copied list so the
            // previous snapshot is never changed. If no id matches, state stays the same.
            for (i in 0 until state.value.songs.size) {
                val current = state.value.songs[i]
                if (current.song.id == value.song.id) {

                    val songs = ArrayList(state.value.songs)
                    songs[i] = value
                    state.value = state.value.copy(songs = songs)
                    break
                }
            }
        }
    }

    fun syncPlaylist() {
        scope.launch {
            // PlaylistSyncTask runs on the main dispatcher and reads whatever songs state holds at
            // that moment.
            withContext(Dispatchers.Main) {
            PlaylistSyncTask(this@SongListComponent2).execute()
            }
        }
    }
}
