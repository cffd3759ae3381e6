/*
 * Backs a favorites list screen. It loads songs from a media source page by page, keeps one
 * selection flag per song, and hands songs to playback or to the root component for adding to
 * playlists. On create, it loads a first page of 50 and starts listening for song-remove events,
 * and it stops listening on destroy. `loadNextPage` appends later pages using the stored page key,
 * while `fetchSongs` pulls everything not yet loaded in one call when the whole list is played. In
 * state, `songs` and `selects` always change together so that they stay index-aligned, and
 * playback is started on Main after loading on Default.
 */
package com.norvitix.puremusic.media.compose.feature.favorite

import androidx.compose.runtime.Composable
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.drive.api.DriveApiImpl
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.feature.library.PlaylistComponent
import com.norvitix.puremusic.media.compose.feature.library.PlaylistDetailComponent
import com.norvitix.puremusic.media.compose.feature.library.PlaylistSongRemoveEvent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.SongDetail as MediaItem
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.favorites
import com.norvitix.puremusic.util.MediaItemUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A playlist component for favorites, whose rows, selection, sorting and removals all go through
 * `state` and the source built from `playlistId`.
 */
class FavoriteScreenComponent(
    private val playlistId: Long,
    val playlistEditor: RootComponent,
    private val componentContext: ComponentContext
) : PlaylistComponent, ComponentContext by componentContext, EventListener {

    /**
     * Holds `DEFAULT_STATE` until the first page arrives. Each update assigns a whole new value,
     * so subscribers see every change.
     */
    val state = MutableValue(PlaylistDetailComponent.DEFAULT_STATE)

    /**
     * With `SupervisorJob`, one launched load that fails does not cancel the other children of
     * this scope.
     */
    private val scope = LifecycleScopes.createScope(this@FavoriteScreenComponent, Dispatchers.Default + SupervisorJob())
    val playlistRepository = MediaService.create(playlistId)
    /**
     * The key for the page after the last one loaded. It is null before the first load and after a
     * page that had no next key.
     */
    private var nextPageKey: String? = null
    /**
     * The lambda reads `selects` from the current state each time, so `SelectionState` follows the
     * lists that replace it.
     */
    private val uiState: SelectionState = SelectionState(componentContext) { state.value.selects }

    override fun getUiState(): SelectionState = uiState

    val rootComponent: RootComponent get() = playlistEditor

    /** The favorite songs shown; read in a composable, it follows the loads. */
    val songList: List<PlaylistEntry> @Composable get() = state.subscribeAsState().value.songs

    /** The index of the playing song among them, or -1. */
    val playingIndex: Int get() = indexOfPlaying()

    /**
     * Read from the tab spec on every access, so a saved sort type shows at once.
     */
    override val sortOrder: Int get() = playlistRepository.getTabSpec().getStoredSortType()

    init {
        componentContext.lifecycle.subscribe(
            onCreate = {
                scope.launch(Dispatchers.Default) {
                    // A null key asks for the first page.
                    val result = playlistRepository.getPlaylist(null, 50)
                    if (result.isSuccess) {
                        // A successful but null result counts as an empty page with no next key,
                        // which leaves `hasMore` false.
                        val songPage = result.getOrThrow() ?: Pair(emptyList(), null)
                        nextPageKey = songPage.second
                        val songs = songPage.first
                        val playlistName = StringResources.resolveString(Res.string.favorites)
                        state.value = PlaylistDetailComponent.ViewData(
                            name = playlistName,
                            songCount = songs.size,
                            songs = songs,
                            cover = songs.firstOrNull()?.song,
                            selects = songs.map { MutableValue(false) },
                            isRefreshing = false,
                            loadMoreState = UiState.Idle(
                                hasMore = songPage.second != null
                            )
                        )
                    } else {
                        // On failure, the songs already shown are kept and only the refresh flag
                        // is cleared.
                        state.value = state.value.copy(isRefreshing = false)
                        MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load fail")
                    }
                }
                EventBus.addListener("EVENT_PLAYLIST_SONG_REMOVE", this)
            },
            onDestroy = {
                EventBus.removeListener("EVENT_PLAYLIST_SONG_REMOVE", this)
            }
        )
    }

    fun playSong(song: PlaylistEntry) {
        scope.launch(Dispatchers.Default) {
            PlaybackController.addSongs(listOfNotNull(song.song))
        }
    }

    fun playAt(index: Int, selected: Boolean) {
        // Uses the same `-1000L` playlist id that `onEvent` matches removals against.
        PlaylistDetailComponent.addAllOrdered(state.value.songs, index, true, -1000L)
    }

    private suspend fun fetchSongs(): List<MediaItem> {
        // When the last page had no next key, the loaded songs are the whole list. Otherwise, the
        // rest is fetched in one call below.
        if (state.value.loadMoreState is UiState.Idle && !(state.value.loadMoreState as UiState.Idle).hasMore) {
            return state.value.playableSongs
        }
        // `Int.MAX_VALUE` as the size asks for everything after `nextPageKey`. For example, with
        // 50 loaded and a key set, the result is those 50 plus the remainder. The result is not
        // written back to state.
        val result = playlistRepository.getPlaylist(nextPageKey, Int.MAX_VALUE)
        return if (result.isSuccess) {
            val page = result.getOrThrow()
            state.value.playableSongs + PlaylistDetailComponent.extractSongModels(page?.first.orEmpty())
        } else {
            // If the rest fails to load, only the songs already loaded are played.
            state.value.playableSongs
        }
    }

    override fun playFrom(index: Int, play: Boolean) {
        // The player opens right away, before the songs are gathered.
        playlistEditor.showPlayer()
        scope.launch(Dispatchers.Default) {
            val songs = fetchSongs()
            // Starts playback on Main once the list is ready on Default.
            withContext(Dispatchers.Main) {
                PlaybackController.playFromQueue(songs, index, play)
            }
        }
    }

    override fun addSelectedToPlaylist() {
        val songs = state.value.songs
        // `selects[i]` belongs to `songs[i]`, so filtering by index keeps the checked entries.
        val selectedMediaItems = songs.filterIndexed { i, _ -> state.value.selects[i].value }
        if (selectedMediaItems.isNotEmpty()) {
            // `DriveApiImpl` sources add songs by id. Any other source adds them by path, together
            // with `playlistId`.
            if (playlistRepository is DriveApiImpl) {
                playlistEditor.addSongs(selectedMediaItems.mapNotNull { it.song?.song?.id })
            } else {
                playlistEditor.addRemoteSongs(selectedMediaItems.mapNotNull { it.song?.song?.path }, playlistId)
            }
        }
    }

    override fun addSelectedToQueue() {
        val selectedMediaItems = state.value.songs.filterIndexed { i, _ -> state.value.selects[i].value }
        if (selectedMediaItems.isNotEmpty()) {
            PlaybackController.addSongs(selectedMediaItems.mapNotNull { it.song })
        }
    }

    /**
     * True for every source other than `DriveApiImpl`, and it picks which remove events apply in
     * `onEvent`.
     */
    override val isEditing: Boolean
        get() = playlistRepository !is DriveApiImpl

    override fun loadNextPage() {
        // The list asks at its last row; after a page without a next key there is nothing more
        // (the library's favorites come in one page, which was appended again and again).
        if ((state.value.loadMoreState as? UiState.Idle)?.hasMore == false) return
        scope.launch(Dispatchers.Default) {
            val result = playlistRepository.getPlaylist(nextPageKey, 50)
            if (result.isSuccess) {
                val page = result.getOrThrow()
                // The key is stored before the state changes, so the next call continues after
                // this page.
                nextPageKey = page?.second
                val loadMoreSongs = page?.first.orEmpty()
                val currentState = state.value
                val songs = currentState.songs + loadMoreSongs
                // New false flags keep `selects` the same length as `songs`. For example, 50
                // loaded plus a page of 20 gives 70 songs and 70 flags.
                val selectItems = currentState.selects + List(loadMoreSongs.size) { MutableValue(false) }
                state.value = currentState.copy(
                    songs = songs,
                    selects = selectItems,
                    loadMoreState = UiState.Idle(hasMore = page?.second != null)
                )
            } else {
                // A failure with no exception still gets one, so `UiState.Failure` always has a
                // cause.
                val e = result.exceptionOrNull() ?: Exception("load fail")
                state.value = state.value.copy(
                    loadMoreState = UiState.Failure(e)
                )
                // Leaving `loadMoreState` at `Failure` means the hasMore guard no longer stops the
                // next call, so the list can ask again.
                MessageUtils.showMessage(e.message ?: "load fail")
            }
        }

    }

    override fun getSortTypes(): List<SortSpec.SortType> = playlistRepository.getTabSpec().getSortTypes()

    val defaultSortType: Int
        get() = playlistRepository.getTabSpec().defaultType

    override fun setSortOrder(sortType: SortSpec.SortType) {
        playlistRepository.getTabSpec().saveSortType(sortType)
    }

    /**
     * Matches the current item against each loaded entry's song id and returns the first match. It
     * returns -1 when there is no `PlayManager`, when the item is `MediaItemUtils.emptyItem`, or
     * when the song is not among the loaded pages.
     */
    fun indexOfPlaying(): Int {
        val playingMediaItem = PlayManager.instance?.currentItem ?: return -1
        if (playingMediaItem == MediaItemUtils.emptyItem)
            return -1
        state.value.songs.forEachIndexed { index, itemEntry ->
            val entity = itemEntry.song?.song
            if (entity != null && entity.id == playingMediaItem.song.id) {
                return index
            }
        }
        return -1
    }

    override fun onEvent(key: String, value: Any?) {
        when (key) {
            "EVENT_PLAYLIST_SONG_REMOVE" -> {
                // Only `-1000L` removals apply. Online ones apply when this source is not
                // `DriveApiImpl` and the folder is `playlistId`, offline ones only when it is
                // `DriveApiImpl`.
                val event = value!! as PlaylistSongRemoveEvent
                if (event.playlistId == -1000L) {
                    if (if (event.isOnline && isEditing)
                            event.folderId == playlistId
                        else !event.isOnline && !isEditing
                    ) {
                        val songId = event.songId
                        val temp = state.value.songs.toMutableList()
                        val selectItems = state.value.selects.toMutableList()
                        // Walking from the end means `removeAt` never shifts a position not yet
                        // checked. With matches at 2 and 5, index 5 goes first and index 2 is
                        // still correct.
                        for (index in temp.indices.reversed()) {
                            if (temp[index].songId == songId) {
                                // The flag at every matching position is dropped so selects
                                // stays index-aligned with songs.
                                selectItems.removeAt(index)
                            }
                        }
                        // Drops the songs with the same id after their flags, so both lists shrink
                        // at the same positions.
                        temp.removeAll { songId == it.songId }
                        state.value = state.value.copy(
                            songCount = state.value.songCount - 1, songs = temp, selects = selectItems
                        )
                    }
                }
            }
        }
    }

    /** The source whose favorites these are. */
    val folderId: Long get() = playlistId

    override fun removeSong(item: PlaylistEntry) {
        // Runs `DClosure(item, this)` as the coroutine body on Default.
        scope.launch(Dispatchers.Default, block = DClosure(item, this))
    }

    /** Plays the whole list: 0 in order, any other mode shuffled. */
    override fun playQueue(mode: Int) {
        scope.launch(Dispatchers.Default) {
            // Gathers the full list first, so shuffle or order applies to every song and not only
            // to the loaded pages.
            val songs = fetchSongs()
            withContext(Dispatchers.Main) { FavoritePlayCoroutineSuspend(mode, songs, this@FavoriteScreenComponent).invoke(this) }
        }
    }
}
