package com.norvitix.puremusic.drive.model

/**
 * One audio file found while scanning a drive folder: its stable key (folder, path and modified
 * time), name, times, play URL, size, the folder it belongs to, its path and the drive's own id.
 */
data class DriveFile(
    val key: String,
    val name: String,
    val createTime: Long,
    val modifiedTime: Long,
    val url: String?,
    val size: Long,
    val folderId: Long,
    val folderName: String,
    val parentPath: String,
    val fileId: String,
    val isFolder: Boolean
)
