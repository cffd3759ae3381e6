package com.norvitix.puremusic.drive.local

import com.norvitix.puremusic.drive.DriveService
import com.norvitix.puremusic.drive.SimpleDriveFileData
import com.norvitix.puremusic.drive.model.SimpleDriveFile
import com.norvitix.puremusic.media.compose.drivescan.HostOs
import com.norvitix.puremusic.media.compose.drivescan.OsType
import java.io.File
import java.io.IOException

/**
 * Exposes the local filesystem through DriveService, using absolute paths as file ids.
 */
class LocalFileSource: DriveService {

    override suspend fun rename(
        fileId: String,
        newName: String,
        path: String?
    ): Result<Unit> {
        // Renaming always fails here; callers get a failed Result rather than a thrown exception.
        return Result.failure(IOException("not support"))
    }

    override suspend fun listFiles2(
        path: SimpleDriveFile?,
        usePath: Boolean,
        prevSortId: Int,
        pageToken: String?
    ): Pair<SimpleDriveFileData, String?> {
        // Every listing is complete in one call, so the page token is always null and prevSortId
        // and usePath are ignored.
        return Pair(listDirectory(path, false), null)
    }

    private fun listDirectory(path: SimpleDriveFile?, isDataPathKey:Boolean): SimpleDriveFileData {
        val os = HostOs.getOs()
        // Without a starting path, Windows and macOS list the filesystem roots; other systems start at the home directory
        var path = path?.id ?: if (os == OsType.Windows || os == OsType.MacOS) {
            val fileRoots = File.listRoots()
            val fileList = mutableListOf<SimpleDriveFile>()
            fileRoots.forEach { file ->
                if (isDataPathKey) {
                    if (file.isDirectory) {
                        // With isDataPathKey set, only roots that are directories are kept, so
                        // unmounted or unreadable drives drop out.
                        fileList.add(
                            SimpleDriveFile(
                                name = file.name.ifEmpty {
                                    file.absolutePath
                                },
                                createdTime = file.lastModified(),
                                modifiedTime = file.lastModified(),
                                size = file.length(),
                                id = file.absolutePath,
                                path = file.absolutePath,
                                isFolder = file.isDirectory,
                                dataPath = file.absolutePath
                            )
                        )
                    }
                } else {
                    fileList.add(
                        SimpleDriveFile(
                            name = file.name.ifEmpty {
                                file.absolutePath
                            },
                            createdTime = 0L,
                            modifiedTime = 0L,
                            size = file.length(),
                            id = file.absolutePath,
                            path = file.absolutePath,
                            isFolder = file.isDirectory,
                            dataPath = file.absolutePath
                        )
                    )
                }
            }
            // The root listing returns early with "/" as its path and is left unsorted, in the
            // order File.listRoots() gives.
            return SimpleDriveFileData(
                currentPath = "/",
                dataPath = "/",
                nextPageToken = null,
                files = fileList
            )
        } else {
            System.getProperty("user.home")
        }

        // A path that names no readable directory makes listFiles() return null, which yields an
        // empty listing rather than an error.
        val dir = File(path)
        val files = dir.listFiles()
        val fileList = mutableListOf<SimpleDriveFile>()
        files?.forEach { file ->
            if (isDataPathKey) {
                if (file.isDirectory) {
                    fileList.add(
                        SimpleDriveFile(
                            name = file.name,
                            createdTime = file.lastModified(),
                            modifiedTime = file.lastModified(),
                            size = file.length(),
                            id = file.absolutePath,
                            path = file.absolutePath,
                            isFolder = file.isDirectory,
                            dataPath = file.absolutePath
                        )
                    )
                }
            } else {
                fileList.add(
                    SimpleDriveFile(
                        name = file.name,
                        createdTime = file.lastModified(),
                        modifiedTime = file.lastModified(),
                        size = file.length(),
                        id = file.absolutePath,
                        path = file.absolutePath,
                        isFolder = file.isDirectory,
                        dataPath = file.absolutePath
                    )
                )
            }
        }
        return SimpleDriveFileData(
            currentPath = dir.absolutePath,
            dataPath = dir.absolutePath,
            nextPageToken = null,
            files = fileList.sortedWith(compareBy<SimpleDriveFile> { !it.isFolder }.thenBy { it.name })
        )
    }
}
