/*
 * Listens for drive files announced through the root component's preDownload and hands each file's
 * path to a MessageListener, either directly or after copying the file into the app cache
 * directory. The handler keeps one subscription: each observe call disposes the previous one
 * first. With a null root component no subscription is made and the listener is never called.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent
import com.norvitix.puremusic.media.compose.feature.root.DriveFileListener
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.io.files.SystemPathSeparator
import okio.FileSystem
import okio.Path.Companion.toPath

class DriveFileHandler(
    private val rootComponent: RootComponent?
) {

    companion object {
        // Copies the selected file into the app's directory and reports the copy's path on the main thread.
        private fun copyFile(
            handler: DriveFileHandler,
            path: String,
            listener: MessageListener
        ) {
            // GlobalScope ties the copy to no lifecycle, so it finishes even after the
            // subscription is disposed.
            GlobalScope.launch(Dispatchers.Default) {
                val sourcePath = path.toPath()
                // Only the source's file name is kept, so two sources with the same name map to
                // the same target.
                val targetPath = AppPaths.cacheDirectory() + SystemPathSeparator + sourcePath.name
                FileSystem.SYSTEM.copy(sourcePath, targetPath.toPath())
                withContext(Dispatchers.Main) {
                    listener.onMessage(targetPath)
                }
            }
        }
    }

    private var subscription: DefaultRootComponent.Subscription? = null

    fun observeDriveFile(listener: MessageListener) {
        subscription?.dispose()
        // These arguments match observeAndCopyDriveFile's except the fifth, which is true here and
        // false there.
        subscription = rootComponent?.preDownload(
            -1L, null, 1, null, true,
            object :
                DriveFileListener {
                override fun accept(obj: Any) {
                    if (obj is SimpleDriveFile) {
                        listener.onMessage(obj.filePath)
                    }
                }
            }
        )
    }

    fun observeAndCopyDriveFile(listener: MessageListener) {
        subscription?.dispose()
        subscription = rootComponent?.preDownload(
            -1L, null, 1, null, false,
            object :
            DriveFileListener {
            override fun accept(obj: Any) {
                if (obj is SimpleDriveFile) {
                    copyFile(this@DriveFileHandler, obj.filePath, listener)
                }
            }
        })
    }

}
