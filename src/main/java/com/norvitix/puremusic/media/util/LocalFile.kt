/*
 * Wraps an okio Path as a FileNode on the system file system. It answers size, type, timestamps
 * and listings from okio metadata, and moves, deletes or creates directories in place. Parent and
 * children are built as new LocalFile instances from their paths, each with its own metadata
 * cache. isDirectory and getLastModified reuse metadata read once per instance, while getSize
 * reads it afresh on each call.
 */
package com.norvitix.puremusic.media.util

import io.ktor.utils.io.core.toByteArray
import okio.FileMetadata
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath
import okio.buffer

class LocalFile private constructor(private val file: Path) : FileNode {

    private val fileSystem = FileSystem.SYSTEM

    /**
     * This is filled on the first getMetadata call and kept for the rest of the instance's life.
     */
    private var metadataCache: FileMetadata? = null

    constructor(absPath: String): this(absPath.toPath())

    fun getPath2(): Path {
        return file
    }

    override val name: String
        get() = file.name

    override val path: String
        get() = file.toString()

    override val parent: FileNode?
        get() = file.parent?.let {
            LocalFile(it)
        }

    // 路径不存在时返回 0
    override fun getSize(): Long {
        return if (exists()) {
            // okio may report no size, which maps to 0.
            fileSystem.metadata(file).size ?: 0
        } else 0L
    }

    // 将当前路径移动到目标节点的路径
    override fun isChildOf(target: FileNode): Boolean {
        fileSystem.atomicMove(file, target.path.toPath())
        return true
    }

    override fun delete() {
        fileSystem.delete(file)
    }

    // 路径是否存在
    override fun exists(): Boolean {
        return fileSystem.exists(file)
    }

    // 创建目录（含父目录）
    override fun createDirectories(): Boolean {
        fileSystem.createDirectories(file)
        return true
    }

    override fun getOkioPath(): Path {
        return file
    }

    // 路径存在且是目录
    override fun isDirectory(): Boolean {
        return if (exists()) {
            // getMetadata can still throw if the path vanishes after the exists check, and any
            // exception then counts as not a directory.
            try {
                getMetadata().isDirectory
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
    }

    private fun getMetadata(): FileMetadata {
        if (metadataCache == null) {
            metadataCache = fileSystem.metadata(file)
        }
        return metadataCache!!
    }

    override fun getLastModified(): Long {
        // This falls back from modification time to creation time, then to 0. It is not guarded by
        // exists, so a missing path makes getMetadata throw.
        return getMetadata().lastModifiedAtMillis ?: getMetadata().createdAtMillis ?: 0
    }

    override fun listFiles(): Array<FileNode>? {
        // listOrNull yields null for a missing path or a non-directory, so callers get null rather
        // than an exception.
        return fileSystem.listOrNull(file)?.let { paths ->
            Array<FileNode>(paths.size) {
                LocalFile(paths[it])
            }
        }
    }

    // 写入空内容，已存在的文件会被清空
    fun createEmptyFile(): Boolean {
        val sink = fileSystem.sink(file, false).buffer()
        sink.write("".toByteArray(Charsets.UTF_8))
        sink.close()
        return true
    }
}
