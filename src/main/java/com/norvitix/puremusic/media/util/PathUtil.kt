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
