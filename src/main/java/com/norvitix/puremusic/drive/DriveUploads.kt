package com.norvitix.puremusic.drive

/**
 * What a drive answers when a whole file has been uploaded through [DriveApi.uploadFile]: the id
 * the drive gave the file and its name there.
 */
data class DriveFileUpload(
    val fileId: String,
    val name: String
)

/**
 * One part of a chunked upload ([DriveApi.uploadFileChunk], [DriveApi.resumeFileChunk]): the
 * upload session id and the index of the chunk the drive accepted.
 */
data class UploadChunk(
    val uploadId: String,
    val chunkIndex: Long
)

/**
 * One byte range of a ranged upload ([DriveApi.uploadFileRange], [DriveApi.resumeFileRange]): where
 * the next range starts and whether the drive has the whole file.
 */
data class UploadRange(
    val nextStart: Long,
    val isComplete: Boolean
)
