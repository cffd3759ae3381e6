/*
 * Suspend function object that copies bitrate, sample rate and MIME type from native metadata into
 * the given song's stored record.
 */
package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.compose.drivescan.DriveFolderScanner
import kotlinx.coroutines.CoroutineScope

internal class SongMetadataSaveLambda(
    private val song: Song,
    private val songInfo: NativeMediaMetadata
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Bitrate and sample rate are passed as their string forms, while the MIME type is passed
        // through unchanged.
        DriveFolderScanner.updateSongRecord(
            song,
            bitRate = songInfo.bitrate.toString(),
            sampleRate = songInfo.sampleRate.toString(),
            mimeType = songInfo.mimeType
        )
    }
}
