/*
 * Forwards one sync's scan callbacks to the UI: message and progress texts go through postStatus,
 * which on the main dispatcher updates the dialog with rootComponent.id and posts EVENT_SYNC_DATA.
 * Start and finish post their own events carrying syncId, and each callback launches its own
 * GlobalScope coroutine.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.scanFilesSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 单次同步过程中的进度回调，将扫描进度推送给同步对话框
 * 并派发到 [EventBus]。
 */
class SettingSyncComponent(
    val syncId: Long,
    val folderController: RootComponent,
    val rootComponent: DefaultRootComponent.AuthSession,
) : ScanReporter() {

    private fun postStatus(text: String) {
        // The sync dialog's message shows the progress while that dialog is open.
        val root = folderController as DefaultRootComponent
        GlobalScope.launch(Dispatchers.Main) {
            root.updateDialogMessage(rootComponent.id, text)
            EventBus.post("EVENT_SYNC_DATA", text)
        }
    }

    override fun onMessage(progress: String) {
        postStatus(progress)
    }

    override fun onProgress(totalSize: Int, progress: Int?) {
        val base = StringResources.resolveString(Res.string.scanFilesSize)
        val progressStr = buildString {
            // No separator follows base, and the percent part is added only for a positive
            // progress: totalSize 120 with progress 45 yields base plus "120 45%", while null or 0
            // yields base plus "120".
            append("$base$totalSize")
            if (progress != null && progress > 0) {
                append(" $progress%")
            }
        }
        postStatus(progressStr)
    }

    override fun onFinished() {
        GlobalScope.launch(Dispatchers.Main) {
            // Closes the sync dialog before posting the finish event, on which the folder list
            // recounts the folder's songs.
            folderController.dismissDialog(rootComponent.id)
            EventBus.post("EVENT_SYNC_DATA_FINISH", syncId)
        }
    }

    override fun onStart() {
        GlobalScope.launch(Dispatchers.Main) {
            EventBus.post("EVENT_SYNC_DATA_START", syncId)
        }
    }
}
