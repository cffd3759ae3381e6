/*
 * Three callbacks with no arguments that MediaStateCollector calls to drive a folder screen's
 * content.
 */
package com.norvitix.puremusic.media.compose.feature.main.folders

interface FolderActions {
    fun pauseContent()
    fun stopContent()
    fun startContent()
}
