/*
 * Declares three folder-list actions that the screen can trigger: folder click, play all and
 * refresh.
 */
package com.norvitix.puremusic.media.compose.feature.main.albums

interface FolderListCallbacks {
    fun onFolderClick()
    fun onPlayAll()
    fun onRefresh()
}
