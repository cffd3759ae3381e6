/*
 * Shows a paged list of playlists that the caller can add songs into, one at a time or by
 * multi-selection. Pages come from a PlaylistAdder on a background scope, and the results are
 * applied on the main dispatcher to a single ViewData value. Its selects list runs parallel to
 * playLists, index for index. query holds the next-page key: it is null until the first page
 * arrives and again once no key comes back, and either way reload does nothing. Each add removes
 * its target playlists from the list and then runs an add action, and a child slot hosts a
 * create-playlist screen whose pick goes through the same add path.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.router.slot.ChildSlot
import com.arkivanov.decompose.router.slot.SlotNavigation
import com.arkivanov.decompose.router.slot.activate
import com.arkivanov.decompose.router.slot.childSlot
import com.arkivanov.decompose.router.slot.dismiss
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.decompose.value.Value
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.media.compose.feature.main.playlist2.AbsPlaylistListComponent
import com.norvitix.puremusic.media.compose.feature.main.playlist.folder.FolderPlaylistAdder
import com.norvitix.puremusic.media.compose.feature.main.playlist.folder.PlaylistAdder
import com.norvitix.puremusic.media.compose.feature.main.playlist.folder.PlaylistSongLoader
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent.RootChild
import com.norvitix.puremusic.media.compose.feature.root.RootChild2
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.resources.resolveString
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.new_playlist_title as newPlaylistTitle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaylistStore(
    private val playlists: List<Long>,
    private val playlistIds: List<Long>,
    private val deps: RootComponent,
    private val playlistId: Long,
    private val selectMode: Boolean,
    private val slotNavigation: SlotNavigation<*>,
    private val componentContext: ComponentContext
) : ComponentContext by componentContext, RootChild {
    /**
     * SupervisorJob keeps one failing fetch or add from cancelling the other coroutines started
     * here.
     */
    private val scope: CoroutineScope = LifecycleScopes.createScope(
        this,
        Dispatchers.Default + SupervisorJob()
    )
    /**
     * selects must keep the same length and order as playLists, because selection reads and row
     * removal index both lists by the same positions.
     */
    val state: MutableValue<ViewData> = MutableValue(ViewData())
    val hasSelection: MutableValue<Boolean> = MutableValue(false)

    private val configSlot = SlotNavigation<AbsPlaylistListComponent.Config>()

    /**
     * With a null serializer the open slot is not kept across state restoration; handleBackButton
     * lets back close the slot before anything else.
     */
    val childSlot: Value<ChildSlot<AbsPlaylistListComponent.Config, RootChild2>> =
        childSlot(
            source = configSlot,
            serializer = null,
            handleBackButton = true,
            childFactory = ::createSlotChild
        )

    /**
     * Select mode gives a folder-scoped source built from playlistId and playlistIds; otherwise
     * the source is built from the songs list.
     */
    val dataSource: PlaylistAdder =
        if (selectMode)
            FolderPlaylistAdder(playlistId, playlistIds)
        else
            PlaylistSongLoader(playlists)
    val selectedCount: MutableValue<Int> = MutableValue(0)
    private var query: String? = null

    init {
        // 初始加载
        scope.launch {
            val result = dataSource.fetchSongs(null, 50, 3)
            withContext(Dispatchers.Main) {
                // The page is applied on Main so that state and query only change on one thread.
                @Suppress("UNCHECKED_CAST") applyInitialPlaylists(result as Result<Pair<List<PlaylistWrapper>, String?>>)
            }
        }
    }

    data class ViewData(
        val playLists: List<PlaylistWrapper> = emptyList(),
        val selects: List<MutableValue<Boolean>> = mutableListOf(),
        val loadMoreState: UiState = UiState.Idle(false),
        val error: String = ""
    )

    /** 加载下一页 */
    fun reload() {
        // No key yet (the first page is still loading) or none left: a fetch now would load the first page again.
        if (query == null) return
        /**
         * Marks a page as in flight; applyReloadedPlaylists always sets Idle again, on success and
         * on failure.
         */
        state.value = state.value.copy(loadMoreState = UiState.Initial)
        scope.launch {
            val result = dataSource.fetchSongs(query, 50, 3)
            withContext(Dispatchers.Main) {
                @Suppress("UNCHECKED_CAST") applyReloadedPlaylists(result as Result<Pair<List<PlaylistWrapper>, String?>>)
            }
        }
    }

    fun close() {
        slotNavigation.dismiss()
    }

    /** The songs the dialog adds (their ids, as the root hands them in). */
    val songs: List<Long> get() = playlists

    /** The desktop opens the dialog for no activity result: each add schedules the backup. */
    val hasActivityResult: Boolean get() = false

    fun doBack() = close()

    /**
     * The write runs off the main thread, and the row is then dropped from the list before the add
     * action runs.
     */
    fun addToPlaylist(entity: PlaylistEntity) {
        scope.launch(Dispatchers.Default) {
            dataSource.addToPlaylist(entity)
            withContext(Dispatchers.Main) {
                applyDeletedPlaylist(entity)
                AddPlaylistSongAction(entity, this@PlaylistStore).execute()
            }
        }
    }

    fun updateSelection() {
        // For example, selects [true, false, true] gives selectedCount 2 and hasSelection true.
        selectedCount.value = state.value.selects.filter { it.value }.size
        hasSelection.value = state.value.selects.any { it.value }
    }

    fun addToSelected() {
        scope.launch(Dispatchers.Default) {
            // Snapshot of the flagged rows, taken before any write, so later state changes do not
            // alter what gets added.
            val select = getSelectedPlaylists()
            select.forEach { i ->
                dataSource.addToPlaylist(i)
            }
            withContext(Dispatchers.Main) {
                // Reached only if every add above returned normally; if one throws, the coroutine
                // ends and no row is removed.
                removeDeletedFromState(select)
                AddPlaylistSongsAction(select, this@PlaylistStore).execute()
            }
        }
    }

    fun openPlaylistDetail() {
        // Both branches use the same title; only forceFolderId differs, being playlistId in select
        // mode and null otherwise.
        if(selectMode) {
            configSlot.activate(AbsPlaylistListComponent.Config(
                title = resolveString(Res.string.newPlaylistTitle),
                placeholder = null,
                forceFolderId = playlistId
            ))
        } else {
            configSlot.activate(AbsPlaylistListComponent.Config(
                title = resolveString(Res.string.newPlaylistTitle),
                placeholder = null,
                forceFolderId = null
            ))
        }
    }

    private fun applyInitialPlaylists(result: Result<Pair<List<PlaylistWrapper>, String?>>) {
        result.onSuccess { (items, nextKey) ->
            query = nextKey
            state.value = state.value.copy(
                playLists = items,
                selects = items.map { MutableValue(false) },
                loadMoreState = UiState.Idle(nextKey == null)
            )
        }.onFailure {
            // The list and query stay as they were, so after a failed first page reload still does
            // nothing; a null message becomes "".
            state.value = state.value.copy(error = it.message ?: "")
        }
    }

    private fun applyReloadedPlaylists(result: Result<Pair<List<PlaylistWrapper>, String?>>) {
        // Appends rather than replaces: 50 rows plus a page of 20 gives 70 rows and 70 fresh false
        // flags, and a null nextKey sets Idle(true).
        result.onSuccess { (items, nextKey) ->
            query = nextKey
            state.value = state.value.copy(
                playLists = state.value.playLists + items,
                selects = state.value.selects + items.map { MutableValue(false) },
                loadMoreState = UiState.Idle(nextKey == null)
            )
        }.onFailure {
            // query is left unchanged, so the next reload asks for the same page again.
            state.value = state.value.copy(
                loadMoreState = UiState.Idle(false),
                error = it.message ?: ""
            )
        }
    }

    private fun applyDeletedPlaylist(entity: PlaylistEntity) {
        removeDeletedFromState(listOf(entity))
    }

    private fun removeDeletedFromState(deleted: List<PlaylistEntity>) {
        val current = state.value
        // Keeps indices, not items, so that each surviving row keeps its own flag: with [A, B, C]
        // and B deleted, kept is [0, 2], and the selects at 0 and 2 survive. Rows are matched by
        // equals.
        val kept = current.playLists.indices.filter { current.playLists[it].playlistEntity !in deleted }
        state.value = current.copy(
            playLists = kept.map { current.playLists[it] },
            selects = kept.map { current.selects[it] }
        )
        // Removed rows may have been selected, so the counts are recomputed.
        updateSelection()
    }

    private fun dismissSlot() {
        configSlot.dismiss()
    }

    private fun addToCreatedPlaylist(entity: PlaylistEntity) {
        addToPlaylist(entity)
    }

    /**
     * The child's close callback dismisses this slot, and the playlist it picks is added through
     * addToPlaylist.
     */
    private fun createSlotChild(
        config: AbsPlaylistListComponent.Config,
        context: ComponentContext
    ): RootChild2 = RootChild2(
        config.title,
        config.placeholder,
        config.forceFolderId,
        { dismissSlot() },
        { entity -> addToCreatedPlaylist(entity) },
        context
    )

    /**
     * Collects the entities whose flag is set, in list order.
     */
    private fun getSelectedPlaylists(): ArrayList<PlaylistEntity> =
        ArrayList<PlaylistEntity>().apply {
            for (i in state.value.playLists.indices) {
                if (state.value.selects[i].value) {
                    add(state.value.playLists[i].playlistEntity)
                }
            }
        }
}
