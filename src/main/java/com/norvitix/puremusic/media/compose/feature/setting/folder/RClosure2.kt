/*
 * Posts the folder id under EVENT_FOLDER_DELETE when run as a suspend block, the same event
 * RClosure3 posts, with the scope unused.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.media.events.EventBus
import kotlinx.coroutines.CoroutineScope

/** 向 EventBus 发送「指定 Folder 被删除」的事件 */
class RClosure2(private val folderId: Long) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.post("EVENT_FOLDER_DELETE", folderId)
    }
}
