/*
 * Creates every FileNode from a path string as a LocalFile, whatever the path.
 */
package com.norvitix.puremusic.media.util

object FileNodeFactory {
    /**
     * 统一入口：返回 LocalFile
     */
    fun create(path: String): FileNode {
        return LocalFile(path)
    }
}
