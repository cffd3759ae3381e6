/*
 * Applies a first or refreshed page of artist results. On success it replaces the whole list,
 * stores the next token, ends refreshing and shows the total as text. On failure it ends
 * refreshing and shows the error message.
 */
package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.norvitix.puremusic.media.compose.message.UiState
import com.norvitix.puremusic.media.util.MessageUtils

internal class LoadPageLambda(
    private val result: Result<Triple<List<Any>, Int?, String?>>,
    private val presenter: ArtistsPresenterImpl
) {
    operator fun invoke() {
        if (result.isSuccess) {
            val (newData, total, nextToken) = result.getOrThrow()
            presenter.updateNextToken(nextToken)
            // A total of 120 becomes "120", and a null total leaves totalCount empty.
            presenter.state.value = presenter.state.value.copy(
                artists = newData,
                isRefreshing = false,
                loadMoreState = UiState.Idle(hasMore = nextToken != null),
                totalCount = total?.toString() ?: ""
            )
        } else {
            val err = result.exceptionOrNull()
            // Only refreshing is reset on failure; the current list and load-more state stay as
            // they were.
            presenter.state.value = presenter.state.value.copy(isRefreshing = false)
            MessageUtils.showMessage(err?.message ?: "load error")
        }
    }
}
