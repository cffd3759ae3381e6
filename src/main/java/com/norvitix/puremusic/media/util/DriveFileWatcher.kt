/*
 * Waits for one drive event through the root component's preDownload and, for a SimpleDriveFile,
 * creates a folder record for its path. The record is created through drive factory 1 on a
 * background dispatcher and saved with FolderSettings on the main thread. Only one subscription is
 * held at a time. It is cancelled after the first event, so subscribe must be called again to
 * catch the next one.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DriveFileListener
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.setting.folder.FolderSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DriveFileWatcher {

    private var currentSubscription: DefaultRootComponent.Subscription? = null

    fun subscribe(root: RootComponent) {
        // Cancels any earlier subscription before replacing it, so two listeners never share the
        // field.
        currentSubscription?.cancel()
        currentSubscription = root.preDownload(
            -1L,
            null,
            1,
            null,
            true,
            object : DriveFileListener {
                override fun accept(event: Any) {
                    when (event) {
                        is SimpleDriveFile -> syncFile(root, event.filePath)
                    }
                    // Runs for every event, matching or not, so the listener reacts to exactly one
                    // event.
                    currentSubscription?.cancel()
                }
            },
        )
    }

    fun cancel() {
        // Only the subscription is cancelled. A syncFile already launched on GlobalScope keeps
        // running and can still save.
        currentSubscription?.cancel()
    }

    private fun syncFile(root: RootComponent, filePath: String) {
        // Runs off the main thread and only hops to Main for the save; a failed request is
        // skipped without saving.
        GlobalScope.launch(Dispatchers.Default) {
            // The path reaches createFolder only through the "filePath" entry of this map.
            val params = hashMapOf<String, String>()
            params["filePath"] = filePath
            val result: Result<Folder> = DriveFactoryRegistry.getFactory(1)
                .createFolder(Any(), null, params)
            withContext(Dispatchers.Main) {
                result.onSuccess { FolderSettings.save(root, it) }
            }

        }
    }

}
