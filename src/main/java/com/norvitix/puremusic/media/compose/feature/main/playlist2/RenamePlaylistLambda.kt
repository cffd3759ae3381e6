/*
 * Finishes a playlist rename: success broadcasts the new name and shows a resource string, while
 * failure shows the exception message or fallback text, then the loading dialog closes either way.
 */
package com.norvitix.puremusic.media.compose.feature.main.playlist2

import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.deleteSuccess
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.util.MessageUtils

suspend fun renamePlaylistLambda(result: Result<*>, playlistId: Long, newName: String, root: RootComponent) {
    val message = if (result.isSuccess) {
        // The payload is a Pair of id and new name, for example (7, "Road trip").
        EventBus.post("EVENT_PLAYLIST_NAME_UPDATE", playlistId to newName)
        StringResources.resolveString(Res.string.deleteSuccess)
    } else {
        result.exceptionOrNull()?.message ?: "add to playing queue failed"
    }
    MessageUtils.showMessage(message)
    root.hideLoading()
}
