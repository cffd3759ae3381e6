/*
 * Suspending callback that turns a playlist-creation Result into one user message and shows it. On
 * success, it posts a playlist-add event and resolves a localized success string. On failure, it
 * uses the exception's message or a fixed fallback text.
 */
package com.norvitix.puremusic.media.compose.feature.setting.cache

import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.createPlaylistSuccess as create_playlist_success
import kotlinx.coroutines.CoroutineScope

internal class CreatePlaylistLambda(
    private val result: Result<PlaylistEntity>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val msg = if (result.isSuccess) {
            val playlistEntity = result.getOrThrow()
            // The event is posted before the message is shown, so listeners learn of the new
            // playlist first.
            EventBus.post("EVENT_PLAYLIST_ADD", null)
            StringResources.resolveString(Res.string.create_playlist_success)
        } else {
            // A failure with no exception message falls back to the fixed English text.
            result.exceptionOrNull()?.message ?: "create playlist failed"
        }
        com.norvitix.puremusic.media.util.MessageUtils.showMessage(msg)
    }
}
