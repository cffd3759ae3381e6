package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.media.compose.drive.ComnHitDialogState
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
 * 单次同步过程中的进度回调，将扫描进度推送给 [ComnHitDialogState]
 * 并派发到 [EventBus]。
 */
class SettingSyncComponent(
    val syncId: Long,
    val folderController: RootComponent,
    val rootComponent: DefaultRootComponent.AuthSession,
) : ScanReporter() {

    private fun postStatus(text: String) {
        // Throws if no dialog is shown or it is not a ComnHitDialogState, so progress must only be
        // reported while that dialog is open.
        val dialogState = rootComponent.dialog()!! as ComnHitDialogState
        // Scanner callbacks may arrive off the main thread; the UI state and bus post are switched
        // to Main.
        GlobalScope.launch(Dispatchers.Main) {
            dialogState.message().value = text
            EventBus.post("EVENT_SYNC_DATA", text)
        }
    }

    override fun onMessage(progress: String) {
        postStatus(progress)
    }

    override fun onProgress(totalSize: Int, progress: Int?) {
        val base = StringResources.resolveString(Res.StringRes.scanFilesSize)
        val progressStr = buildString {
            append("$base$totalSize")
            // A null or zero percentage is left off, so the text shows only the base and total,
            // e.g. total 120 at 35 gives "<base>120 35%".
            if (progress != null && progress > 0) {
                append(" $progress%")
            }
        }
        postStatus(progressStr)
    }

    override fun onFinished() {
        GlobalScope.launch(Dispatchers.Main) {
            // Refreshes the folder list before posting the finish event, so listeners see the
            // updated configuration.
            folderController.refresh(rootComponent.config())
            EventBus.post("EVENT_SYNC_DATA_FINISH", syncId)
        }
    }

    override fun onStart() {
        GlobalScope.launch(Dispatchers.Main) {
            EventBus.post("EVENT_SYNC_DATA_START", syncId)
        }
    }
}
