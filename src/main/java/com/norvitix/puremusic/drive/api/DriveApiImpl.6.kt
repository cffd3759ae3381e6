package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.media.compose.feature.main.folders.artists.ArtistListItem
import com.norvitix.puremusic.media.compose.feature.search.FolderInfo
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import com.norvitix.puremusic.media.compose.feature.search.SearchResult
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.util.SongItemLoader

class DriveApiImpl(
    private val libraryId: Long
) : MediaService {

    // Searches songs, artists, albums, playlists, genres and folders for the query,
    // leaving out every category the filter excludes.
    override suspend fun updateSortOption(query: String, filter: SearchFilter): Result<SearchResult> {
        val store = MusicRepository.getInstance()

        val songs = if (filter == SearchFilter.SONGS || filter == SearchFilter.NO_FILTER) {
            // Only songs are searched with SQL LIKE wildcards added here, so the query matches
            // anywhere in the text; the other searches get the raw query.
            store.searchSongs("%$query%")
        } else emptyList()

        val artists = if (filter == SearchFilter.ARTISTS || filter == SearchFilter.NO_FILTER) {
            // Each matched artist costs two extra count queries, so cost grows with the number of
            // matches.
            store.searchArtists(query).map { artist ->
                ArtistListItem(
                    artist = ArtistWrapper(artist, libraryId, null),
                    albumsCount = store.countAlbums(artist.id),
                    songsCount = store.countSongs(artist.id)
                )
            }
        } else emptyList()

        val albums = if (filter == SearchFilter.ALBUMS || filter == SearchFilter.NO_FILTER) {
            store.searchAlbums(query)
        } else emptyList()

        val playlists = if (filter == SearchFilter.PLAYLISTS || filter == SearchFilter.NO_FILTER) {
            store.searchPlaylists(query).map { playlist ->
                val itemCount = store.countPlaylistSongs(playlist.id)
                // The playlist cover comes from its first entry's song; an empty playlist or a
                // song that can no longer be found leaves the cover null.
                val coverSongInfo = store.firstPlaylistEntry(playlist.id)
                    ?.let { store.findSong(it.songId) }
                    ?.let { SongInfoBuilder.buildSongInfo(it) }
                PlaylistWrapper(playlist, itemCount, coverSongInfo)
            }
        } else emptyList()

        val genres = ArrayList<MediaService.GenreWrapper>()
        if (filter == SearchFilter.NO_FILTER || filter == SearchFilter.GENRES) {
            store.genreDao().searchGenres(query).forEach { genre ->
                genres.add(MediaService.GenreWrapper(genre, libraryId, genre.name))
            }
        }

        val folders = ArrayList<FolderInfo>()
        if (filter == SearchFilter.NO_FILTER || filter == SearchFilter.FOLDERS) {
            MusicRepository.getInstance().searchFolders(query).forEach { folder ->
                val folderPath = folder.song.parentPath
                // An empty or "/" parent path is the root, shown as "/" for both path and name; no
                // split is attempted on it.
                val displayPath = if (folderPath == "/" || folderPath == "") {
                    Pair("/", "/")
                } else {
                    // The display name is the last path segment, e.g. "/music/rock" gives "rock";
                    // a path ending in "/" would give an empty name.
                    Pair(folderPath, folderPath.split("/").last())
                }
                folders.add(FolderInfo(displayPath.first, displayPath.second, folder.songCount))
            }
        }

        val songInfos = SongInfoBuilder.buildSongInfoList(songs)
        // This cast throws ClassCastException if the repository instance does not implement
        // AlbumStore.
        val albumInfos = SongItemLoader.loadSongItems(albums, store as AlbumStore)

        // Every category is always present; excluded ones are empty lists, and this never returns
        // a failure.
        return Result.success(
            SearchResult(
                songs = songInfos,
                albums = albumInfos,
                artists = artists,
                playlists = playlists,
                genres = genres,
                folders = folders
            )
        )
    }

    companion object
}
