/*
 * Declares the suspend operations a drive backend offers beyond scanning: starring and unstarring,
 * a login check, playlist management, and file uploads as whole files, chunks or byte ranges. Most
 * calls wrap their outcome in a Result, so failures come back as values, while the upload calls
 * return Any? or nothing.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.util.LocalFile

interface DriveApi: DriveEngine {
    suspend fun star(id: String): Result<String?>

    suspend fun checkLogin(): Result<String>

    suspend fun unstar(id: String): Result<String?>

    suspend fun createPlaylist(name: String): Result<PlaylistCreateResult>

    suspend fun createPlaylist(name: String, description: String): Result<Any>

    suspend fun renamePlaylist(id: String, newName: String): Result<String>

    suspend fun deletePlaylist(id: String): Result<String>

    suspend fun removeSongFromPlaylist(playlistId: String, songId: String): Result<String>

    suspend fun addSongToPlaylist(song: Song, file: LocalFile): Any?

    suspend fun uploadFile(name: String, path: String, rate: Float): Any?

    suspend fun resumeFileChunk(name: String, path: String, rate: Float, chunkIndex: Long)

    suspend fun uploadFileChunk(name:String, path: String, rate: Float, chunkIndex: Long)

    suspend fun uploadFileRange(name: String, path: String, rate: Float, isLast: Boolean, start: Long)

    suspend fun resumeFileRange(name: String, path: String, rate: Float, isLast: Boolean, start: Long)

    /**
     * Pairs the playlist id the server returns with the local numeric playlist id, as given by the
     * single-argument createPlaylist.
     */
    data class PlaylistCreateResult(
        val serverId: String,
        val localPlaylistId: Long,
    )
}
