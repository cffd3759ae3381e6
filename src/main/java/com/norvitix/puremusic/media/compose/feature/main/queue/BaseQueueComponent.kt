/*
 * Holds a queue page's observable state (items, selection flags, load state, title, letter index)
 * in MutableValues and keeps hasQueue in step with PlaybackController through EventBus.
 * registerEvents subscribes and then refreshes, while unregisterEvents and release unsubscribe.
 * resume runs clearPending. loadMore appends a page from the subclass's fetchNextPage and hands
 * the combined list to playback on the main dispatcher. Subclasses supply paging, display and
 * per-row playback.
 */
package com.norvitix.puremusic.media.compose.feature.main.queue

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.feature.main.playlist.QueueComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.MediaItemUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseQueueComponent(
    open val router: RootComponent,
    open val scope: CoroutineScope,
    val componentContext: ComponentContext
) : QueueComponent, EventListener {

    val queueState = MutableValue(QueueComponent.Data())
    /**
     * Starts from the controller's current queue and is refreshed only by
     * EVENT_PLAY_QUEUE_CHANGED.
     */
    val hasQueue = MutableValue(PlaybackController.queue.isNotEmpty())

    val showLetterIndex = MutableValue(false)
    val title = MutableValue("")
    var cache = hashMapOf<String, Int>()
    val items = MutableValue(emptyList<SongDetail>())
    val busy = MutableValue(false)

    /** The letters of the fast-scroll index, in list order ([cache] maps each to its first row). */
    val indexLetters = MutableValue<List<String>>(emptyList())

    /**
     * Only the letter list is replaced, and cache keeps its entries.
     */
    fun setCache(letters: List<String>) {
        indexLetters.value = letters
    }

    /** The page's load finished: its loading flag goes. */
    fun removeFlags() {
        queueState.value = queueState.value.copy(loading = false)
    }

    /**
     * EVENT_PLAYING_META_CHANGED is received but has no effect here.
     */
    override fun onEvent(key: String, value: Any?) {
        when (key) {
            "EVENT_PLAY_QUEUE_CHANGED" -> {
                hasQueue.value = PlaybackController.queue.isNotEmpty()
            }
        }
    }

    open fun registerEvents() {
        EventBus.addListener("EVENT_PLAY_QUEUE_CHANGED", this)
        EventBus.addListener("EVENT_PLAYING_META_CHANGED", this)
        refresh()
    }

    open fun unregisterEvents() {
        EventBus.removeListener("EVENT_PLAY_QUEUE_CHANGED", this)
        EventBus.removeListener("EVENT_PLAYING_META_CHANGED", this)
    }

    override fun loadMore() {
        // The router's loading flag stays on until the coroutine switches back to Main.
        router.setLoading(true)
        scope.launch {
            // Only fetch another page while the current state still reports more items
            val state = queueState.value.state
            // A fetch is skipped only for Idle with no more pages, and any other state fetches.
            // For example, 20 items plus a page of 10 gives 30 songs. The result is only played,
            // and queueState is not updated here.
            val newItems = if (state is UiState.Idle && !state.hasMore) {
                queueState.value.items
            } else {
                queueState.value.items + fetchNextPage()
            }
            withContext(Dispatchers.Main) {
                router.setLoading(false)
                if (newItems.isNotEmpty()) {
                    PlaybackController.shuffleAndPlay(newItems, true)
                }
            }
        }
    }

    fun indexOfPlaying() : Int {
        // The match is by song id, and the first matching row wins. The result is -1 with no
        // PlayManager, an empty item, or no match.
        val currentItem = PlayManager.instance?.currentItem ?: return -1
        if (currentItem == MediaItemUtils.emptyItem) {
            return -1
        }
        queueState.value.items.forEachIndexed { index, songDetail ->
            if (songDetail.song.id == currentItem.song.id) {
                return index
            }
        }
        return -1
    }

    fun addToQueue() {
        val selected = queueState.value.selected
        // selected is read by the same index as items, so it must be at least as long. For
        // example, flags [true, false, true] pick rows 0 and 2.
        val checkItems = queueState.value.items.filterIndexed { index, itemVM ->
            selected[index].value
        }
        if (checkItems.isNotEmpty()) {
            PlaybackController.addSongs(checkItems)
        }
    }

    /** Runs what waited for the page to come back to the front (see [resume]). */
    open fun clearPending() {}

    /** The page came to the front. */
    open fun resume() {
        clearPending()
    }

    open fun pause() {}

    open fun loadSongs() {}

    /** Stops listening for good (the page is gone). */
    open fun release() {
        unregisterEvents()
    }

    override fun clearSelection() {
        // The flags are cleared in place, so the list and its length stay the same.
        queueState.value.selected.forEach { it.value = false }
    }

    /**
     * These hooks are left to subclasses. fetchNextPage runs inside loadMore's coroutine.
     */
    abstract suspend fun fetchNextPage(): List<SongDetail>
    abstract fun canLoadMore(): Boolean
    abstract fun refreshQueue()
    abstract fun getDisplayList(): List<*>
    abstract fun getCurrentIndex(): Int
    abstract fun playItemAt(index: Int)
}
