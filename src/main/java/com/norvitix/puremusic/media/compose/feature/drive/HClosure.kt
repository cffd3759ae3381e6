/*
 * Click handler for one drive entry: a file starts playback through the component's queue speaker
 * with the last played song and queue flags, while a folder opens only when the queue is not
 * random.
 */
package com.norvitix.puremusic.media.compose.feature.drive

import com.norvitix.puremusic.drive.model.SimpleDriveFile

internal class HClosure(
    private val file: SimpleDriveFile,
    private val viewModel: DriveFilesComponent
) : () -> Unit {

    override fun invoke() {
        if (file.isFile) {
            viewModel.playQueueSpeaker.play(
                context = viewModel.android,
                song = file,
                lastPlayedSong = viewModel.lastPlayed,
                popQueue = viewModel.popQueue,
                isRandomQueue = viewModel.isRandomQueue
            )
        } else if (!viewModel.isRandomQueue) {
            viewModel.navigateToFolder(file)
        }
    }

}
