/*
 * Gives the address a Dropbox song is stored under, by delegating to
 * DropboxDriveEngine.downloadUrl with the file id and source id.
 */
package com.norvitix.puremusic.drive.dropbox

/**
 * The address under which a Dropbox file is fetched: the content download of the file id, with the
 * source id that tells whose token to send.
 */
object DriveFileIds {
    fun create(fileId: String, sourceId: Long): String = DropboxDriveEngine.downloadUrl(fileId, sourceId)
}
