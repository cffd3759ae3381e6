/*
 * Wraps a file on disk as a Ktor request body and reads all of its bytes into memory when they are
 * asked for.
 */
package com.norvitix.puremusic.drive

import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer

class FileContent(
    private val filePath: Path,
    override val contentType: ContentType? = null
): OutgoingContent.ByteArrayContent() {

    /**
     * Set once at construction, so the file must be readable then; a missing size becomes 0.
     */
    override val contentLength: Long = FileSystem.SYSTEM.metadata(filePath).size ?: 0L

    override fun bytes(): ByteArray {
        var bs: BufferedSource? = null
        try {
            bs = FileSystem.SYSTEM.source(filePath).buffer()
            return bs.readByteArray()
        } finally {
            bs?.close()
        }
    }
}
