/*
 * Reports one folder's scan to the event bus and lets a pending delete of that folder cancel the
 * scan. Progress and messages become EVENT_SYNC_DATA posts; onStart posts EVENT_SYNC_DATA_START
 * and subscribes to EVENT_FOLDER_DELETE_PRE, and onFinished posts EVENT_SYNC_DATA_FINISH and
 * unsubscribes. Every post is launched on the main dispatcher, so it reaches the bus after the
 * callback returns.
 */
package com.norvitix.puremusic.media.compose.feature.setting.folder

import com.norvitix.puremusic.drive.ScanReporter
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.scanFilesSize
import io.github.aakira.napier.Napier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SyncBackgroundScanCallback(val folderId: Long) : ScanReporter(), EventListener {

    companion object {}

    override fun onProgress(count: Int, progress: Int?) {
        // Count 40 with progress 55 gives the scanFilesSize text, then "40 55%"; a null or zero
        // progress leaves just "40".
        var message = StringResources.resolveString(Res.string.scanFilesSize) + count
        if (progress != null && progress > 0) {
            message += " $progress%"
        }
        GlobalScope.launch(Dispatchers.Main) {
            EventBus.post("EVENT_SYNC_DATA", message)
        }
    }

    override fun onMessage(s: String) {
        GlobalScope.launch(Dispatchers.Main) {
            EventBus.post("EVENT_SYNC_DATA", s)
            // Messages also go to the background key, which progress updates never use.
            EventBus.post("EVENT_SYNC_DATA_BACKGROUND", s)
        }
    }

    override fun onFinished() {
        GlobalScope.launch(Dispatchers.Main) {
            EventBus.post("EVENT_SYNC_DATA_FINISH", folderId)
            EventBus.removeListener("EVENT_FOLDER_DELETE_PRE", this@SyncBackgroundScanCallback)
        }
    }

    override fun onStart() {
        GlobalScope.launch(Dispatchers.Main) {
            EventBus.post("EVENT_SYNC_DATA_START", folderId)
            EventBus.addListener("EVENT_FOLDER_DELETE_PRE", this@SyncBackgroundScanCallback)
        }
    }

    override fun onEvent(key: String, value: Any?) {
        // Only a Long id equal to folderId cancels the scan; other values are ignored.
        if (key == "EVENT_FOLDER_DELETE_PRE" && value is Long) {
            if (value == folderId) {
                Napier.d("cancel sync $folderId", tag = "SyncBackgroundScanCallback")
                cancel()
            }
        }
    }
}
