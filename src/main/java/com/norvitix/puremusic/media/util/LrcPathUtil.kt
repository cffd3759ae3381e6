package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.db.model.Song

fun replaceExtensionWithLrc(song: Song): Any? {
    val url = song.url
    val lastDot = url.lastIndexOf(".")
    // Only the part after the last dot is replaced
    val lrcUrl = url.substring(0, lastDot + 1) + "lrc"
    return lrcUrl
}
