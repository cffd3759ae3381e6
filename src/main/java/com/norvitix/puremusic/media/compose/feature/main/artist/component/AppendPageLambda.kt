/*
 * Applies one fetched page of artist results by appending it. On success it stores the next token,
 * adds the new items after the ones already loaded and sets hasMore from whether a token came
 * back. On failure it keeps the list and marks loading more as failed.
 */
package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.norvitix.puremusic.media.compose.message.UiState

internal class AppendPageLambda(
    private val result: Result<Triple<List<Any>, Int?, String?>>,
    private val presenter: ArtistsPresenterImpl
) {
    operator fun invoke() {
        if (result.isSuccess) {
            val (newData, _, nextToken) = result.getOrThrow()
            presenter.updateNextToken(nextToken)
            // Earlier pages are kept, so 20 loaded plus 20 new gives 40; a null token sets hasMore
            // to false.
            presenter.state.value = presenter.state.value.copy(
                artists = presenter.state.value.artists + newData,
                loadMoreState = UiState.Idle(hasMore = nextToken != null)
            )
        } else {
            presenter.state.value = presenter.state.value.copy(
                loadMoreState = UiState.Failure(result.exceptionOrNull() ?: Exception("load error"))
            )
        }
    }
}
