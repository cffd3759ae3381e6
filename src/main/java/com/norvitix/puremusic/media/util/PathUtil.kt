package com.norvitix.puremusic.media.util

import okio.Path

fun isRootPath(path: String): Boolean {
    // Matches "/" as well as the platform separator.
    return when (path) {
        "/", Path.DIRECTORY_SEPARATOR -> {
            true
        }

        else -> {
            false
        }
    }
}

/** The path helpers above under the name callers write PathUtil.x(...) with. */
object PathUtil {
    fun isRootPath(path: String): Boolean = com.norvitix.puremusic.media.util.isRootPath(path)
}
