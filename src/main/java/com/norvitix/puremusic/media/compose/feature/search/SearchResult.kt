package com.norvitix.puremusic.media.compose.feature.search

/**
 * Holds one search's matches grouped by kind; each list may be empty on its own.
 */
data class SearchResult(
    val songs: List<Song>,
    val albums: List<Album>,
    val artists: List<Artist>,
    val playlists: List<Playlist>,
    val genres: List<Genre>,
    val folders: List<FolderInfo>
)
