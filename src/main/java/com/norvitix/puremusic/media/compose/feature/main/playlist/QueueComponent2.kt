/*
 * Loads a playlist's songs into a reorderable queue state, lets the user move them and writes the
 * new order back. On creation it marks the state loading, fetches the sorted songs off the main
 * thread, then publishes them and starts SongIndexer on Main. moveSong only changes the in-memory
 * state, and onDone waits for persist to finish before ResortSongsAction runs.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.ComponentContextFactory
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.backhandler.BackHandler
import com.arkivanov.essenty.instancekeeper.InstanceKeeper
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.arkivanov.essenty.statekeeper.StateKeeper
import com.norvitix.puremusic.drive.api.DriveApiImpl
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.model.PlaylistEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QueueComponent2(
    val playlistId: Long,
    val root: RootComponent,
    private val componentContext: ComponentContext
): ComponentContext {

    /**
     * Every change replaces the whole QueueState through copy, so observers of this value see each
     * update.
     */
    val state: MutableValue<QueueState> = MutableValue(QueueState())
    private val scope: CoroutineScope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    init {
        // Loading is flagged before the fetch starts, so the page shows loading until the songs
        // arrive.
        state.value = state.value.copy(isLoading = true)
        scope.launch(Dispatchers.Default) {
            val songs = DriveApiImpl.sortSongs(playlistId, 2, null)
            withContext(Dispatchers.Main) {
                state.value = state.value.copy(songs = songs, isLoading = false)
                SongIndexer(ArrayList(songs), this@QueueComponent2).index()
            }
        }
    }

    fun moveSong(fromIndex: Int, toIndex: Int) {
        val songs = ArrayList(state.value.songs)
        // Remove, then insert at the target: moving 0 to 2 in [a,b,c] gives [b,c] and then
        // [b,c,a]; an index out of range throws.
        songs.add(toIndex, songs.removeAt(fromIndex))

        val songIds = ArrayList(state.value.songIds)
        // The same indices are applied so songIds stays aligned with songs.
        songIds.add(toIndex, songIds.removeAt(fromIndex))
        state.value = state.value.copy(songs = songs, songIds = songIds)
    }

    /**
     * Returns the launched Job so onDone can join it; an empty song list writes nothing and leaves
     * isLoading unchanged.
     */
    fun persist() = run {
        scope.launch(Dispatchers.Default) {
            val songs = state.value.songs
            if (songs.isNotEmpty()) {
                val songEntities = SongMapper.toSongEntities(songs, playlistId)
                val repository = MusicRepository.getInstance()
                // Clearing first makes the insert replace the playlist's stored tracks rather than
                // add to them.
                repository.clearTracks(playlistId)
                repository.insertTracks(songEntities)

                withContext(Dispatchers.Main) {
                    state.value = state.value.copy(isLoading = false)
                }
            }
        }
    }

    /** The page's OK: the order is stored, then the playlist page reloads it and this page closes. */
    fun onDone() {
        scope.launch {
            // Joining ensures the new order is stored before the resort reads it.
            persist().join()
            withContext(Dispatchers.Main) { ResortSongsAction(this@QueueComponent2).resort() }
        }
    }

    /**
     * The ComponentContext members forward to the wrapped context.
     */
    override val lifecycle: Lifecycle
        get() = componentContext.lifecycle

    override val stateKeeper: StateKeeper
        get() = componentContext.stateKeeper

    override val instanceKeeper: InstanceKeeper
        get() = componentContext.instanceKeeper

    override val backHandler: BackHandler
        get() = componentContext.backHandler

    override val componentContextFactory: ComponentContextFactory<ComponentContext>
        get() = componentContext.componentContextFactory

    data class QueueState(
        val songs: List<PlaylistEntry> = emptyList(),
        var songIds: ArrayList<String> = ArrayList(),
        var isLoading: Boolean = false
    )
}
