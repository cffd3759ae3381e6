package com.norvitix.puremusic.drive

import com.norvitix.puremusic.media.compose.feature.root.RootComponent

/**
 * Receives the root component and codeId once a drive selection completes.
 */
interface DriveSelectionCallback {
    suspend fun onResult(root: RootComponent, codeId: String): Any?
}
