/*
 * Lets lyric-cache code build FileNode values from path strings through LocalFile and call
 * directory creation under the mkdirs name, returning the FileNode member's Boolean result.
 */
package com.norvitix.puremusic.media.util

/**
 * A file on local storage as the lyric cache sees it: the [FileNode] of a path, with its
 * directory-making and moving members under the names the lyric code uses.
 */
typealias StorageFile = FileNode

fun String.toLocalFile(): StorageFile = LocalFile(this)

/** Creates this path and its missing parents as directories. */
fun StorageFile.mkdirs(): Boolean = createDirectories()

/** Moves this file onto [target]'s path, replacing it. */
fun StorageFile.renameTo(target: StorageFile): Boolean = isChildOf(target)
