/*
 * Receives scan output: songs, folders given by parent and id, a flush step, a final finish call
 * and errors.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.drive.model.MediaInfoWrapper

interface ScanSink {

    suspend fun saveSong(song: MediaInfoWrapper): Result<Unit>
    suspend fun createFolder(parentId: Long, id: Long, name: String?): Result<Unit>
    suspend fun flush(): Result<Unit>
    fun finish(): Unit?
    suspend fun onError(e: Exception): Result<Unit>

}
