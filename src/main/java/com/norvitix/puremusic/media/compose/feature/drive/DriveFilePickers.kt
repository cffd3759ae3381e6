/*
 * Shows the newest file picker that has not been dismissed as a drive file browser, with a stack
 * of opened folders per picker. Each folder level gets its own lifecycle and DriveFilesComponent,
 * destroyed when the level leaves composition. The browser's selection callback either descends
 * into a folder or reports the pick to the root by the picker's id.
 */
package com.norvitix.puremusic.media.compose.feature.drive

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import com.arkivanov.decompose.DefaultComponentContext
import com.arkivanov.decompose.extensions.compose.subscribeAsState
import com.arkivanov.essenty.lifecycle.LifecycleRegistry
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.resume
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.feature.root.DefaultRootComponent

/**
 * The root's open file pickers ([DefaultRootComponent.filePickers], one per live picker
 * subscription): the newest is drawn as the drive file browser. A folder opens one level deeper,
 * a file is picked, and the browser's confirm picks the folder shown (a drive's root has no name); the pick goes to the
 * picker's subscription through [DefaultRootComponent.onFilePicked]. Back goes up a level, then
 * leaves the picker.
 */
@Composable
fun DriveFilePickers(root: DefaultRootComponent) {
    val pickers by root.filePickers.subscribeAsState()
    // Pickers left through the back arrow stay hidden until their requester closes them.
    val dismissed = remember { mutableStateListOf<Int>() }
    // With no picker left, nothing is drawn; dismissing a newer picker uncovers the next older
    // one.
    val request = pickers.lastOrNull { it.id !in dismissed } ?: return
    key(request.id) {
        // The stack starts at the requested folder, which may be null for a drive's root;
        // key(request.id) gives each picker its own stack.
        val levels = remember { mutableStateListOf<SimpleDriveFile?>(request.file) }
        val folder = levels.last()
        // A new stack depth recreates the lifecycle and component, and the DisposableEffect
        // destroys the previous level's lifecycle.
        key(levels.size) {
            val lifecycle = remember { LifecycleRegistry().apply { resume() } }
            DisposableEffect(Unit) { onDispose { lifecycle.destroy() } }
            val component = remember {
                // A directory is entered only if it has a name and differs from the folder shown.
                // The confirm passes the shown folder itself, so its path matches and it is
                // picked.
                DriveFilesComponent(
                    request.type, request.driveId, request.extra, folder, root, false,
                    DefaultComponentContext(lifecycle),
                ) { file ->
                    if (file.isDirectory && file.fileName.isNotEmpty() && file.filePath != folder?.filePath) levels.add(file)
                    else root.onFilePicked(request.id, file)
                }
            }
            DriveFilesContent(component) {
                if (levels.size > 1) levels.removeAt(levels.size - 1) else dismissed.add(request.id)
            }
        }
    }
}
