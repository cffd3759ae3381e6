/*
 * Pages through a folder's songs so the user can tick some and add them to a playlist, in a sort
 * order the user can change. refresh fetches the first page and the song count on
 * Dispatchers.Default, then hands both to QueueLoader and PlayCountUpdater on the main thread.
 * loadSongs appends from pageToken, which setTitle stores. The inherited queueState holds the
 * items, a parallel list of selected flags and a loading flag that keeps two page loads from
 * overlapping. refreshQueue sends the ticked ids to the root, and playItemAt stores a new sort
 * index and reloads.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.arkivanov.decompose.ComponentContext
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.settings2.SortOrderSettings
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The songs of the folder [folderId] (the library's songs for a local or unknown folder, a media
 * server's for its folder), a page at a time in the sort order kept under [settingKey], with the
 * count in [title]; the selection goes to a playlist through the root's add-to-playlist dialog.
 */
class AddSongsComponent(
    private val folderId: Long,
    private val settingKey: Int,
    router: RootComponent,
    scope: CoroutineScope,
    componentContext: ComponentContext,
) : BaseQueueComponent(router, scope, componentContext) {

    /** Looked up off the main thread: the factory blocks on the folder lookup. */
    private val repository: MediaService by lazy { MediaService.create(folderId) }

    /** Where the next page starts; null once the last page arrived. */
    private var pageToken: String? = null

    /**
     * Stores the token that the next loadSongs and fetchNextPage start from; setting it to null
     * stops both from loading anything.
     */
    fun setTitle(token: String?) {
        pageToken = token
    }

    /**
     * Asks the folder for PAGE_SIZE items in the current sort order and keeps only the SongDetail
     * entries; the next token passes through unchanged and a failed call stays a failure Result.
     */
    private suspend fun fetchPage(token: String?): Result<Pair<List<SongDetail>, String?>> =
        repository.getFolderItems(getCurrentIndex(), token, PAGE_SIZE)
            .map { (songs, next) -> songs.filterIsInstance<SongDetail>() to next }

    override fun canLoadMore(): Boolean = true

    override fun refresh() {
        // Replaces the whole state, dropping the old items and ticks, before the first page of the
        // new order arrives.
        queueState.value = QueueComponent.Data(loading = true)
        scope.launch(Dispatchers.Default) {
            val page = fetchPage(null)
            // mapCatching turns a count that is not an Int into a failure Result instead of
            // throwing inside the coroutine.
            val count = repository.getSongCount().mapCatching { it as Int }
            // State changes happen on the main thread in this order: load the page, clear the
            // flags, then apply the count.
            withContext(Dispatchers.Main) {
                QueueLoader(page, this@AddSongsComponent).load()
                removeFlags()
                PlayCountUpdater(count, this@AddSongsComponent).update()
            }
        }
    }

    /** Appends the next page, unless the last one arrived or a load runs. */
    override fun loadSongs() {
        // A null token means there is no further page, so nothing loads.
        val token = pageToken ?: return
        if (queueState.value.loading) return
        // The flag is set before the coroutine starts, so a second call made while this page is
        // still loading returns at the check above.
        queueState.value = queueState.value.copy(loading = true)
        scope.launch(Dispatchers.Default) {
            val page = fetchPage(token)
            withContext(Dispatchers.Main) {
                QueueLoader(page, this@AddSongsComponent).load()
                removeFlags()
            }
        }
    }

    /**
     * Returns an empty list when there is no token or the fetch fails; it leaves queueState and
     * pageToken untouched.
     */
    override suspend fun fetchNextPage(): List<SongDetail> =
        pageToken?.let { fetchPage(it).getOrNull()?.first }.orEmpty()

    /** The ticked songs go to the add-to-playlist dialog; nothing opens when none is ticked. */
    override fun refreshQueue() {
        val data = queueState.value
        // selected is indexed like items; for example, items [a, b, c] with flags [false, true,
        // true] give [b, c].
        val selected = data.items.filterIndexed { index, _ -> data.selected[index].value }
        if (selected.isNotEmpty()) {
            // Sends only the song ids, together with this folder's id, so the root can pick the
            // dialog that suits the folder.
            router.addSongs(selected.map { it.song.id }, folderId)
        }
    }

    override fun getDisplayList(): List<*> = repository.getTabSpec().getSortTypes()

    override fun getCurrentIndex(): Int = SortOrderSettings.getSongSortOrder(settingKey)

    /** The index picks a sort order: it is kept and the list loads again from its first page. */
    override fun playItemAt(index: Int) {
        SortOrderSettings.setSongSortOrder(settingKey, index)
        refresh()
    }

    private companion object {
        const val PAGE_SIZE = 50
    }
}
