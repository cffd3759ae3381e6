/*
 * Provides the base for detail screens, keeping list state as a MutableValue of ViewData.
 * Subclasses supply the title, refresh, paging, play-all and per-row selection behaviour. The base
 * gathers the selected rows and sends their songs either to root or to PlaybackController, and
 * maps the playing song to a list position. The companion's invoke blocks on a drive lookup to
 * choose the concrete subclass.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.compose.drivescan.ScrollToPlayComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.MediaItemUtils
import kotlinx.coroutines.runBlocking

abstract class DetailComponent(
    private val componentContext: ComponentContext,
    val root: RootComponent,
    val targetId: Long
) {

    /**
     * selects must have at least as many entries as songs, because addSelectedSongs and
     * downloadSelected look up selects by each song's index.
     */
    data class ViewData (
        val songs: List<SongDetail> = emptyList(),
        val selects: List<MutableValue<Boolean>> = emptyList(),
        val albums: List<Any> = emptyList(),
        val artists: List<Any> = emptyList(),
        val songCount: Int = 0,
        val showAlbumMore: Boolean = false,
        val isRefreshing: Boolean = false,
        val loadMoreState: UiState = UiState.Idle(false)
    )

    val state: MutableValue<ViewData> = MutableValue(ViewData())

    /**
     * The lambda reads state.value each time it is invoked, not once here, so it follows later
     * replacements of state.
     */
    val playbackQueue = SelectionState(componentContext) { state.value.selects }

    val mediaController = ScrollToPlayComponent(componentContext)

    abstract val title: String
    abstract fun onSelect(index: Int)
    abstract fun refreshData()
    abstract fun playAll()
    abstract fun loadMore()

    abstract val isEditable: Boolean
    abstract val isSelectable: Boolean

    // Position of the playing song in the list, which has one item ahead of the songs
    val currentIndex: Int get() {
        val currentItem = PlayManager.getInstance()?.getCurrentItem()
        val currentItemId = currentItem?.song?.id
        // Returns -1 when there is no current item, it has no song id, or it equals
        // MediaItemUtils.emptyItem.
        if (currentItemId == null || currentItem == MediaItemUtils.emptyItem) {
            return -1;
        }
        val index = state.value.songs.indexOfFirst { it.song.id == currentItemId }
        // Every branch adds 1. A playing song at index 2 gives 3, and a song missing from the list
        // gives -1 + 1 = 0, not -1.
        return index + if (state.value.albums.isNotEmpty()) 1 else if (state.value.artists.isNotEmpty()) 1 else 1
    }

    /**
     * Collects the songs whose selects flag is true and does nothing if none are set. When
     * isSelectable, it sends their extendId strings together with targetId; otherwise it sends
     * their numeric ids.
     */
    fun addSelectedSongs() {
        val newSelectedSongs = mutableListOf<SongDetail>()
        for (i in state.value.songs.indices) {
            if (state.value.selects[i].value) {
                newSelectedSongs.add(state.value.songs[i])
            }
        }
        if (newSelectedSongs.isNotEmpty()) {
            if (isSelectable) {
                root.addSongs(newSelectedSongs.map { it.song.mediaId }, targetId)
            } else {
                root.addSongs(newSelectedSongs.map { it.song.id })
            }
        }
    }

    /**
     * Uses the same selection scan as addSelectedSongs but passes the whole SongDetail objects to
     * PlaybackController, and skips the call when nothing is selected.
     */
    fun downloadSelected() {
        val newSelectedSongs = mutableListOf<SongDetail>()
        for (i in state.value.songs.indices) {
            if (state.value.selects[i].value) {
                newSelectedSongs.add(state.value.songs[i])
            }
        }
        if (newSelectedSongs.isNotEmpty()) {
            PlaybackController.addSongs(newSelectedSongs)
        }
    }

    companion object {
        operator fun invoke(
            folderId: Long,
            targetId: Long,
            name: String,
            path: String,
            root: RootComponent,
            context: ComponentContext
        ): DetailComponent {
            // runBlocking holds the calling thread until getFolder returns.
            val folder: Folder? = runBlocking { MediaComponents.getDrive().getFolder(folderId) }
            folder?.let {
                if (folder.isLocal()) {
                    return FolderDetailComponent(folderId, targetId, name, path, root, context)
                }
            }
            // Reached for non-local folders and when getFolder returns null. Here name is dropped
            // and targetId is passed in place of folderId, so a folder of type 14 goes to
            // FolderDetailComponent and a folder of type 3 ends up here.
            return SimpleDetailComponent(targetId, path, root, context)
        }
    }
}

/** A folder on this computer (types 1 and 14): its songs are read from the library. */
private fun Folder.isLocal(): Boolean = type == 1 || type == 14

private fun PlayManager.getCurrentItem(): SongDetail = currentItem

/** The song's id on its drive. */
private val Song.mediaId: String get() = extendId
