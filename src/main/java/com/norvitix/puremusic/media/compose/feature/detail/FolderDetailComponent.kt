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
import com.norvitix.puremusic.util.SongInfoBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The songs under [path] of the folder [folderId] (null: of every source), read from the library
 * in pages of [PAGE_SIZE].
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

    init {
        lifecycle.subscribe(onCreate = { refreshData() })
    }

    override val title: String
        get() = name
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
            val count = repository.countSongsInFolder(folderId, path, name) as? Int ?: songs.size
            withContext(Dispatchers.Main) {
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

    @Suppress("UNCHECKED_CAST")
    private suspend fun loadPage(offset: Int) = SongInfoBuilder.buildSongInfoList(
        repository.getSongsInFolderPage(folderId, path, name, offset, PAGE_SIZE) as List<Song>
    )

    companion object {
        const val PAGE_SIZE = 50
    }
}
