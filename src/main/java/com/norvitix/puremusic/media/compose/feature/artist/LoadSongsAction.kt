/*
 * Builds a whole new artist screen state from data the caller has already gathered. It wraps the
 * given artist entity with the component's artist id and replaces the state in a single write.
 */
package com.norvitix.puremusic.media.compose.feature.artist

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.SongDetail
import kotlinx.coroutines.CoroutineScope

/**
 * allSongs is used only for the hasMore test, while the visible list comes from songs.
 */
class LoadSongsAction(
    private val artistEntity: ArtistEntity,
    private val component: ArtistComponent,
    private val allSongs: List<SongDetail>,
    private val albums: List<Any>,
    private val songs: List<SongDetail>,
    private val songCount: Int,
    private val albumCount: Int,
    private val selections: List<MutableValue<Boolean>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val artistWrapper = ArtistWrapper(
            item = artistEntity,
            artistId = component.getArtistId()
        )

        // True when allSongs count is below the total; for example, 50 of 50 gives false and 49 of
        // 50 gives true.
        val hasMore = allSongs.size < component.getTotalSongCount()
        val loadState = UiState.Idle(isEmpty = false, hasMore = hasMore)

        // A new state object is built instead of a copy, so isEditing and any other field not
        // passed here get their constructor defaults rather than the earlier values.
        component.state.value = ArtistComponent.ArtistState(
            albums = albums,
            songs = songs,
            songCount = songCount,
            albumCount = albumCount,
            artist = artistWrapper,
            loadState = loadState,
            selections = selections
        )
    }
}
