/*
 * Finishes a playlist delete once its Result is known: success broadcasts the deleted id, shows a
 * success message and runs the caller's onDeleted callback, while failure shows the exception's
 * message or a fixed fallback text.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.deleteSuccess
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.MessageUtils

suspend fun deletePlaylistLambda(
    result: Result<*>,
    playlistId: Long,
    onDeleted: () -> Unit,
    root: RootComponent
) {
    if (result.isSuccess) {
        // Listeners get the playlist id alone as the event payload.
        EventBus.post("EVENT_PLAYLIST_DELETE", playlistId)
        MessageUtils.showMessage(StringResources.resolveString(Res.string.deleteSuccess))
        onDeleted()
    } else {
        MessageUtils.showMessage(result.exceptionOrNull()?.message ?: "add to playing queue failed")
    }
    // The loading dialog closes whether the delete succeeded or failed.
    root.hideLoading()
}
