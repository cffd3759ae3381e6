/*
 * Lists albums from MusicRepository. Fetches run on Dispatchers.Default, and results are applied
 * on Main through AlbumCountUpdate, AppendSongs, RefreshSongs or ResetSongs. The component listens
 * for EVENT_ALBUMS_UPDATE from load until release. Updates that arrive while it is not resumed
 * wait in pendingActions until resume runs them. The offset is shared state: loadAlbums resets it,
 * AlbumCountUpdate sets it, and refresh and playRandom read it. The private repository extensions
 * at the end give the fetches typed results.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.media.compose.feature.main.KeyedRunnable
import com.norvitix.puremusic.media.compose.feature.main.RunnableQueue
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.util.SongItemLoader
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumsComponent(
    root: RootComponent,
    scope: CoroutineScope,
    componentContext: ComponentContext
) : ComponentBase(
    root = root,
    scope = scope,
    componentContext = componentContext
), EventListener {

    /**
     * Holds album reloads that arrive while the lifecycle is not RESUMED, keyed by
     * ALBUMS_UPDATE_KEY. resume runs them.
     */
    private val pendingActions = RunnableQueue()

    internal val repository = MusicRepository.getInstance()
    /**
     * The start index for the next fetch. loadAlbums sets it to 0, and AlbumCountUpdate then sets
     * it to the size of the first page, at most 50.
     */
    internal var offset = 0

    override fun canLoadMore(): Boolean {
        return false
    }

    override fun load() {
        // Registering here must be matched by the removal in release, or EventBus keeps calling
        // this component.
        EventBus.addListener("EVENT_ALBUMS_UPDATE", this)
        loadAlbums()
    }

    override fun release() {
        EventBus.removeListener("EVENT_ALBUMS_UPDATE", this)
    }

    override fun resume() {
        pendingActions.runAll()
    }

    /**
     * Marks loading as Initial, then fetches up to 50 albums starting at the current offset rather
     * than at zero.
     */
    override fun refresh() {
        state().value = state().value.copy(
            loadMoreState = UiState.Initial,
        )
        scope.launch(Dispatchers.Default) {
            val albums = repository.fetchAlbums(offset, 50)
            val infoList = SongItemLoader.loadSongItems(albums, repository)
            withContext(Dispatchers.Main) {
                AppendSongs(albums, this@AlbumsComponent, infoList).run()
            }
        }
    }

    override fun onEvent(key: String, value: Any?) {
        if (key == "EVENT_ALBUMS_UPDATE") {
            val action = object : KeyedRunnable(ALBUMS_UPDATE_KEY) {
                override fun run() {
                    loadAlbums()
                }
            }
            // Reload right away while resumed, otherwise defer until the queue is run
            if (context.lifecycle.state == Lifecycle.State.RESUMED) {
                action.run()
            } else {
                pendingActions.enqueue(action)
            }
        }
    }

    /**
     * Starts from offset 0 and reads the total count plus the first 50 albums off the main thread,
     * so the list and the count label update together.
     */
    override fun loadAlbums() {
        offset = 0
        scope.launch(Dispatchers.Default) {
            val count = repository.countAlbums()
            val albums = repository.fetchAlbums(offset, 50)
            val items = SongItemLoader.loadSongItems(albums, repository)
            withContext(Dispatchers.Main) {
                AlbumCountUpdate(this@AlbumsComponent, albums, items, count).update()
            }
        }
    }

    /**
     * Chooses from the albums already shown plus up to 100 more after offset. For example, 30
     * shown plus 70 fetched gives an index from 0 to 99. It then loads at most 200 songs of that
     * album.
     */
    override fun playRandom() {
        root.resetStack()
        scope.launch {
            val curState = state().value
            val oldAlbums = curState.albums.map { it.album }
            // Idle with hasMore false means every album is already in the state, so no fetch is
            // made.
            val albums = if (curState.loadMoreState is UiState.Idle && !curState.loadMoreState.hasMore) {
                oldAlbums
            } else {
                oldAlbums + repository.fetchAlbums(offset, 100)
            }
            // Nothing to choose from: clear the songs and stop before Random.nextInt, which would
            // fail on an empty range.
            if (albums.isEmpty()) {
                withContext(Dispatchers.Main) {
                    ResetSongs(this@AlbumsComponent).run()
                }
                return@launch
            }
            val randomAlbum = albums[Random.nextInt(0, albums.size)]
            val songs = repository.fetchSongsByAlbum(randomAlbum.id, 200, 0)
            val infoList = SongInfoBuilder.buildSongInfoList(songs)
            withContext(Dispatchers.Main) {
                RefreshSongs(this@AlbumsComponent, songs, infoList).run()
            }
        }
    }

    /** Pull to refresh: the first page again. */
    override fun loadMore() {
        loadAlbums()
    }

    override fun retry() {
        refresh()
    }

    companion object {
        /**
         * Marks queued album reload actions in pendingActions.
         */
        private const val ALBUMS_UPDATE_KEY = 1L
    }
}

/**
 * The element type is not checked by this cast; a wrong type only fails when an element is read as
 * AlbumEntity.
 */
@Suppress("UNCHECKED_CAST")
private suspend fun MusicRepository.fetchAlbums(offset: Int, limit: Int): List<AlbumEntity> =
    getAlbumsPage(offset, limit) as List<AlbumEntity>

/**
 * Throws ClassCastException if the repository returns anything other than an Int.
 */
private suspend fun MusicRepository.countAlbums(): Int = getAlbumCount() as Int

/**
 * Takes limit before offset, the reverse of the order in fetchAlbums.
 */
private suspend fun MusicRepository.fetchSongsByAlbum(albumId: Long, limit: Int, offset: Int): List<Song> =
    getSongsPageByAlbum(albumId, limit, offset)

/** The repository keeps no cache of its own: the database is read on each call. */
internal fun MusicRepository.clearCache() {
}
