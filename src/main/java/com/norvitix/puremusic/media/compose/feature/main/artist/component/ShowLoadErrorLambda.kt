/*
 * Hides the host's loading indicator and shows the failed result's message, or a generic text when
 * it has none.
 */
package com.norvitix.puremusic.media.compose.feature.main.artist.component

import com.norvitix.puremusic.media.util.MessageUtils

internal class ShowLoadErrorLambda(
    private val presenter: ArtistsPresenterImpl,
    private val result: Result<*>
) {
    operator fun invoke() {
        presenter.host.hideLoading()
        MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "load error")
    }
}
