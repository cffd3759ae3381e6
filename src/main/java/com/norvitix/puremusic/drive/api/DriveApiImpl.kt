/*
 * Serves the library's songs, albums, artists, genres, playlists and search results from the
 * MusicRepository database, and sends playlist and star changes to a drive folder where one
 * applies. Read methods turn a string cursor into a numeric offset and page the repository. They
 * convert rows through SongInfoBuilder or SongItemLoader and return offset plus limit as the next
 * cursor when a full page came back. Every write method except createPlaylist changes the local
 * rows first. It then looks up a folder through DriveHolder, builds an engine with
 * DriveFactoryRegistry and, only if that engine is a DriveApi, makes the drive-side call. Starring
 * goes through starSong, which launches the remote change on a background coroutine and returns
 * without waiting.
 */
package com.norvitix.puremusic.drive.api

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.drive.DriveApi
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.drive.codec.SongMapper
import com.norvitix.puremusic.drive.codec.SortUtils
import com.norvitix.puremusic.media.MediaComponents
import com.norvitix.puremusic.media.MediaComponents.DriveHolder
import com.norvitix.puremusic.media.compose.feature.library.comparator.AlbumComparator
import com.norvitix.puremusic.media.compose.feature.library.comparator.ArtistComparator
import com.norvitix.puremusic.media.compose.feature.library.comparator.DurationComparator
import com.norvitix.puremusic.media.compose.feature.library.comparator.SizeComparator
import com.norvitix.puremusic.media.compose.feature.main.folders.artists.ArtistListItem
import com.norvitix.puremusic.media.compose.feature.main.playlist.folder.PlaylistSongLoader
import com.norvitix.puremusic.media.compose.feature.search.FolderInfo
import com.norvitix.puremusic.media.compose.feature.search.SearchFilter
import com.norvitix.puremusic.media.compose.feature.search.SearchResult
import com.norvitix.puremusic.media.compose.feature.setting.folder.isOtherFolder
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback.PlaylistResolver
import com.norvitix.puremusic.media.resources.StringResources
import com.norvitix.puremusic.media.settings2.SortOrderSettings
import com.norvitix.puremusic.media.util.SongTitleComparator
import com.norvitix.puremusic.model.ArtistWrapper
import com.norvitix.puremusic.model.PlaylistEntry
import com.norvitix.puremusic.model.PlaylistWithSongs
import com.norvitix.puremusic.model.PlaylistWrapper
import com.norvitix.puremusic.model.ShowAlbum
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.resources.strings.Res
import com.norvitix.puremusic.resources.strings.favorite_playlist
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.SongInfoBuilder
import com.norvitix.puremusic.util.SongItemLoader
import com.norvitix.puremusic.util.SortKeys
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The library of local and scanned drive songs, served through [MediaService] from the database
 * (MusicRepository); drive-side changes go through the folder's [DriveApi] engine.
 */
class DriveApiImpl(
    private val folderId: Long = 0L,
    private val mediaEngine: MusicRepository = MusicRepository.getInstance()
) : MediaService {

    /**
     * Builds an instance for folder id 0, so driveFolderId and libraryId both read 0 for it.
     */
    constructor(mediaEngine: MusicRepository) : this(0L, mediaEngine)

    /**
     * Picks the folder that syncFolderSongs pushes playlist changes to; it is the constructor
     * value, not the folderId a caller passes to a method.
     */
    private val driveFolderId: Long get() = folderId

    /**
     * Passed as the second argument of every ArtistWrapper and GenreWrapper built here, including
     * the artist links getStarred returns.
     */
    private val libraryId: Long get() = folderId

    companion object {
        /**
         * Holds the same value, -1000, as FAVORITES_PLAYLIST_ID; deletePlaylist compares against
         * this one and stops after the local delete when it matches.
         */
        private const val ID_BASE_FAVOURITE: Long = -1000L
    

        // Songs synced into this playlist are starred instead of being pushed to a drive folder
        private const val FAVORITES_PLAYLIST_ID = -1000L
    

        // Runs the store query for the given sort mode; unknown modes use the default order.
        @Suppress("UNCHECKED_CAST")
        suspend fun loadAlbums(store: AlbumStore, sortMode: Int, limit: Int, offset: Int): List<Song> =
            when (sortMode) {
                // Mode 2 has no branch of its own, so it and any other unlisted value get the same
                // recent-songs page as mode 0; whichever branch runs, the result is cast to
                // List<Song> without checking its elements.
                0 -> store.getRecentSongs(offset, limit)
                1 -> store.getSongsPage(offset, limit)
                3 -> store.getLatestSongs(offset, limit)
                4 -> store.getFavoriteSongs(limit, offset)
                5 -> store.getRandomSongs(limit, offset)
                6 -> store.getTopSongs(limit, offset)
                else -> store.getRecentSongs(offset, limit)
            } as List<Song>
    

        // Loads the songs and orders them by the given sort mode; other modes keep the loaded order.
        suspend fun sortSongs(playlistId: Long, sort: Int, query: String?): List<PlaylistEntry> {
            // Every branch runs the same search for the playlist and query and builds the entries
            // before sorting; only the comparator differs.
            val songDao = MusicRepository.getInstance()
            return when (sort) {
                // Modes map as 0 album, 1 artist, 3 and 5 size, 4 and 6 duration; the flag given
                // to SizeComparator and DurationComparator is true for 3 and 4 and false for 5 and
                // 6.
                0 -> SortUtils.sortSafely(
                    buildTracks(songDao.searchTracks(playlistId, query), songDao),
                    AlbumComparator()
                )

                1 -> SortUtils.sortSafely(
                    buildTracks(songDao.searchTracks(playlistId, query), songDao),
                    ArtistComparator()
                )

                3 -> SortUtils.sortSafely(
                    buildTracks(songDao.searchTracks(playlistId, query), songDao),
                    SizeComparator(true)
                )

                4 -> SortUtils.sortSafely(
                    buildTracks(songDao.searchTracks(playlistId, query), songDao),
                    DurationComparator(true)
                )

                5 -> SortUtils.sortSafely(
                    buildTracks(songDao.searchTracks(playlistId, query), songDao),
                    SizeComparator(false)
                )

                6 -> SortUtils.sortSafely(
                    buildTracks(songDao.searchTracks(playlistId, query), songDao),
                    DurationComparator(false)
                )


                else -> buildTracks(songDao.searchTracks(playlistId, query), songDao)
            }
        }
    

        // The playlist's rows as entries, each with its song's detail; a row whose song is gone
        // keeps its id and title with no detail.
        private suspend fun buildTracks(tracks: List<SongEntity>, songDao: MusicRepository): List<PlaylistEntry> =
            tracks.map { track ->
                val detail = songDao.findSong(track.songId)?.let { SongInfoBuilder.buildSongInfo(it) }
                // With no detail, orEmpty gives an empty artist-names value, so no entry carries a
                // null there even when its song row is gone.
                PlaylistEntry(detail, track.songId, track.title, detail?.artistNames.orEmpty(), track.sourceId, "")
            }

        private fun containsPlaylistLink(
            artists: List<ArtistWrapper>,
            artistId: Long,
        ): Boolean {
            // Matches on artist id only, so two wrappers for the same id count as one link.
            return artists.any { it.artist.id == artistId }
        }
    

    }


    override suspend fun getSongCount(): Result<Any?> {
        // The count is wrapped directly; if the repository call throws, the exception propagates
        // instead of becoming a failed Result.
        return Result.success(mediaEngine.getSongCount())
    }

    override suspend fun getFolderItems(type: Int, cursor: String?, limit: Int): Result<Pair<List<Any>, String?>> {
        // The cursor is a decimal offset. For example, cursor "40" with limit 20 reads rows 40 to
        // 59 and, if 20 rows came back, returns "60".
        val offset = cursor?.toIntOrNull() ?: 0
        // type selects the query inside loadAlbums; the cast requires the repository to also be an
        // AlbumStore.
        val entries = loadAlbums(mediaEngine as AlbumStore, type, limit, offset)
        val songInfoList = SongInfoBuilder.buildSongInfoList(entries)
        // A page shorter than limit ends paging with a null cursor; a full last page leads to one
        // more request, which comes back empty and ends paging then.
        val nextCursor = if (songInfoList.size >= limit) (offset + limit).toString() else null
        return Result.success(songInfoList to nextCursor)
    }

    override suspend fun getPlaylistItems(cursor: String?, limit: Int, extra: Int): Result<Pair<List<Any>, String?>> {
        val offset = cursor?.toIntOrNull() ?: 0
        // offset, limit and extra go to PlaylistSongLoader unchanged, and the next cursor follows
        // the same full-page rule as getFolderItems.
        val songInfoList = PlaylistSongLoader.collectSongs(mediaEngine as AlbumStore, offset, limit, extra)
        val nextCursor = if (songInfoList.size >= limit) (offset + limit).toString() else null
        return Result.success(songInfoList to nextCursor)
    }

    override suspend fun getSongsPage(playlistId: Long, cursor: String, extra: String?, limit: Int, request: Int, sort: String?): Result<Pair<Any?, String?>> {
        // The whole sorted list comes back at once with a null cursor. request is used as the sort
        // mode and sort is used as the search query for sortSongs.
        return Result.success(sortSongs(playlistId, request, sort) to null)
    }

    override suspend fun deletePlaylist(folderId: Long, folderPath: String): Result<Unit> {
        // The track rows are cleared before the playlist row is deleted, and both happen before
        // any drive call, so the local delete stands even if the drive step throws.
        MusicRepository.getInstance().clearTracks(folderId)
        MusicRepository.getInstance().deletePlaylist(folderId)

        if (folderId == ID_BASE_FAVOURITE) return Result.success(Unit)

        // The drive delete runs only when a path was given and exactly one folder is known; with
        // zero or several folders, only the local rows change.
        val drives = DriveHolder.drive.getFolders()
        if (folderPath.isNotEmpty() && drives.size == 1) {
            val folder = drives.first()
            val engine = DriveFactoryRegistry.getFactory(folder.type).createDriveEngine(folder)
            // An engine that is not a DriveApi gets no call, and the drive result is not checked,
            // so the method reports success either way.
            if (engine is DriveApi) {
                engine.deletePlaylist(folderPath)
            }
        }
        return Result.success(Unit)
    }

    override suspend fun renamePlaylist(songId: Long, prop: String, value: String): Result<Unit> {
        // Changes only the local playlist name, with songId used as the playlist id; nothing is
        // sent to a drive.
        MusicRepository.getInstance().renamePlaylist(songId, value)
        return Result.success(Unit)
    }

    override suspend fun createPlaylist(
        name: String,
        folderId: Long?,
        description: String?
    ): Result<PlaylistEntity> {
        // A null folderId, or an id with no matching folder, takes the purely local path below.
        val folder = folderId?.let { DriveHolder.drive.getFolder(it) }
        // Stays 0 unless the folder counts as an other folder; in that case the playlist stores
        // that folder's id as its sourceId.
        var playlistFolderId = 0L
        // A local-only playlist gets an empty server id and the current epoch milliseconds as its
        // local playlist id.
        val (serverId, localId) = if (folder == null) {
            "" to Clock.System.now().toEpochMilliseconds()
        } else {
            val engine = DriveFactoryRegistry.getFactory(folder.type).createDriveEngine(folder)
            if (engine is DriveApi) {
                // A failed drive create falls back to the same empty server id and time-based
                // local id, so the playlist is still saved locally.
                val result = engine.createPlaylist(name)
                val ids = if (result.isSuccess) {
                    val link = result.getOrThrow()
                    link.serverId to link.localPlaylistId
                } else {
                    "" to Clock.System.now().toEpochMilliseconds()
                }
                // isOtherFolder is checked only after a DriveApi engine was built; for other
                // engines, sourceId stays 0.
                if (isOtherFolder(folder)) playlistFolderId = folder.id
                ids
            } else {
                "" to Clock.System.now().toEpochMilliseconds()
            }
        }

        // createAt reads the clock again, so it can be a few milliseconds later than a time-based
        // playListId. The description is stored as refFolder and the sort letter comes from
        // SortKeys.
        val playlist = PlaylistEntity(
            playListId = localId,
            playlistName = name,
            extendId = serverId,
            sourceId = playlistFolderId,
            createAt = Clock.System.now().toEpochMilliseconds(),
            titleLetter = SortKeys.nameLetter(name),
            refFolder = description
        )
        // The insert goes through mediaEngine, while deletePlaylist and renamePlaylist use
        // MusicRepository.getInstance(); these are the same object only when the default
        // constructor argument was used.
        mediaEngine.insertPlaylist(playlist)
        return Result.success(playlist)
    }

    override suspend fun addSongsToPlaylist(
        folderId: Long,
        path: String,
        songIds: List<*>,
        extra: List<*>
    ): Result<Unit> {
        // Elements of songIds that are not Long are dropped without any error.
        val ids = songIds.filterIsInstance<Long>()
        // Ids with no song in the database are left out of the insert, but the remove step in
        // syncFolderSongs still gets them.
        val songs = ids.mapNotNull { mediaEngine.findSongById(it) }
        syncFolderSongs(folderId, path, songs, ids)
        return Result.success(Unit)
    }

    /**
     * Removing each id before the insert means a song already in the playlist ends up with one
     * row, not two.
     */
    private suspend fun syncFolderSongs(
        folderId: Long,
        path: String,
        songs: List<Song>,
        songIds: List<Long>
    ) {
        // 先移除关联表记录，再插入新的
        songIds.forEach { songId ->
            mediaEngine.removeTrack(playlistId = folderId, songId = songId)
        }
        // Each song becomes a track row owned by folderId, which here acts as the playlist id.
        val songEntities = songs.map { song -> SongMapper.toSongEntity(song, folderId) }
        mediaEngine.insertTracks(songEntities)
        // For playlist -1000, each song is starred on its own source folder using its extendId; a
        // song with an empty extendId only produces a log line in starSong.
        if (folderId == FAVORITES_PLAYLIST_ID) {
            songs.forEach { song ->
                starSong(song.sourceId, song.extendId, true)
            }
        } else {
            // 同步文件夹

            val folder = DriveHolder.drive.getFolder(driveFolderId)
            // The drive step is skipped when no path is given, the constructor's folder is
            // unknown, or that folder is not an other folder.
            if (path.isEmpty() || folder == null || !isOtherFolder(folder)) return
            val engine = DriveFactoryRegistry.getFactory(folder.type).createDriveEngine(folder)
            if (engine is DriveApi) {
                // Only songs from that same folder with a non-empty extendId are sent, one engine
                // call per song, each passing the song's extendId and the path.
                songs.forEach { song ->
                    if (song.sourceId == folder.id && song.extendId.isNotEmpty()) {
                        engine.createPlaylist(song.extendId, path)
                    }
                }
            }
        }
    }

    override suspend fun getPlaylistWithSongs(
        albumId: Long,
        title: String,
        pageSize: Int,
        sortOrder: Int
    ): Result<Pair<PlaylistWithSongs, String?>?> {
        val album = MusicRepository.getInstance().getPlaylist(albumId)
        if (album == null) {
            // An unknown id returns a failed Result instead of throwing.
            return Result.failure(IllegalStateException("playlist not found"))
        }
        // The whole playlist is read in one call, so the cursor half of the returned pair is
        // always null.
        val songs = sortSongs(albumId, sortOrder, null)
        // The cover is the first song that still has its detail (the image loaders take a song
        // detail as a cover), or null if none has one.
        val cover = songs.firstNotNullOfOrNull { it.song }
        // The count includes entries whose detail is gone, but the song list leaves them out. For
        // example, 10 rows with 2 missing songs give a count of 10 and a list of 8.
        return Result.success(
            Pair(
                PlaylistWithSongs(
                    album,
                    songs.size,
                    songs.mapNotNull { it.song?.song },
                    cover
                ), null
            )
        )
    }

    override suspend fun removeSongFromPlaylist(
        id: Long,
        parentId: String,
        dateModified: Long,
        fileName: String,
        name: String,
        folderId: Long
    ): Result<Unit> {
        MusicRepository.getInstance().removeTrack(id, dateModified)
        // The song leaves the local playlist before this check, so for id -1000 only the local row
        // goes and nothing is sent to a drive.
        if (id == FAVORITES_PLAYLIST_ID) return Result.success(Unit)
        // The folder comes from the folderId parameter, unlike syncFolderSongs, which uses the
        // constructor's folder.
        val folder = MediaComponents.DriveHolder.drive.getFolder(folderId)
        // On these non-null Strings, isNullOrEmpty behaves like isEmpty; all four conditions must
        // hold before any engine is built.
        if (!fileName.isNullOrEmpty() && !parentId.isNullOrEmpty()
            && folder != null
            && isOtherFolder(folder)) {
            val driveProvider = DriveFactoryRegistry.getFactory(folder.type)
            val drive = driveProvider.createDriveEngine(folder)
            if (drive is DriveApi) {
                // The engine gets parentId and fileName through renamePlaylist; its result is not
                // checked, so the method succeeds either way.
                drive.renamePlaylist(parentId, fileName)
            }
        }
        return Result.success(Unit)
    }

    override suspend fun getPlaylist(
        parentId: String?,
        playlistSongSortOrder: Int
    ): Result<Pair<List<PlaylistEntry>, String?>?> {
        // Always reads playlist -1000 with the order saved under key -1, whatever parentId and
        // playlistSongSortOrder hold.
        val songs = sortSongs(
            FAVORITES_PLAYLIST_ID,
            SortOrderSettings.getPlaylistSongSortOrder(-1),
            null
        )
        return Result.success(Pair(songs, null))
    }

    override suspend fun getAlbumsPage(
        id: Int,
        pageToken: String?,
        pageSize: Int
    ): Result<Pair<List<ShowAlbum>, String?>> {
        val offset = pageToken?.toIntOrNull() ?: 0
        @Suppress("UNCHECKED_CAST")
        val albums = mediaEngine.getAlbumsPage(offset, pageSize) as List<AlbumEntity>
        // For example, offset 0 with pageSize 30: 30 albums give the token "30", while 12 albums
        // give null.
        val newPageToken = if (albums.size < pageSize) {
            null
        } else offset.plus(pageSize).toString()
        return Result.success(
            Pair(
                albums.map {
                    // Each album entity becomes a ShowAlbum through SongItemLoader, which is given
                    // the repository.
                    SongItemLoader.loadSongItem(it, mediaEngine)
                }, newPageToken
            )
        )
    }

    override suspend fun getAlbums(
        id: Long, sortName: String, cursor: String?, limit: Int, pageIndex: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        val offset = cursor?.toIntOrNull() ?: 0
        // Both branches make the same call, so the rows depend only on id, limit and offset.
        val albums = if (pageIndex == 0) {
            mediaEngine.getSongsPageByAlbum(id, limit, offset)
        } else {
            mediaEngine.getSongsPageByAlbum(id, limit, offset)
        }
        // The cursor decision uses the raw row count, taken before the rows are converted to song
        // details.
        val nextCursor = if (albums.size >= limit) (offset + limit).toString() else null
        return Result.success(SongInfoBuilder.buildSongInfoList(albums) to nextCursor)
    }

    override suspend fun getArtists(
        artistId: Long, sortName: String, cursor: String?, limit: Int, pageIndex: Int
    ): Result<Pair<MediaService.AlbumWithSongs, String?>> {
        // A missing or non-numeric cursor starts at offset 0.
        val offset = cursor?.toIntOrNull() ?: 0
        val albums = if (pageIndex == 0) {
            // artistId is used as the album id, both for this songs page and for the getAlbum
            // lookup below.
            mediaEngine.getSongsPageByAlbum(artistId, limit, offset)
        } else {
            mediaEngine.getSongsPageByAlbum(artistId, limit, offset)
        }
        val nextCursor = if (albums.size >= limit) (offset + limit).toString() else null
        val songInfoList = SongInfoBuilder.buildSongInfoList(albums)
        // The album is looked up after the songs page was read, so a missing album throws that
        // page away and returns a failure.
        val albumInfo = mediaEngine.getAlbum(artistId)
            ?: return Result.failure(Exception("albumInfo is not found"))
        val album = SongItemLoader.loadSongItem(albumInfo, mediaEngine as AlbumStore)
        val albumWithSongs = MediaService.AlbumWithSongs(album, songInfoList)
        return Result.success(albumWithSongs to nextCursor)
    }

    override suspend fun getArtistsPage(
        cursor: String?,
        limit: Int
    ): Result<Triple<List<ArtistWrapper>, Int?, String?>> {
        val offset = cursor?.toIntOrNull() ?: 0
        // Artists are paged with the same decimal-offset cursor; each one is wrapped with
        // libraryId.
        val artists = mediaEngine.getArtistsPage(offset, limit)
        val nextCursor = if (artists.size >= limit) (offset + limit).toString() else null
        val convertArtists = artists.map { ArtistWrapper(it, libraryId, null) }
        // The total is only counted for the first page
        val total = if (cursor == null) mediaEngine.countArtists() else null
        return Result.success(Triple(convertArtists, total, nextCursor))
    }

    override suspend fun getArtistAlbums(
        id: Long,
        key: String,
        page: String?,
        size: Int
    ): Result<Pair<MediaService.ArtistWithSongs, String?>> {
        // A missing artist fails before any other query runs.
        val artist = mediaEngine.getArtistById(id)
            ?: return Result.failure(Exception("artist is not found"))
        val songCount = mediaEngine.getArtistSongCount(id)

        val offset = page?.toIntOrNull() ?: 0
        @Suppress("UNCHECKED_CAST")
        val songs = mediaEngine.getSongsPageByArtist(id, size, offset) as List<Song>
        // Up to 5 albums, read the same way on every page, so each page repeats the same albums
        // and counts alongside its own songs.
        val topSongs = mediaEngine.getArtistAlbumsPage(id, 5)
        val topSongItems = SongItemLoader.loadSongItems(topSongs, mediaEngine as AlbumStore)
        // The album count and the song count above are separate repository queries on the same id.
        val albumCount = mediaEngine.countAlbums(id)
        val result = MediaService.ArtistWithSongs(
            albums = topSongItems,
            songs = SongInfoBuilder.buildSongInfoList(songs),
            songCount = songCount,
            albumCount = albumCount,
            artist = ArtistWrapper(artist, libraryId, null)
        )
        // A full page means there may be more to load.
        val nextPage = if (songs.size < size) null else (offset + size).toString()
        return Result.success(result to nextPage)
    }

    override suspend fun getGenres(
        id: Long,
        key: String,
        page: String?,
        size: Int
    ): Result<Pair<List<SongDetail>, String?>> {
        val offset = page?.toIntOrNull() ?: 0
        @Suppress("UNCHECKED_CAST")
        val songs = mediaEngine.getSongsPageByArtist(id, size, offset) as List<Song>
        // Same full-page rule as getArtistAlbums; for example, offset 20 and size 20 with 20 songs
        // gives "40".
        val nextPages = if (songs.size < size) null else (offset + size).toString()
        return Result.success(SongInfoBuilder.buildSongInfoList(songs) to nextPages)
    }

    override suspend fun getGenreSongs(
        id: Long,
        key: String,
        page: String?,
        size: Int
    ): Result<Pair<List<ShowAlbum>, String?>> {
        // Every album for id is loaded in one call with limit Int.MAX_VALUE, and no cursor is
        // returned.
        val songs = mediaEngine.getArtistAlbumsPage(id, Int.MAX_VALUE)
        return Result.success(SongItemLoader.loadSongItems(songs, mediaEngine as AlbumStore) to null)
    }

    // Searches songs, artists, albums, playlists, genres and folders for the query,
    // leaving out every category the filter excludes.
    override suspend fun search(query: String, filter: SearchFilter): Result<SearchResult> {
        // Each category is queried only when the filter is NO_FILTER or that category, so a
        // single-category filter runs one kind of query.
        val store = MusicRepository.getInstance()

        val songs = if (filter == SearchFilter.SONGS || filter == SearchFilter.NO_FILTER) {
            @Suppress("UNCHECKED_CAST")
            store.searchSongs("%$query%") as List<Song>
        } else emptyList()

        val artists = if (filter == SearchFilter.ARTISTS || filter == SearchFilter.NO_FILTER) {
            // Every matched artist costs two more queries, one for its album count and one for its
            // song count.
            store.searchArtists(query).map { artist ->
                ArtistListItem(
                    artist = ArtistWrapper(artist, libraryId, null),
                    albumsCount = store.countAlbums(artist.id),
                    songsCount = store.countSongs(artist.id)
                )
            }
        } else emptyList()

        val albums = if (filter == SearchFilter.ALBUMS || filter == SearchFilter.NO_FILTER) {
            @Suppress("UNCHECKED_CAST")
            store.searchAlbums(query) as List<AlbumEntity>
        } else emptyList()

        val playlists = if (filter == SearchFilter.PLAYLISTS || filter == SearchFilter.NO_FILTER) {
            // For each playlist, there is a count query plus a lookup of its first entry and that
            // entry's song; an empty playlist, or one whose first song is gone, gets a null cover.
            store.searchPlaylists(query).map { playlist ->
                val itemCount = store.countPlaylistSongs(playlist.playListId)
                val coverSongInfo = store.firstPlaylistEntry(playlist.playListId)
                    ?.let { store.findSong(it.songId) }
                    ?.let { SongInfoBuilder.buildSongInfo(it) }
                PlaylistWrapper(playlist, itemCount, coverSongInfo)
            }
        } else emptyList()

        val genres = ArrayList<MediaService.GenreWrapper>()
        if (filter == SearchFilter.NO_FILTER || filter == SearchFilter.GENRES) {
            // Genre hits come from the queue DAO's searchSongs, and each hit's name becomes the
            // wrapper's label.
            store.getQueueDao().searchSongs(query).forEach { genre ->
                genres.add(MediaService.GenreWrapper(genre, libraryId, genre.name))
            }
        }

        val folders = ArrayList<FolderInfo>()
        if (filter == SearchFilter.NO_FILTER || filter == SearchFilter.FOLDERS) {
            @Suppress("UNCHECKED_CAST")
            (MusicRepository.getInstance().songRepository.searchFolderSummaries(query) as List<Song>).forEach { folder ->
                val folderPath = folder.parentPath
                // A root or empty parent shows "/" as both path and name; any other path keeps its
                // full form and takes its last segment as the name, so "/music/rock" gives
                // ("/music/rock", "rock").
                val displayPath = if (folderPath == "/" || folderPath == "") {
                    Pair("/", "/")
                } else {
                    Pair(folderPath, folderPath.split("/").last())
                }
                folders.add(FolderInfo(displayPath.first, displayPath.second, folder.songCount))
            }
        }

        // Songs and albums are converted only after all category queries have run.
        val songInfos = SongInfoBuilder.buildSongInfoList(songs)
        val albumInfos = SongItemLoader.loadSongItems(albums, store as AlbumStore)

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

    override suspend fun getGenresPage(cursor: String?, limit: Int): Result<Pair<List<MediaService.GenreWrapper>, String?>> {
        val offset = cursor?.toIntOrNull() ?: 0
        val dao = mediaEngine.getQueueDao()
        // Genre rows come from the queue DAO page query and use the same offset cursor and
        // full-page rule as the other pagers.
        val entities = dao.loadSongPage(offset, limit)
        val nextCursor = if (entities.size >= limit) (offset + limit).toString() else null
        return Result.success(entities.map { MediaService.GenreWrapper(it, libraryId, it.name) } to nextCursor)
    }

    override suspend fun getStarred(
        folderId: Long,
        folderPath: String,
        cursor: String?,
        limit: Int
    ): Result<Pair<MediaService.GenreInfo, String?>> {
        // total counts all songs under folderId and decides which path below is taken.
        val total = mediaEngine.countGenreSongs(folderId)

        // Large folders only get their first page here; smaller ones are loaded whole and sorted by title.
        if (total >= 5000) {
            // This path always reads from offset 0 and returns the limit itself as the next
            // cursor; for example, limit 100 with a full page gives "100".
            val entities = mediaEngine.getSongsPageByGenre(folderId, limit, 0)
            val songs = SongInfoBuilder.buildSongInfoList(entities)
            // Albums and artist links are built from this one page only, while total is the full
            // count.
            val info = MediaService.GenreInfo(songs, collectSongsOf(songs), buildPlaylistLinks(songs, libraryId), total)
            val nextCursor = if (songs.size >= limit) limit.toString() else null
            return Result.success(info to nextCursor)
        }

        // For example, a total of 4999 loads all 4999 rows in one call, while 5000 switches to the
        // paged path above.
        val entities = mediaEngine.getSongsPageByGenre(folderId, Int.MAX_VALUE, 0)
            .let { SortUtils.sortSafely(it, SongTitleComparator()) }
        val songs = SongInfoBuilder.buildSongInfoList(entities)
        val info = MediaService.GenreInfo(songs, collectSongsOf(songs), buildPlaylistLinks(songs, libraryId), total)
        return Result.success(info to null)
    }

    override suspend fun getRecent(folderId: Long, folderPath: String, cursor: String?, limit: Int): Result<Pair<List<SongDetail>, String?>> {
        val offset = cursor?.toIntOrNull() ?: 0
        // Unlike getStarred, this method honours the cursor offset, with the usual full-page rule.
        val entities = mediaEngine.getSongsPageByGenre(folderId, limit, offset)
        val songs = SongInfoBuilder.buildSongInfoList(entities)
        val nextCursor = if (songs.size >= limit) (offset + limit).toString() else null
        return Result.success(songs to nextCursor)
    }

    override suspend fun getRandom(
        clientPathId: Long,
        clientType: String,
        ctlType: String?,
        count: Int
    ): Result<Pair<List<Any?>, Int?>> {
        return Result.success(Pair(emptyList(), null))
    }

    suspend fun deleteSong(songId: Long, extendId: String): Result<Unit> {
        // Only the database row is deleted; no drive call is made here.
        return Result.success(mediaEngine.deleteSong(songId))
    }

    override suspend fun addFavorite(songId: Long, extendId: String, folderId: Long): Result<Unit> {
        // The favourites playlist is resolved by its localized name, and the new track row gets
        // that playlist's id from playlist.first.
        val playlist = PlaylistResolver.resolvePlaylist(
            mediaEngine as AlbumStore,
            StringResources.getString(Res.string.favorite_playlist),
        )
        // If no song has this id, the insert is skipped, but starSong below still runs, so the
        // drive star is sent even when nothing was added locally.
        val detail =
            mediaEngine.findSong(songId)?.let { SongMapper.toSongEntity(it, playlist.first.playListId) }
        detail?.let {
            mediaEngine.insertTracks(listOf(it))
        }
        // The drive star uses the folderId and extendId the caller passed, not values read from
        // the song row.
        starSong(folderId, extendId, true)
        return Result.success(Unit)
    }

    override suspend fun removeFavorite(songId: Long, extendId: String, folderId: Long): Result<Unit> {
        // Marks the song as not starred locally, passing the favourites playlist id, before the
        // drive-side unstar is sent.
        mediaEngine.removeTrack(FAVORITES_PLAYLIST_ID, songId)
        starSong(folderId, extendId, false)
        return Result.success(Unit)
    }

    // A song is starred when it is in the favourites playlist; the drive handle is not needed to
    // tell.
    override suspend fun isFavorite(songId: Long, extendId: String): Result<Boolean> {
        // True exactly when a track row exists for playlist -1000 and this song.
        return Result.success(mediaEngine.findTrack(FAVORITES_PLAYLIST_ID, songId) != null)
    }

    override fun getTabSpec(): SortSpec {
        // Returns a new DriveTabSpec on every call.
        return DriveTabSpec()
    }

    suspend fun starSong(folderId: Long, extendId: String, star: Boolean) {
        // An empty extendId ends in a log line and no drive call; an unknown folder, or an engine
        // that is not a DriveApi, does nothing and logs nothing.
        if (extendId.isNotEmpty()) {
            val folderDao = DriveHolder.drive.getFolder(folderId)
            folderDao?.let { folder ->
                val factory = DriveFactoryRegistry.getFactory(folder.type)
                val engine = factory.createDriveEngine(folder)
                // The job runs in GlobalScope, so it is not tied to this object and starSong
                // returns before the drive answers; errors inside it never reach the caller's
                // Result.
                if (engine is DriveApi) {
                    // The remote change runs in the background.
                    GlobalScope.launch(Dispatchers.Default, block = StarSongJob(star, engine, extendId))
                }
            }
        } else {
            Logger2.log("PlayManager", "star song error, extendId is empty", true)
        }
    }

    private suspend fun collectSongsOf(
        songs: List<SongDetail>,
    ): List<ShowAlbum> {
        // Distinct albums, in order of first appearance.
        val albums = LinkedHashMap<AlbumEntity, Any>()
        // LinkedHashMap keeps the first-seen order, and AlbumEntity equality decides which albums
        // count as the same; songs with no album are skipped.
        for (song in songs) {
            song.album?.let { albums[it] = Any() }
        }
        // Makes one SongItemLoader call for each distinct album.
        return albums.keys.map { SongItemLoader.loadSongItem(it, mediaEngine as AlbumStore) }
    }

    private fun buildPlaylistLinks(
        songs: List<SongDetail>,
        playlistId: Long,
    ): List<ArtistWrapper> {
        // Artists are collected across all songs in first-seen order and deduplicated by id. For
        // example, songs by [A, B] and [B, C] give A, B, C; playlistId is whatever the caller
        // passes, libraryId in getStarred.
        val out = ArrayList<ArtistWrapper>()
        songs.forEach { song ->
            if (song.artists.isNotEmpty()) {
                for (artistEntity in song.artists) {
                    if (!containsPlaylistLink(out, artistEntity.id)) {
                        out.add(ArtistWrapper(artistEntity, playlistId, null))
                    }
                }
            }
        }
        return out
    }
}
