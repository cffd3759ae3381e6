/*
 * Posts the captured folder id under EVENT_FOLDER_DELETE when invoked, just as RClosure2 does; the
 * scope is unused.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.media.events.EventBus
import kotlinx.coroutines.CoroutineScope

class RClosure3(private val folderId: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.post("EVENT_FOLDER_DELETE", folderId)
    }
}
