/*
 * Lists a folder's songs page by page, plus the folders beneath it, all read from MusicRepository
 * on a lifecycle-bound background scope. refreshData runs on creation and replaces the whole state
 * with the first page, the song count and the subfolder names. loadMore appends the next page,
 * using the number of songs already loaded as its offset. Results are written to state and
 * subFolders on the main dispatcher. Playback uses only the songs loaded so far.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.media.util.isRootPath
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The songs under [path] of the folder [folderId] (null: of every source), read from the library
 * in pages of [PAGE_SIZE], and the folders right under [path] that hold songs further down
 * ([subFolders], from the library's `getSubFolders`); [openSubFolder] opens one the same way.
 */
open class FolderDetailComponent(
    private val folderId: Long?,
    targetId: Long,
    private val name: String,
    private val path: String,
    root: RootComponent,
    componentContext: ComponentContext
) : DetailComponent(componentContext, root, targetId), ComponentContext by componentContext {

    private val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    private val repository = MusicRepository.getInstance()

    /** The names of the folders right under [path] that hold songs (at any depth), in name order. */
    val subFolders = MutableValue<List<String>>(emptyList())

    init {
        lifecycle.subscribe(onCreate = { refreshData() })
    }

    // A local folder without a note name is opened with an empty name: its path's last part then.
    override val title: String
        get() = name.ifEmpty { path.trimEnd('/').substringAfterLast('/') }
    override val isSelectable: Boolean
        get() = false
    override val isEditable: Boolean
        get() = true

    override fun onSelect(index: Int) {
        PlaybackController.playFromQueue(state.value.songs, index, true)
    }

    override fun playAll() {
        PlaybackController.playFromQueue(state.value.songs, 0, true)
    }

    override fun refreshData() {
        state.value = state.value.copy(isRefreshing = true)
        scope.launch {
            val songs = loadPage(0)
            // When countSongsInFolder gives anything other than an Int, the count falls back to
            // this first page's size, so it is at most PAGE_SIZE.
            val count = repository.countSongsInFolder(folderId, path, name) as? Int ?: songs.size
            val folders = loadSubFolders()
            withContext(Dispatchers.Main) {
                subFolders.value = folders
                // A fresh ViewData drops earlier pages and selections. hasMore is true only for a
                // full page: 50 songs gives true, 37 gives false. A folder of exactly 50 songs
                // therefore needs one more loadMore, which returns none and clears hasMore.
                state.value = ViewData(
                    songs = songs,
                    selects = songs.map { MutableValue(false) },
                    songCount = count,
                    isRefreshing = false,
                    loadMoreState = UiState.Idle(isEmpty = songs.isEmpty(), hasMore = songs.size == PAGE_SIZE)
                )
            }
        }
    }

    override fun loadMore() {
        state.value = state.value.copy(loadMoreState = UiState.Initial)
        scope.launch {
            // The offset is the loaded count, so after two pages of 50 the next request starts at
            // 100. selects grows with songs, keeping one flag per song.
            val songs = loadPage(state.value.songs.size)
            withContext(Dispatchers.Main) {
                state.value = state.value.copy(
                    songs = state.value.songs + songs,
                    selects = state.value.selects + songs.map { MutableValue(false) },
                    loadMoreState = UiState.Idle(hasMore = songs.size == PAGE_SIZE)
                )
            }
        }
    }

    /** Opens the folder [child] under [path] as this page was opened (the same folder id). */
    fun openSubFolder(child: String) {
        // A page opened without a folder id passes targetId instead. For example, path /music and
        // child rock open /music/rock.
        root.openFolder(folderId ?: targetId, targetId, child, childPrefix() + child)
    }

    /**
     * Outside root paths, all trailing slashes are cut and one is added back, so /music// becomes
     * /music/.
     */
    private fun childPrefix() = if (isRootPath(path)) path else path.trimEnd('/') + "/"

    // getSubFolders gives one song per folder whose path holds a separator after `path + "/"`,
    // so every folder below; each gives the first part of its path under this one.
    @Suppress("UNCHECKED_CAST")
    private suspend fun loadSubFolders(): List<String> {
        val prefix = childPrefix()
        // Example: under /music, a song whose parentPath is /music/rock/80s yields rock, while
        // parentPath /music fails the prefix filter. The path argument turns both / and the empty
        // path into /.
        return (repository.getSubFolders(folderId, path.trimEnd('/').ifEmpty { "/" }, "/") as List<Song>)
            .map { it.parentPath }
            .filter { it.startsWith(prefix) }
            .map { it.removePrefix(prefix).substringBefore('/') }
            .filter { it.isNotEmpty() }
            .distinct()
            .sorted()
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun loadPage(offset: Int) = SongInfoBuilder.buildSongInfoList(
        repository.getSongsInFolderPage(folderId, path, name, offset, PAGE_SIZE) as List<Song>
    )

    companion object {
        const val PAGE_SIZE = 50
    }
}
