package com.norvitix.puremusic.util

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.UploadRequest
import com.norvitix.puremusic.media.MediaComponents

/**
 * Returns null only when the folder or request url is unavailable and the song's path is also
 * null; otherwise a non-empty request url wins over the path.
 */
object DownloadUrlResolver {
    // Falls back to the song's own path when the folder or a non-empty request url is unavailable.
    suspend fun resolveDownloadUrl(song: Song): String? =
        MediaComponents.DriveHolder.drive
            .getFolder(song.sourceId)
            ?.let { folder ->
                DriveFactoryRegistry.getFactory(song.sourceType)
                    .getRequestInfo(folder, song.url)
                    .getOrNull()
                    .let { it as? UploadRequest }
                    ?.url
                    ?.ifEmpty { null }
            }
            ?: song.path
}
