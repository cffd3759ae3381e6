package com.norvitix.puremusic.drive

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.model.PlaylistResponse
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.util.LocalFile

/**
 * A drive backend that can also scan, managing files, playlists and uploads, with every failure
 * returned inside Result.
 */
interface DriveApi: DriveEngine {
    suspend fun getFile(id: String): Result<SimpleDriveFile>

    suspend fun listPlaylists(): Result<List<PlaylistResponse>>

    suspend fun deleteFile(id: String): Result<String>

    suspend fun getDownloadLink(id: String): Result<PlaylistCreateResult>

    suspend fun createPlaylist(name: String, description: String): Result<PlaylistCreateResult>

    suspend fun renamePlaylist(id: String, newName: String): Result<Unit>

    suspend fun deletePlaylist(id: String): Result<Unit>

    suspend fun addSongToPlaylist(song: Song, file: LocalFile): Result<Unit>

    suspend fun uploadFile(name: String, path: String, rate: Float): Result<DriveFileUpload?>

    /**
     * Resumes a chunked upload at chunkIndex, while uploadFileChunk sends a chunk fresh.
     */
    suspend fun resumeFileChunk(name: String, path: String, rate: Float, chunkIndex: Long): Result<UploadChunk?>

    suspend fun uploadFileChunk(name:String, path: String, rate: Float, chunkIndex: Long): Result<UploadChunk?>

    /**
     * isLast marks the final range, and start is the byte offset where this range begins.
     */
    suspend fun uploadFileRange(name: String, path: String, rate: Float, isLast: Boolean, start: Long): Result<UploadRange?>

    suspend fun resumeFileRange(name: String, path: String, rate: Float, isLast: Boolean, start: Long): Result<UploadRange?>

    /**
     * Pairs the playlist id assigned by the server with the local row id.
     */
    data class PlaylistCreateResult(
        val serverId: String,
        val localPlaylistId: Long,
    )
}
