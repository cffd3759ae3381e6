package com.norvitix.puremusic.media.util

import okio.Path

/**
 * 文件抽象接口
 * 定义了所有文件操作的基本行为
 */
interface FileNode {
    val name: String
    val path: String
    val parent: FileNode?

    fun isChildOf(other: FileNode): Boolean
    fun delete()

    fun exists(): Boolean
    fun createDirectories(): Boolean
    fun isDirectory(): Boolean
    fun listFiles(): Array<FileNode>?
    fun getSize(): Long
    /**
     * This exposes the node as an okio Path for okio-based file reads and writes.
     */
    fun getOkioPath(): Path
    fun getLastModified(): Long

    /** Creates this path as a folder with its missing parents. */
    fun mkdirs(): Boolean = createDirectories()
}
