/*
 * Builds a temporary folder with two files and one subfolder. It lists the folder through the
 * drives of types 1 and 14 and checks the order, the path and that no next link is returned. It
 * then checks that renaming reports a failure. The folder is deleted in finally whatever the
 * outcome.
 */
package com.norvitix.puremusic.drive.local

import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/**
 * A local folder (drive types 1 and 14) browsed the way the folder picker does it, through
 * `DriveService.createDrive`: folders first, then files, each by name, in one page.
 */
class LocalFileSourceTest {
    @Test
    fun `a local folder lists its subfolders first, then its files by name`() = runBlocking {
        val dir = Files.createTempDirectory("local").toFile()
        try {
            File(dir, "b.mp3").writeText("b")
            File(dir, "a.mp3").writeText("a")
            File(dir, "Zed").mkdir()
            // The start entry uses the folder's absolute path for each of its path fields.
            val start = SimpleDriveFile(dir.name, 0, 0, 0, dir.absolutePath, dir.absolutePath, true, dir.absolutePath)
            for (type in listOf(1, 14)) {
                // createDrive returns a general drive type, so the listing pair is cast. The page
                // size passed is 0, yet the whole folder arrives in one page with a null next
                // link.
                @Suppress("UNCHECKED_CAST")
                val (listing, next) = DriveService.createDrive(0, type, null)
                    .createFolder(start, false, 0, null) as Pair<SimpleDriveFileData, String?>
                // Zed was created last yet is listed first.
                assertEquals(listOf("Zed", "a.mp3", "b.mp3"), listing.simpleDriveFiles.map { it.fileName })
                assertEquals(dir.absolutePath, listing.path)
                assertEquals(null, next)
            }
            // Renaming is not offered for local files: a failed result, not an exception.
            val rename = DriveService.createDrive(0, 1, null).resolveFileLink(File(dir, "a.mp3").path, "c.mp3", null)
            // The result is cast to Result and checked for failure; no exception escapes the call.
            assertTrue((rename as Result<*>).isFailure)
        } finally {
            dir.deleteRecursively()
        }
    }
}
