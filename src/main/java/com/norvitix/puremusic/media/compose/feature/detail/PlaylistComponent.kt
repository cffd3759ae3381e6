/*
 * Loads a playlist's songs on a background scope, derives distinct album items and artist items
 * from them, and hands everything to DataLoader on the main thread. load resets the paging offset
 * and picks one of two paths by the count from getFolderSongs: at 5000 or more it fetches one page
 * of pageSize, otherwise it fetches every row and sorts by title. loadMore continues from the
 * shared position offset. onSelect either fetches 50 more songs for QueueAddTask or plays the
 * loaded list shuffled.
 */
package com.norvitix.puremusic.media.compose.feature.detail

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.drive.codec.SortUtils
import com.norvitix.puremusic.media.compose.feature.main.playback.SectionScope
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.media.util.SongTitleComparator
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.repository.SongRepository
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.util.SongItemLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 歌单详情 - 随机顺序播放
 */
class PlaylistComponent(private val playlistId: Long, override val title: String, root: RootComponent, private val context: ComponentContext)
    : DetailComponent(context, root, -1L), ComponentContext by context {

    /**
     * The SupervisorJob keeps one failed load from cancelling the other coroutines launched on
     * this scope.
     */
    private val scope = LifecycleScopes.createScope(this, Dispatchers.Default + SupervisorJob())

    private val repository: SongRepository = MusicRepository.instance.sessionDao
    internal val pageSize = 200
    /**
     * Row offset for the next page: load resets it, load's paged path and loadMore advance it, and
     * onSelect reads it.
     */
    internal var position = 0

    init {
        load()
    }

    override val isSelectable: Boolean
        get() = false
    override val isEditable: Boolean
        get() = false

    override fun refreshData() = load()

    private fun load() {
        state.value = state.value.copy(isRefreshing = true)
        // Reset before launching so a refresh restarts from the first row rather than after
        // previously loaded pages.
        position = 0

        scope.launch(Dispatchers.Default) {
            val count = repository.getFolderSongs(playlistId)
            // Large lists are loaded page by page, smaller ones fully and sorted by title
            if (count >= 5000) {
                val songs = repository.getSongsSortedByArtist(playlistId, pageSize, position)
                // Assigned, not added, because position was just reset; a full first page of 200
                // rows leaves it at 200.
                position = songs.size
                val infos = SongInfoBuilder.buildSongInfoList(songs)
                val folders = collectItems(infos)
                val artists = buildItems(infos)

                withContext(Dispatchers.Main) {
                    DataLoader.publishPagedSongs(
                        this@PlaylistComponent, songs, infos, folders, artists, count
                    )
                }
            } else {
                // Int.MAX_VALUE as the limit with offset 0 fetches the whole list in one query
                // before sorting by title.
                val songs = SortUtils.sortSafely(
                    repository.getSongsSortedByArtist(playlistId, Int.MAX_VALUE, position),
                    SongTitleComparator()
                )
                val infos = SongInfoBuilder.buildSongInfoList(songs)
                val folders = collectItems(infos)
                val artists = buildItems(infos)

                withContext(Dispatchers.Main) {
                    DataLoader.publishSortedSongs(
                        this@PlaylistComponent, songs, infos, folders, artists, count
                    )
                }
            }
        }
    }

    private suspend fun collectItems(list: List<SongDetail>): List<ShowAlbum?> {
        // The linked map keeps albums in first-seen order and keeps only one entry per equal
        // AlbumEntity; songs without an album are skipped.
        val set = linkedMapOf<AlbumEntity, Any?>()
        list.forEach { song ->
            song.album?.let { set[it] = Any() }
        }
        // Each distinct album is loaded once, so albums A, B, A become two items, A then B.
        return set.keys.map {
            SongItemLoader.loadSongItem(it, MusicRepository.instance)
        }
    }

    private suspend fun buildItems(list: List<SongDetail>): List<ArtistWrapper> {
        val items = ArrayList<ArtistWrapper>()
        list.forEach {
            it.artists.forEach { artist ->
                if (!SectionScope.containsItemId(items, artist.id)) {
                    items.add(ArtistWrapper(artist, it.song.id))
                }
            }
        }
        return items
    }

    override fun loadMore() {
        scope.launch(Dispatchers.Default) {
            val songs = repository.getSongsSortedByArtist(playlistId, pageSize, position)
            // Added rather than assigned: after 200 rows, a short final page of 37 moves the
            // offset to 437.
            position += songs.size
            val infos = SongInfoBuilder.buildSongInfoList(songs)
            val folders = collectItems(infos)
            val artists = buildItems(infos)
            withContext(Dispatchers.Main) {
                DataLoader.publishLoadMore(
                    infos, this@PlaylistComponent, folders, artists, songs
                )
            }
        }
    }

    override fun playAll() {

    }

    override fun onSelect(index: Int) {
        // The cast in the third condition only runs after the `is` check before it has passed.
        if (state.value.songs.size < 100
            && state.value.loadMoreState is UiState.Idle
            && (state.value.loadMoreState as UiState.Idle).isCanLoadMore()) {
            scope.launch(Dispatchers.Default) {
                // Fetches 50 rows from the current offset without advancing position, and passes
                // them with the tapped index to QueueAddTask.
                val songs =  repository.getSongsSortedByArtist(playlistId, 50, position)
                val infos = SongInfoBuilder.buildSongInfoList(songs)
                withContext(Dispatchers.Main) { QueueAddTask(this@PlaylistComponent, infos, index) }
            }
        } else {
            // With 100 or more songs loaded, or no further page available, playback uses only the
            // loaded songs, shuffled, starting at the tapped index.
            PlaybackController.playFromQueue(songs = state.value.songs, startPosition = index, isShuffle = true)
        }
    }
}
