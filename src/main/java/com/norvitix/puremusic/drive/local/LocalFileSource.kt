/*
 * Lists the local filesystem through the DriveService interface. createFolder is the only shown
 * entry that does work: it hands the optional folder to listDirectory and returns the listing with
 * no page token. An entry's fileId is its absolute path, so passing a returned entry back in as
 * the path lists that folder's contents. resolveFileLink always reports failure.
 */
package com.norvitix.puremusic.drive.local

import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.drivescan.HostOs
import com.norvitix.puremusic.media.compose.drivescan.OsType
import java.io.File
import java.io.IOException

class LocalFileSource: DriveService {

    /**
     * Always returns Result.failure with an IOException and touches no files, so callers must
     * handle the failure branch.
     */
    override suspend fun resolveFileLink(
        fileId: String,
        newName: String,
        path: String?
    ): Result<Unit> {
        return Result.failure(IOException("not support"))
    }

    /**
     * Despite its name, this returns a listing of path rather than creating anything. usePath,
     * prevSortId and pageToken are not read, and the null second element means there is never
     * another page.
     */
    override suspend fun createFolder(
        path: SimpleDriveFile?,
        usePath: Boolean,
        prevSortId: Int,
        pageToken: String?
    ): Pair<SimpleDriveFileData, String?> {
        return Pair(listDirectory(path, false), null)
    }

    /**
     * When isDataPathKey is true, only directories are kept. When it is false, files and
     * directories are both returned.
     */
    private fun listDirectory(path: SimpleDriveFile?, isDataPathKey:Boolean): SimpleDriveFileData {
        val os = HostOs.getOs()
        // Without a starting path, Windows and macOS list the filesystem roots; other systems start at the home directory
        var path = path?.fileId ?: if (os == OsType.Windows || os == OsType.MacOS) {
            // Root entries skip the sort applied to ordinary listings at the end, so they keep the
            // order File.listRoots gives.
            val fileRoots = File.listRoots()
            val fileList = mutableListOf<SimpleDriveFile>()
            fileRoots.forEach { file ->
                if (isDataPathKey) {
                    if (file.isDirectory) {
                        fileList.add(
                            SimpleDriveFile(
                                fileName = file.name.ifEmpty {
                                    // A root such as C:\ has an empty name, so its absolute path
                                    // is shown instead.
                                    file.absolutePath
                                },
                                createTime = file.lastModified(),
                                updateTime = file.lastModified(),
                                fileLength = file.length(),
                                fileId = file.absolutePath,
                                filePath = file.absolutePath,
                                isDirectory = file.isDirectory,
                                url = file.absolutePath
                            )
                        )
                    }
                } else {
                    // In this branch, root entries get 0 for both times instead of lastModified.
                    fileList.add(
                        SimpleDriveFile(
                            fileName = file.name.ifEmpty {
                                file.absolutePath
                            },
                            createTime = 0L,
                            updateTime = 0L,
                            fileLength = file.length(),
                            fileId = file.absolutePath,
                            filePath = file.absolutePath,
                            isDirectory = file.isDirectory,
                            url = file.absolutePath
                        )
                    )
                }
            }
            // Returning here leaves listDirectory entirely, and "/" stands for the virtual root
            // level that holds the drive roots.
            return SimpleDriveFileData(
                fid = "/",
                path = "/",
                extentId1 = null,
                simpleDriveFiles = fileList
            )
        } else {
            // The home directory is used when no path was given and the host is neither Windows
            // nor macOS.
            System.getProperty("user.home")
        }

        val dir = File(path)
        // listFiles returns null when the path is not a readable directory, so an invalid or
        // missing fileId produces an empty listing rather than an exception.
        val files = dir.listFiles()
        val fileList = mutableListOf<SimpleDriveFile>()
        files?.forEach { file ->
            if (isDataPathKey) {
                if (file.isDirectory) {
                    fileList.add(
                        SimpleDriveFile(
                            fileName = file.name,
                            createTime = file.lastModified(),
                            updateTime = file.lastModified(),
                            fileLength = file.length(),
                            fileId = file.absolutePath,
                            filePath = file.absolutePath,
                            isDirectory = file.isDirectory,
                            url = file.absolutePath
                        )
                    )
                }
            } else {
                fileList.add(
                    SimpleDriveFile(
                        fileName = file.name,
                        createTime = file.lastModified(),
                        updateTime = file.lastModified(),
                        fileLength = file.length(),
                        fileId = file.absolutePath,
                        filePath = file.absolutePath,
                        isDirectory = file.isDirectory,
                        url = file.absolutePath
                    )
                )
            }
        }
        // The sort puts directories first because false sorts before true, then orders by name
        // with case-sensitive String ordering. For example, directory "b", file "a.mp3" and
        // directory "A" come out as A, b, a.mp3.
        return SimpleDriveFileData(
            fid = dir.absolutePath,
            path = dir.absolutePath,
            extentId1 = null,
            simpleDriveFiles = fileList.sortedWith(compareBy<SimpleDriveFile> { !it.isDirectory }.thenBy { it.fileName })
        )
    }
}
