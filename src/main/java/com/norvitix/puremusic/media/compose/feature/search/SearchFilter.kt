/*
 * Declares the search kinds in a fixed order; NO_FILTER comes first, so its ordinal is 0 and it
 * leads entries.
 */
package com.norvitix.puremusic.media.compose.feature.search

/**
 * Which kind of match a search asks for; NO_FILTER asks for every kind at once. The search screen
 * offers one chip per constant, and each MediaService search leaves out the kinds not asked for.
 */
enum class SearchFilter {
    NO_FILTER,
    SONGS,
    ALBUMS,
    ARTISTS,
    PLAYLISTS,
    FOLDERS,
    GENRES
}
