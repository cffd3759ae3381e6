/*
 * Coroutine block that posts EVENT_PLAYLIST_ADD on the EventBus and then shows the localized
 * restore-success text with the result count. For example, three items give "<text> 3".
 */
package com.norvitix.puremusic.media.compose.feature.setting.backup

import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.resources.getString
import com.norvitix.puremusic.media.util.MessageUtils
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.restoreSuccess as restore_success
import kotlinx.coroutines.CoroutineScope

internal class LogPlaylistAdd(
    private val result: List<*>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.post("EVENT_PLAYLIST_ADD")
        // Only the list's size is used, so its element type does not matter here.
        MessageUtils.showMessage(getString(Res.string.restore_success) + " " + result.size)
    }
}
