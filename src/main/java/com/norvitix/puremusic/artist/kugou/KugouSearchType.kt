/*
 * Chooses between the song and author search endpoints.
 */
package com.norvitix.puremusic.artist.kugou

/**
 * What a Kugou complex search looks for; [type] is the last path segment of the search URL.
 */
enum class KugouSearchType(val type: String) {
    SONG("song"),
    AUTHOR("author")
}
