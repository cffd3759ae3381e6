/*
 * Copies every regular file from a zip archive into outputDir, keeping its relative path and
 * creating parent directories as needed. The archive is opened as an okio FileSystem, its entries
 * are listed recursively from the root, and each one is streamed to a file on the system file
 * system. Entries whose normalized path is absolute or starts with ".." are skipped.
 */
package com.norvitix.puremusic.media.util

import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer
import okio.openZip

object ZipExtractor {

    /**
     * 把 zip 内的所有普通文件按相对路径解压到 outputDir 下。
     */
    fun extractZip(zipFile: Path, outputDir: Path) {
        val zipFileSys: FileSystem = FileSystem.SYSTEM.openZip(zipFile)
        val fileSystem: FileSystem = FileSystem.SYSTEM

        fun isRegularFile(path: Path): Boolean {
            return zipFileSys.metadata(path).isRegularFile
        }

        // Directory entries are dropped. The list is built completely before any file is written.
        val files = zipFileSys.listRecursively("/".toPath()).filter { ::isRegularFile.invoke(it) }.toList()
        files.forEach { zipPath ->
            val relativePath = zipPath.toString().trimStart('/')
            val normalizedRelative: Path = relativePath.toPath(normalize = true)
            // "a/../b" normalizes to "b" and is extracted. "../x" and "a/../../x" both begin with
            // ".." and are skipped.
            if (normalizedRelative.isAbsolute || normalizedRelative.segments.firstOrNull() == "..") {
                return@forEach
            }
            // An existing file at the output path is overwritten by the sink below.
            zipFileSys.source(zipPath).buffer().use { source ->
                val outputPath: Path = outputDir.resolve(normalizedRelative)
                // Ensure the directory exists
                outputPath.parent?.let { parentDir ->
                    fileSystem.createDirectories(parentDir)
                }
                // Write the file's content to the output path
                fileSystem.sink(outputPath).buffer().use { sink ->
                    val bytesWritten = sink.writeAll(source)
                    // Prints one line per extracted file to standard output.
                    println("Unzipped: $relativePath to $outputPath; $bytesWritten bytes written")
                }
            }
        }
    }


}
