/*
 * Applies a playlist load result to the owner's sub-state by appending to it rather than replacing
 * it. On success it stores the pair's second element as recentInfo and drops wrappers for which
 * hasPlaylistValue() is true. It appends the rest, each with a closed menu flag, and sets an Idle
 * state. On failure it shows the error text and sets the UI state to Failure.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist.actions

import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.db.model.hasPlaylistValue
import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.model.PlaylistWrapper

class LoadPlaylistResultAction(
    private val result: kotlin.Result<Pair<List<PlaylistWrapper>, String>>,
    private val owner: PlaylistStore,
) {

    suspend fun execute() {
        if (result.isSuccess) {
            val rs = result.getOrThrow()
            val playlistWrappers = rs.first
            owner.recentInfo = rs.second

            // Despite the name, songs holds the kept playlist wrappers.
            val songs = playlistWrappers.filter {
                !it.playlist.hasPlaylistValue()
            }

            // The emptiness check uses the unfiltered list. If every wrapper is filtered out, this
            // branch still runs: it appends nothing, but it still sets Idle with recentInfo
            // computed from owner.recentInfo.
            if (playlistWrappers.isNotEmpty()) {
                owner.subState.value = owner.subState.value.copy(
                    playlists = ArrayList(owner.subState.value.playlists).apply { addAll(songs) },
                    playlistMenuState = ArrayList(owner.subState.value.playlistMenuState).apply {
                        // Adding one MutableValue(false) per appended playlist keeps
                        // playlistMenuState the same length as playlists, if the two lists matched
                        // before. For example, 2 existing plus 3 new gives 5 of each.
                        addAll(List(songs.size) { _ ->
                            MutableValue(false)
                        })
                    },
                    uiState = UiState.Idle(false, recentInfo = owner.recentInfo != null)
                )
            } else {
                owner.subState.value = owner.subState.value.copy(
                    uiState = UiState.Idle(false, recentInfo = false)
                )
            }

        } else {
            // Falls back to the text fail when the exception has no message. Failure receives a
            // new plain Exception only if no exception is present.
            val msg = result.exceptionOrNull()?.message ?: "fail"
            MessageUtils.showMessage(msg)
            owner.subState.value = owner.subState.value.copy(
                uiState = UiState.Failure(result.exceptionOrNull() ?: Exception())
            )
        }
    }
}
