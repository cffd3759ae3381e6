package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.albums
import com.norvitix.puremusic.resources.strings.artists
import com.norvitix.puremusic.resources.strings.folders
import com.norvitix.puremusic.resources.strings.genre
import com.norvitix.puremusic.resources.strings.playlists
import com.norvitix.puremusic.resources.strings.song
import com.norvitix.puremusic.media.resources.StringResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 执行搜索请求
internal class SearchHistoryLambda(
    private val query: String,
    private val searchFilter: SearchFilter,
    private val viewModel: SearchViewModel,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Builds one flat list in which each non-empty result category is preceded by its localized
     * header string. It then records the query in the search history and publishes the list.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // An empty query skips both the search and the history update; it only clears the results
        // and resets the loading flag on the main dispatcher.
        if (query.isEmpty()) {
            withContext(Dispatchers.Main) {
                viewModel.results.value = ArrayList()
                viewModel.loading.value = false
            }
            return
        }
        // Holds both header strings and result items, hence the Any element type. The order of the
        // checks below (songs, artists, albums, genres, folders, playlists) fixes the display
        // order.
        val list: MutableList<Any> = mutableListOf<Any>()
        val result = SearchViewModel.search(query, searchFilter)
        // A category with no matches gets no header.
        if (result.songs.isNotEmpty()) {
            list.add(StringResources.getString(Res.string.song))
            list.addAll(result.songs)
        }
        if (result.artists.isNotEmpty()) {
            list.add(StringResources.getString(Res.string.artists))
            list.addAll(result.artists)
        }
        if (result.albums.isNotEmpty()) {
            list.add(StringResources.getString(Res.string.albums))
            list.addAll(result.albums)
        }

        if (result.genres.isNotEmpty()) {
            list.add(StringResources.getString(Res.string.genre))
            list.addAll(result.genres)
        }

        if (result.folders.isNotEmpty()) {
            list.add(StringResources.getString(Res.string.folders))
            list.addAll(result.folders)
        }
        if (result.playlists.isNotEmpty()) {
            list.add(StringResources.getString(Res.string.playlists))
            list.addAll(result.playlists)
        }
        // 更新搜索历史
        if (viewModel.history.value.contains(query)) {
            // An existing query moves to the front without trimming, and the length stays the
            // same; for example, [b, a, c] searched with a becomes [a, b, c].
            viewModel.history.value = listOf(query) + viewModel.history.value.filter { it != query }
        } else {
            // A new query goes to the front, and anything beyond ten entries is dropped from the
            // end.
            viewModel.history.value = (listOf(query) + viewModel.history.value).take(10) // 限制历史记录数量
        }
        // The history is saved as one comma-joined string under the search_history key.
        viewModel.settings.putString("search_history", viewModel.history.value.joinToString(","))

        // The results and the loading flag are set together on Main, only after the history has
        // been saved.
        withContext(Dispatchers.Main) {
            viewModel.results.value = list
            viewModel.loading.value = false
        }
    }
}
