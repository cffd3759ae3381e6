/*
 * Groups the matches of one search into six separate lists, one per kind of item, with folders
 * held as FolderInfo.
 */
package com.norvitix.puremusic.media.compose.feature.search

import com.norvitix.puremusic.drive.api.MediaService
import com.norvitix.puremusic.media.compose.feature.main.folders.artists.ArtistListItem
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail

/**
 * As a data class it compares and copies over all six lists, so two results with equal contents
 * are equal.
 */
data class SearchResult(
    val songs: List<SongDetail>,
    val albums: List<ShowAlbum>,
    val artists: List<ArtistListItem>,
    val playlists: List<PlaylistWrapper>,
    val genres: List<MediaService.GenreWrapper>,
    val folders: List<FolderInfo>
)
