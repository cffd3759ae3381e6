/*
 * Holds an id, a path, an optional extentId1 and a list of drive file entries.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.drive.model.SimpleDriveFile

data class SimpleDriveFileData(
    val fid: String,
    val path: String,
    val extentId1: String?,
    val simpleDriveFiles: List<SimpleDriveFile>
)
