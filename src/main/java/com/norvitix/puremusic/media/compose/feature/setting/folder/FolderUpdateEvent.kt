/*
 * Posts the given folder on the event bus under EVENT_FOLDER_UPDATE when invoked as a suspend
 * block, leaving the scope argument unused.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.events.EventBus
import kotlinx.coroutines.CoroutineScope

/** 发射文件夹更新事件 */
class FolderUpdateEvent(private val folder: Folder) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EventBus.post("EVENT_FOLDER_UPDATE", folder)
    }
}
