/*
 * Backs an artist list for one drive. Each page is fetched through a MediaService built from id on
 * a background dispatcher, with null artists removed. The result is then handed back on the main
 * thread to a page lambda that updates the shared state. onStart triggers the first load, and
 * loadMore continues from the stored nextToken. playRandom opens the player, then fetches and
 * plays songs of one randomly chosen artist, or shows the load error.
 */
package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

class ArtistsPresenterImpl(private val root: RootComponent,
                             private val id: Long,
                             private val scope: CoroutineScope) : ArtistsBase() {
    /**
     * Created once from id, and every fetch in this class goes through it.
     */
    val service = MediaService.create(id)

    private var keyword: String? = null

    override val isLoadable: Boolean
        get() = true



    override fun onStart() {
        loadArtists()
    }

    override fun onStop() {

    }

    override fun onPause() {

    }


    override fun loadArtists() {
        // Set before the launch, so it is already on while the first page (null token, 50 items)
        // is fetched.
        state.value = state.value.copy(isRefreshing = true)
        scope.launch(Dispatchers.Default) {
            // Null artists are dropped and total is cast to Int? before the triple reaches
            // LoadPageLambda on the main thread.
            val result = service.getArtistsPage(null, 50).map { (artists, total, next) -> Triple(artists.orEmpty().filterNotNull(), total as Int?, next) }
            withContext(Dispatchers.Main) {
                LoadPageLambda(result, this@ArtistsPresenterImpl)()
            }
        }
    }

    override fun refresh() {
        // Works like loadArtists, but it resets loadMoreState instead of setting isRefreshing, and
        // it passes keyword where the token goes.
        state.value = state.value.copy(loadMoreState = UiState.Initial)
        scope.launch(Dispatchers.Default) {
            val result = service.getArtistsPage(keyword, 50).map { (artists, total, next) -> Triple(artists.orEmpty().filterNotNull(), total as Int?, next) }
            withContext(Dispatchers.Main) {
                LoadPageLambda(result, this@ArtistsPresenterImpl)()
            }
        }
    }

    override fun playRandom() {
        val list = state.value.artists.filterIsInstance<ArtistWrapper>()
        if (list.isNotEmpty()) {
            // The player opens before the songs are fetched, so it shows even when the fetch
            // fails.
            root.openPlayer()
            scope.launch {
                // The upper bound is exclusive, so with 3 artists the index is 0, 1 or 2.
                val index = Random.nextInt(0, list.size)
                val playlist = list[index]
                // Asks for up to 50 songs of the chosen artist and drops any entry that is not a
                // SongDetail.
                val result = service.getGenres(playlist.artist.id, playlist.artist.extendId, null, 50).map { (songs, next) -> (songs as? List<*>).orEmpty().filterIsInstance<SongDetail>() to next }
                if (result.isSuccess) {
                    val songs = result.getOrThrow().first
                    withContext(Dispatchers.Main) {
                        PlayFoldersLambda(this@ArtistsPresenterImpl, songs)()
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        ShowLoadErrorLambda(this@ArtistsPresenterImpl, result)()
                    }
                }
            }
        }
    }

    /** The root, for the loading dialog around a random play. */
    val host: RootComponent get() = root

    /** The token of the next page of artists (a drive's own paging). */
    private var nextToken: String? = null

    /**
     * Sets the token that the next loadMore sends; null sends a null token.
     */
    fun updateNextToken(token: String?) {
        nextToken = token
    }

    override fun loadMore() {
        state.value = state.value.copy(loadMoreState = UiState.Initial)
        scope.launch(Dispatchers.Default) {
            // Unlike loadArtists, this page goes to AppendPageLambda.
            val result = service.getArtistsPage(nextToken, 50).map { (artists, total, next) -> Triple(artists.orEmpty().filterNotNull(), total as Int?, next) }
            withContext(Dispatchers.Main) {
                AppendPageLambda(result, this@ArtistsPresenterImpl)()
            }
        }
    }
}
