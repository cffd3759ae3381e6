/*
 * Backs a search screen, keeping the query, filter, loading flag, results and history as
 * observable Decompose values and running searches on a background coroutine scope. History is
 * loaded from a settings store at construction and written back whenever an entry is removed or
 * the list is cleared. The companion's search merges results from the first offline folder with
 * those of every visible online folder.
 */
package com.norvitix.puremusic.media.compose.feature.search

import androidx.compose.ui.text.input.TextFieldValue
import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.media.settings.SettingsCache
import com.norvitix.puremusic.media.util.createScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SearchViewModel(
    val root: RootComponent,
    componentContext: ComponentContext,
    keyword: String? = null,
) : ComponentContext by componentContext {

    /**
     * SupervisorJob keeps one failed search from cancelling the scope and the searches launched
     * after it.
     */
    val scope = createScope(Dispatchers.Default + SupervisorJob())
    /**
     * Starts true because init always launches a search straight away.
     */
    val loading = MutableValue(true)
    val results = MutableValue<List<Any>>(emptyList())
    val busy = MutableValue(false)
    val history = MutableValue(emptyList<String>())

    internal val settings = SettingsCache.getSettings("search_history")


    val query = MutableValue(TextFieldValue(keyword ?: ""))
    val filter = MutableValue(SearchFilter.NO_FILTER)
    val autoFocus = MutableValue(false)

    init {
        // History is stored as a single comma-separated string
        val historyParam = settings.getStringOrNull("search_history")
        if (!historyParam.isNullOrEmpty()) {
            // For example, "rock,jazz" becomes ["rock", "jazz"].
            history.value = historyParam.split(",")
        }
        // A keyword given by the caller (openSearch(keyword)) is searched at once; none shows the
        // history.
        search(keyword ?: "", filter.value)
    }

    fun search(query: String, filter: SearchFilter) {
        loading.value = true
        // The flag is set before launch, so the loading state is visible before the background
        // work begins. The block also receives this view model.
        scope.launch(block = SearchHistoryLambda(query, filter, this))
    }

    fun removeFromHistory(query: String) {
        // Drops every entry equal to the query, duplicates included, and then saves the remaining
        // list as one joined string.
        history.value = history.value.filterNot { it == query }
        settings.putString("search_history", history.value.joinToString(","))
    }

    fun clearHistory() {
        history.value = emptyList()
        // An empty string is read back by init the same way as a missing key.
        settings.putString("search_history", "")
    }

    companion object {

        suspend fun search(query: String, filter: SearchFilter): SearchResult {
            // In each merged list, items from the offline folder come first, followed by the
            // online folders in the order getFolders returns them.
            val first = searchFirstFolder(query, filter)
            val results = searchFolders(query, filter)
            return SearchResult(
                first.songs + results.flatMap { it.songs },
                first.albums + results.flatMap { it.albums },
                first.artists + results.flatMap { it.artists },
                first.playlists + results.flatMap { it.playlists },
                first.genres + results.flatMap { it.genres },
                first.folders + results.flatMap { it.folders },
            )
        }

        suspend fun searchFolders(query: String, filter: SearchFilter): List<SearchResult> {
            return DriveHolder.drive
                .getFolders()
                .filter { it.isOnline && !it.isHide }
                .mapNotNull {
                    val mediaService = MediaService.create(it.id)
                    mediaService.search(query, filter).getOrNull()
                }
        }

        suspend fun searchFirstFolder(query: String, filter: SearchFilter): SearchResult {
            return DriveHolder.drive
                .getFolders()
                .filter { !it.isOnline }.firstOrNull()
                ?.let {
                    val mediaService = MediaService.create(it.id)
                    mediaService.search(query, filter).getOrNull()
                } ?: SearchResult(
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                    emptyList(),
                )
        }

    }

}
