/*
 * Backs a playlist screen with the local music repository. It loads songs in pages of 50 on a
 * background coroutine and hands each result to a queue action on the main thread. It also keeps
 * `state.value.playLists` in step with event-bus messages about playlists. Events that arrive
 * while the component is not resumed are held in `taskQueue` until `retry` replays them. `refresh`
 * loads the first page and registers for five events, and `loadMore` unregisters the same five, so
 * the two calls are meant to be paired.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions2

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.essenty.lifecycle.Lifecycle
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.drive.api.DriveApiImpl
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.drive.api.SortSpec
import com.norvitix.puremusic.media.compose.feature.library.PlaylistSongRemoveEvent
import com.norvitix.puremusic.media.compose.feature.main.KeyedRunnable
import com.norvitix.puremusic.media.compose.feature.main.RunnableQueue
import com.norvitix.puremusic.media.compose.feature.main.playlist.folder.PlaylistSongLoader
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.backup.BackupManager2
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.model.PlaylistEntry
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlaylistComponent2(
    val root: RootComponent,
    private val scope: CoroutineScope,
    private val componentContext: ComponentContext,
) : PlaylistComponent(), EventListener {

    private val repository = MusicRepository.Companion.getInstance()
    /**
     * Page index passed to `collectSongs`. `clearError` resets it to 0, and `deletePlaylist` reads
     * it as it stands.
     */
    var page = 0
    /**
     * Used by `syncPlaylists` and `resumeSync`, and its subscription is cancelled in `loadMore`.
     */
    private val playlistController = BackupManager2(repository, scope, root)
    /**
     * Single source for `driveApi`, the saved sort type, the sort options and song pages.
     */
    private val playlistStore = DriveApiImpl(
        folderId = -1L,
    )

    // Holds event updates until the component is resumed
    private val taskQueue = RunnableQueue()

    /**
     * Runs the task at once only in the RESUMED state. Otherwise it queues the task so that state
     * updates wait until `retry` runs the queue.
     */
    private fun runWhenResumed(o: KeyedRunnable) {
        if (componentContext.lifecycle.state == Lifecycle.State.RESUMED) {
            o.run()
        } else {
            taskQueue.enqueue(o)
        }
    }

    override val canSort: Boolean
        get() = true

    override val canEdit: Boolean
        get() = true

    override val driveApi: MediaService
        get() = playlistStore

    /**
     * Returns the tab spec's stored sort type. Both loaders pass this as the fourth argument to
     * `collectSongs`.
     */
    override val totalCount: Int
        get() = playlistStore.getTabSpec().getStoredSortType()

    /**
     * Replays every queued event task on the calling thread, with no lifecycle check of its own.
     */
    override fun retry() {
        taskQueue.runAll()
    }

    /**
     * Reloads from the first page: the songs and the playlist count are fetched in one coroutine,
     * then applied together.
     */
    override fun clearError() {
        page = 0
        scope.launch {
            val list = PlaylistSongLoader.collectSongs(
                repository,
                page,
                50,
                totalCount
            )
            val count = repository.getPlaylistCount()
            // Queue actions touch UI state, so they run on the main dispatcher.
            withContext(Dispatchers.Main) {
                SetQueueAction(this@PlaylistComponent2, list, count).run()
            }
        }
    }

    /**
     * `token` is never used. Because the cast is unchecked, a result of another element type is
     * not caught here.
     */
    override suspend fun updatePlaylist(
        entity: PlaylistEntity,
        token: String?,
        page: Int,
        count: Int
    ): Result<Pair<List<PlaylistEntry>, *>> {
        // The token is ignored: the library gives a playlist's whole song list as one page, in
        // the given song order.
        @Suppress("UNCHECKED_CAST")
        return playlistStore.getSongsPage(entity.playListId, entity.playlistName, null, page, count, null) as Result<Pair<List<PlaylistEntry>, *>>
    }

    override fun setSortOrder(type: SortSpec.SortType) {
        // The sort type is saved before `clearError` runs, so the reload reads the new value
        // through `totalCount`.
        playlistStore.getTabSpec().saveSortType(type)
        clearError()
    }


    override val playlists: List<SortSpec.SortType>
        get() = playlistStore.getTabSpec().getPlaylistSortTypes()


    /**
     * With an empty playlist list nothing happens, and no loading indicator is shown.
     */
    override fun reload() {
        val list = state.value.playLists
        if (list.isNotEmpty()) {
            root.showLoading()
            scope.launch(Dispatchers.Default, block = PlayRandomSongJob(list, this))
        }
    }


    /**
     * Sets `loadMoreState` back to `Initial` before the fetch. It appends the page at the current
     * `page` without resetting it.
     */
    override fun deletePlaylist() {
        state.value = state.value.copy(loadMoreState = UiState.Initial)
        scope.launch {
            val list = PlaylistSongLoader.collectSongs(repository, page, 50, totalCount)
            withContext(Dispatchers.Main) {
                AppendQueueAction(list, this@PlaylistComponent2).run()
            }
        }
    }

    /**
     * Each handled key wraps its update in a task so the update waits for the resumed state;
     * unknown keys are ignored.
     */
    override fun onEvent(key: String, value: Any?) {
        when (key) {
            "EVENT_PLAYLIST_ADD" -> {
                // This task always uses key 1, while the other tasks are keyed by the current
                // epoch time in milliseconds.
                runWhenResumed(object : KeyedRunnable(1) {
                    override fun run() {
                        clearError()
                    }
                })
            }

            "EVENT_PLAYLIST_NAME_UPDATE" -> {
                runWhenResumed(
                    PlaylistRenameTask(
                        value,
                        this,
                        Clock.System.now().toEpochMilliseconds()
                    )
                )
            }

            "EVENT_PLAYLIST_SONG_ADD" -> {
                runWhenResumed(
                    PlaylistSongAddTask(
                        value,
                        this,
                        Clock.System.now().toEpochMilliseconds()
                    )
                )
            }

            "EVENT_PLAYLIST_DELETE" -> {
                runWhenResumed(
                    PlaylistDeleteTask(
                        value,
                        this,
                        Clock.System.now().toEpochMilliseconds()
                    )
                )
            }

            "EVENT_PLAYLIST_SONG_REMOVE" -> {
                runWhenResumed(
                    PlaylistSongRemoveTask(
                        value,
                        this,
                        Clock.System.now().toEpochMilliseconds()
                    )
                )
            }
        }
    }

    fun syncPlaylists() {
        playlistController.showFolders()
    }

    fun resumeSync() {
        playlistController.chooseRestoreFile()
    }

    /**
     * Loads first, then registers, so the initial load runs before any event task from this
     * component.
     */
    override fun refresh() {
        clearError()
        EventBus.addListener("EVENT_PLAYLIST_ADD", this)
        EventBus.addListener("EVENT_PLAYLIST_DELETE", this)
        EventBus.addListener("EVENT_PLAYLIST_NAME_UPDATE", this)
        EventBus.addListener("EVENT_PLAYLIST_SONG_ADD", this)
        EventBus.addListener("EVENT_PLAYLIST_SONG_REMOVE", this)
    }

    /**
     * Removes exactly the five listeners added in `refresh` and cancels the controller's
     * subscription.
     */
    override fun loadMore() {
        EventBus.removeListener("EVENT_PLAYLIST_ADD", this)
        EventBus.removeListener("EVENT_PLAYLIST_DELETE", this)
        EventBus.removeListener("EVENT_PLAYLIST_NAME_UPDATE", this)
        EventBus.removeListener("EVENT_PLAYLIST_SONG_ADD", this)
        EventBus.removeListener("EVENT_PLAYLIST_SONG_REMOVE", this)
        playlistController.cancelSubscription()
    }

    /**
     * Renames one playlist by building a new list with a copied entity, leaving the other entries
     * as they were.
     */
    private class PlaylistRenameTask(
        private val payload: Any?,
        private val owner: PlaylistComponent2,
        id: Long
    ) :
        KeyedRunnable(id) {
        override fun run() {
            // The id is a `Number`, so `toLong()` lets both Int and Long ids match. For example,
            // Pair(7, "Road") renames the playlist whose id is 7L. A null name becomes an empty
            // string.
            val (playlistId, newName) = payload as Pair<Number, String?>
            val list =
                ArrayList<PlaylistWrapper>(owner.state.value.playLists.size)

            for (playlist in owner.state.value.playLists) {
                if (playlist.playlistEntity.playListId == playlistId.toLong()) {
                    list.add(
                        playlist.copy(
                            playlistEntity = playlist.playlistEntity.copy(
                                playlistName = newName ?: ""
                            )
                        )
                    )
                } else {
                    list.add(playlist)
                }
            }
            // Assigning a new list, rather than mutating the old one, gives the state holder a new
            // value.
            owner.state.value = owner.state.value.copy(playLists = list)
        }
    }

    private class PlaylistSongAddTask(
        private val payload: Any?,
        private val owner: PlaylistComponent2,
        id: Long
    ) :
        KeyedRunnable(id) {
        override fun run() {
            // The payload must be a boxed Long; a boxed Int would make this cast throw.
            val playlistId = payload as Long
            val list =
                ArrayList<PlaylistWrapper>(owner.state.value.playLists.size)
            for (playlist in owner.state.value.playLists) {
                if (playlist.playlistEntity.playListId == playlistId) {
                    // For example, a playlist with songCount 4 becomes 5; the other entries are
                    // copied by reference.
                    list.add(playlist.copy(songCount = playlist.songCount + 1))
                } else {
                    list.add(playlist)
                }
            }
            owner.state.value = owner.state.value.copy(playLists = list)
        }
    }

    private class PlaylistDeleteTask(
        private val payload: Any?,
        private val owner: PlaylistComponent2,
        id: Long
    ) :
        KeyedRunnable(id) {
        override fun run() {
            // A payload that is not a Long leaves the state untouched.
            if (payload is Long) {
                val list =
                    ArrayList<PlaylistWrapper>()
                for (playList in owner.state.value.playLists) {
                    if (playList.playlistEntity.playListId != payload) {
                        list.add(playList)
                    }
                }
                // Drops every entry with the matching id and lowers `totalCount` by one, for
                // example from 12 to 11.
                owner.state.value = owner.state.value.copy(
                    playLists = list,
                    totalCount = owner.state.value.totalCount - 1
                )
            }
        }
    }

    private class PlaylistSongRemoveTask(
        private val payload: Any?,
        private val owner: PlaylistComponent2,
        id: Long
    ) :
        KeyedRunnable(id) {
        override fun run() {
            val event = payload as PlaylistSongRemoveEvent
            // Only events with `isOnline` false change counts; for those, the matching playlist's
            // songCount drops by one.
            if (!event.isOnline) {
                val list =
                    ArrayList<PlaylistWrapper>(owner.state.value.playLists.size)
                for (playlist in owner.state.value.playLists) {
                    if (playlist.playlistEntity.playListId == event.playlistId) {
                        list.add(playlist.copy(songCount = playlist.songCount - 1))
                    } else {
                        list.add(playlist)
                    }
                }
                owner.state.value = owner.state.value.copy(playLists = list)
            }
        }
    }
}
