/*
 * Holds a song list for a Decompose screen and publishes it as immutable ViewData snapshots
 * through state. Loading runs on scope: fetchSongs supplies the songs, which are converted to
 * SongDetail entries and written into state. The component listens on EventBus for two keys from
 * onCreate to onDestroy. A songs-update event reloads the whole list, and a single-song event
 * patches one entry in place. Subclasses can override fetchSongs to change the source while
 * keeping the same loading and event handling.
 */
package com.norvitix.puremusic.media.compose.feature.queue

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.media.util.RandomSongsHelper
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class SongListComponent(
    val rootComponent: RootComponent,
    private val componentContext: ComponentContext,
): ComponentContext by componentContext, EventListener {

    /**
     * Every change goes through copy on the current value, so any field a caller does not set
     * keeps its previous value.
     */
    data class ViewData(
        val songs: List<SongDetail> = emptyList(),
        val isRefreshing: Boolean = false,
        val loadMoreState: UiState = UiState.Idle(false),
        val error: String = ""
    )

    /**
     * Written both from coroutines on scope and from onEvent, always by replacing the whole
     * ViewData.
     */
    val state: MutableValue<ViewData> = MutableValue(ViewData())

    /**
     * The SupervisorJob keeps a failure in one launched coroutine from cancelling the others
     * started on this scope.
     */
    val scope: CoroutineScope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    init {
        /**
         * Listeners are added in onCreate and removed in onDestroy, so the bus reaches this
         * component only between those two callbacks. The keys here must match the branches in
         * onEvent.
         */
        lifecycle.subscribe(object : Lifecycle.Callbacks {

            override fun onDestroy() {
                super.onDestroy()
                EventBus.removeListener("EVENT_SONGS_UPDATE", this@SongListComponent)
                EventBus.removeListener("EVENT_SONG_UPDATE", this@SongListComponent)
            }

            override fun onCreate() {
                super.onCreate()
                EventBus.addListener("EVENT_SONGS_UPDATE", this@SongListComponent)
                EventBus.addListener("EVENT_SONG_UPDATE", this@SongListComponent)
            }

            override fun onStart() {
                super.onStart()
            }

            override fun onResume() {
                super.onResume()
            }

            override fun onPause() {
                super.onPause()
            }

            override fun onStop() {
                super.onStop()
            }

        })
        /**
         * Starts the first load as soon as the component is constructed.
         */
        loadSongs()
    }

    protected fun loadSongs() {
       scope.launch {
           val songs = fetchSongs()
           // Replaces the songs and resets loadMoreState, while isRefreshing and error stay as
           // they were.
           state.value = state.value.copy(songs = SongInfoBuilder.buildSongInfoList(songs), loadMoreState = UiState.Idle(
               false, false))
       }
    }

    /** The songs the list shows: by default the top played ones (RecentSongsComponent shows the history). */
    protected open suspend fun fetchSongs(): List<Song> {
           // Takes the top 100 play-count entries and resolves each one to its song, skipping missing ones
           val playCounts = DatabaseHolder.globalDatabase.playbackSongDao().getTop(100)
           // The result keeps the order returned by getTop. It may hold fewer than 100 songs.
           val songs = mutableListOf<Song>()
           for (playCount in playCounts) {
               val song = RandomSongsHelper.getSongById(playCount.songId)
               if (song != null) {
                   songs.add(song)
               }
           }
           return songs
    }

    override fun onEvent(key: String, value: Any?) {
        when(key) {
            "EVENT_SONGS_UPDATE" -> loadSongs()
            "EVENT_SONG_UPDATE" -> {
                // Only the first entry whose song id matches is replaced. The list is copied
                // first, so state receives a new list instance and the old one is not mutated. For
                // example, with ids [3, 7, 9] and an update for 7, only index 1 changes.
                if (value is SongDetail) {
                    for (index in state.value.songs.indices) {
                        val song = state.value.songs[index]
                        if (song.song.id == value.song.id) {
                            val list = ArrayList(state.value.songs)
                            list[index] = value
                            state.value = state.value.copy(songs = list)
                            break
                        }
                    }
                }
            }
        }
    }

    fun playAll() {
        scope.launch {
            // Runs on Main with the songs held in state at that moment, passing true as the second
            // argument.
            withContext(Dispatchers.Main) {
                PlaybackController.shuffleAndPlay(
                    state.value.songs, true
                )
            }
        }
    }
}
