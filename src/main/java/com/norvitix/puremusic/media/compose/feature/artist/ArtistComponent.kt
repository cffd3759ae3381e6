/*
 * Holds an artist page's state in one MutableValue and fills it through coroutine loads on a
 * background scope. load asks the service for the first page when the lifecycle is created.
 * showRecent asks for the next page using the stored nextPage token. Each result goes to an action
 * class on the main dispatcher, which writes the state. SelectionState reads the selections list
 * through a lambda, so it always sees the latest state's list.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.arkivanov.essenty.lifecycle.subscribe
import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.lyrics.SelectionState
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.media.util.createScope
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * An artist's page: the artist, its first albums and its songs in pages of [PAGE_SIZE], read
 * through the media service of the drive [driveId] (the library itself for a local drive).
 */
class ArtistComponent(
    val driveId: Long,
    private val artistId: Long,
    val artistName: String,
    val root: RootComponent,
    componentContext: ComponentContext
) : ComponentContext by componentContext {

    /**
     * albums and songs are untyped lists that readers filter with filterIsInstance. In selection
     * mode, each song row reads selections[index], so selections needs an entry for every song.
     */
    data class ArtistState(
        val albums: List<*> = emptyList<Any>(),
        val songs: List<*> = emptyList<Any>(),
        val songCount: Int = 0,
        val albumCount: Int = 0,
        val artist: ArtistWrapper? = null,
        val loadState: UiState = UiState.Initial,
        val isEditing: Boolean = false,
        val selections: List<MutableValue<Boolean>> = emptyList(),
    )

    val state = MutableValue(ArtistState())

    val selection = SelectionState(componentContext) { state.value.selections }

    /**
     * With SupervisorJob, one failed load does not cancel the scope, so a later load or showRecent
     * can still run.
     */
    private val scope = createScope(Dispatchers.Default + SupervisorJob())

    /**
     * The service for driveId is created on first use, inside the first load's coroutine on
     * Dispatchers.Default.
     */
    private val service by lazy { MediaService.create(driveId) }

    /** The token of the next page of songs; null when every song is loaded. */
    private var nextPage: String? = null

    init {
        lifecycle.subscribe(onCreate = { load() })
    }

    /**
     * Stores its argument as nextPage, the token that showRecent reads.
     */
    fun setArtistName(nextPage: String?) {
        this.nextPage = nextPage
    }

    fun setArtist(artist: ArtistWrapper) {
        this.artist = artist
    }

    /** The artist as the service returned it (its cover comes with it for a media server). */
    var artist: ArtistWrapper? = null
        private set

    fun getArtistId(): Long = artistId

    fun getTotalSongCount(): Int = state.value.songCount

    /** The first page: the artist, its albums and its first songs. */
    fun load() {
        state.value = state.value.copy(isEditing = true)
        scope.launch {
            // null takes the place of the page token that showRecent passes in the same argument.
            val result = service.getArtistAlbums(artistId, artistName, null, PAGE_SIZE).map { it.first!! to it.second as String? }
            withContext(Dispatchers.Main) { LoadArtistAction(result, this@ArtistComponent).invoke(this) }
        }
    }

    /** The next page of songs (the list reached its end). */
    fun showRecent() {
        // Returns at once when nextPage is null, so nothing is requested and loadState is left
        // unchanged.
        val page = nextPage ?: return
        state.value = state.value.copy(loadState = UiState.Initial)
        scope.launch {
            val result = service.getArtistAlbums(artistId, artistName, page, PAGE_SIZE)
                .map { (artist, next) -> artist!!.songs.filterIsInstance<SongDetail>() to next as String? }
            withContext(Dispatchers.Main) { LoadArtistSongsAction(result, this@ArtistComponent).invoke(this) }
        }
    }

    fun onItemClick(index: Int) {
        // index counts only SongDetail entries, the same filtered list that BrowseContent numbers
        // its rows by. A tap plays that row's song, with the loaded songs as the queue.
        PlaybackController.playFromQueue(state.value.songs.filterIsInstance<SongDetail>(), index, true)
    }

    fun playAll() = root.playArtist(artistId, 0)

    fun shuffle() = root.shuffleArtist(artistId, 0)

    companion object {
        const val PAGE_SIZE = 50
    }
}
