/*
 * Maps an album id to one song id, stored as an 8-byte long in a file named after the album under
 * rootDir and mirrored in an in-memory map. saveAlbumImage writes the file and updates the map
 * only if the write succeeded. readId checks the map first, then reads the file and remembers the
 * value.
 */
package com.norvitix.puremusic.media.util

import io.github.aakira.napier.Napier
import java.io.IOException
import okio.FileSystem
import okio.Path.Companion.toPath
import okio.buffer

class AlbumImageCache(
    val rootDir: String,
) {

    /**
     * Keys are album ids as strings. The map is filled by successful saves and by file reads, and
     * nothing here removes entries.
     */
    private val cache: HashMap<String, Long> = hashMapOf()

    fun exists(id: String): Boolean  {
        // The id is appended directly to rootDir with no separator, so rootDir must end with one.
        return FileSystem.SYSTEM.exists("$rootDir$id".toPath())
    }

    fun saveAlbumImage(albumId: Long, songId: Long) {
        val dir1 = LocalFile(rootDir)
        if (!dir1.exists()) {
            dir1.createDirectories()
        }
        val dest = LocalFile("$rootDir$albumId")
        // A failed write yields false, so the map never holds a value that is not on disk.
        val success = try {
            FileSystem.SYSTEM.sink(dest.getOkioPath()).buffer().use { sink ->
                sink.writeLong(songId)
            }
            true
        } catch (e: IOException) {
            false
        }
        if (success) {
            cache[albumId.toString()] = songId
            Napier.d("save album image album $albumId song $songId")
        }
    }

    fun readId(albumId: String): Long?  {
        cache[albumId]?.let {
            return it
        }
        val path = LocalFile("$rootDir$albumId")
        return if (path.exists()) {
            try {
                // Reads back the 8 bytes written by saveAlbumImage. A shorter or unreadable file
                // throws, which the catch turns into null.
                FileSystem.SYSTEM.source(path.getOkioPath()).buffer().use { source ->
                    val id = source.readLong()
                    cache[albumId] = id
                    id
                }
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

}
