/*
 * Suspend callable that uploads a song's file through the drive engine for its source type,
 * sending the session id and the current playback speed.
 */
package com.norvitix.puremusic.history

import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.playback.PlaybackController
import com.norvitix.puremusic.model.SongDetail

internal class SongFolderLambda(private val source: SongDetail, ) : suspend () -> Unit {
    /**
     * Captured at construction, so later invocations keep the session that was current then.
     */
    private val sessionId = RecordHelper.sessionId

    override suspend operator fun invoke() {
        // A missing folder, or an engine that isn't a DriveApi, ends the call without uploading.
        val folder = MediaComponents.instance.drive.getFolder(source.song.sourceId) ?: return
        val driveApi = DriveFactoryRegistry.getFactory(source.song.sourceType).createDriveEngine(folder) as? DriveApi ?: return
        driveApi.uploadFile(source.song.extendId, sessionId, PlaybackController.getSpeed())
    }
}
