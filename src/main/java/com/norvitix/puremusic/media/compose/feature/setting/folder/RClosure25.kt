/*
 * Suspend block that hands the captured folder to addFolder on the drive manager obtained from
 * MediaComponents, ignoring the coroutine scope it receives.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.components.MediaComponents
import kotlinx.coroutines.CoroutineScope

class RClosure25(private val folder: Folder) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MediaComponents.driveManager().addFolder(folder)
    }
}
