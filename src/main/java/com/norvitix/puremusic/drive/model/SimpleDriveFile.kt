/*
 * Serializable drive entry, file or directory, with timestamps, size, path, id and URL.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * Decoding requires every field except extendId1, which defaults to null.
 */
@Serializable
public class SimpleDriveFile(
    public val fileName: String,
    public val createTime: Long,
    public val updateTime: Long,
    public val fileLength: Long,
    public val filePath: String,
    public val fileId: String,
    public val isDirectory: Boolean,
    public val url: String,
    public val extendId1: String? = null
) {
    public companion object
}
