/*
 * Applies a playlist load result by replacing the owner's playlists rather than adding to them. On
 * success it stores recentInfo from the pair, keeps only wrappers for which hasPlaylistValue() is
 * false, and sets them with one closed menu flag each and an Idle state.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.hasPlaylistValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.PlaylistWrapper

class LoadPlaylistSuccessAction(
    private val result: kotlin.Result<Pair<List<PlaylistWrapper>, String>>,
    private val owner: PlaylistStore,
) {

    suspend fun execute() {
        if (result.isSuccess) {
            val rs = result.getOrThrow()
            val playlistWrappers = rs.first
            owner.recentInfo = rs.second

            val songs = playlistWrappers.filter {
                !it.playlist.hasPlaylistValue()
            }
            // The previous playlists and menu flags are discarded, so both new lists have exactly
            // songs.size entries.
            owner.subState.value = owner.subState.value.copy(
                playlists = ArrayList(songs),
                playlistMenuState = List(songs.size) { _ -> MutableValue(false) },
                uiState = UiState.Idle(false, recentInfo = owner.recentInfo != null)
            )
        } else {
            // On failure only a message is shown. Unlike LoadPlaylistResultAction, this leaves
            // uiState unchanged.
            val msg = result.exceptionOrNull()?.message ?: "fail"
            MessageUtils.showMessage(msg)
        }
    }
}
