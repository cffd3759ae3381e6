/*
 * Puts the app's separate repositories behind one singleton that also implements AlbumStore, so
 * callers reach playlists, tracks, songs, albums, artists, history, stats, genres and folder
 * queries through one object. Most methods pass their arguments to one repository field and return
 * that result unchanged. A few combine calls, such as looking up each album of an artist. Others
 * reuse methods of this class under the names AlbumStore declares. The instance is built once from
 * DatabaseHolder.repositories and holds no mutable state of its own; insertSongs, deleteSong and
 * clearSongs post EVENT_SONGS_UPDATE on EventBus after their write returns.
 */
package com.norvitix.puremusic.media.data

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.AlbumArtistCrossRef
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.HistoryEntity
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.db.model.PlaylistEntity
import com.norvitix.puremusic.db.model.GenreEntity
import com.norvitix.puremusic.db.model.SongGenreCrossRef
import com.norvitix.puremusic.db.model.SyncTask
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongEntity
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.database.MediaRepositories
import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.repository.ArtistAlbumRepository
import com.norvitix.puremusic.repository.ArtistRepository
import com.norvitix.puremusic.repository.HistoryRepository2
import com.norvitix.puremusic.repository.LibraryRepository
import com.norvitix.puremusic.repository.MusicStore
import com.norvitix.puremusic.repository.PlayRecordRepository
import com.norvitix.puremusic.repository.PlaylistStore
import com.norvitix.puremusic.repository.PlaylistStore2
import com.norvitix.puremusic.repository.PlaylistSongRepository
import com.norvitix.puremusic.repository.RecordStore
import com.norvitix.puremusic.repository.SearchRepository
import com.norvitix.puremusic.repository.SongRepository
import com.norvitix.puremusic.repository.StatsRepository

/**
 * 聚合各个独立 Repository 的门面类，方法均委托给对应的 Repository。
 */
class MusicRepository private constructor(
    private val playlistRepository: PlaylistStore2,
    val songRepository: SongRepository,
    private val artistRepository: ArtistRepository,
    private val albumRepository: PlaylistStore,
    private val playlistSongRepository: PlaylistSongRepository,
    private val songListRepository: PlayRecordRepository,
    private val historyRepository: HistoryRepository2,
    private val statsRepository: StatsRepository,
    private val libraryRepository: LibraryRepository,
    val recordStore: RecordStore,
    private val artistAlbumRepository: ArtistAlbumRepository,
    val musicStore: MusicStore,
    val searchRepository: SearchRepository
) : AlbumStore {

    companion object {

        /**
         * Read once, when the companion is initialized; the instance below keeps the repositories
         * this returned at that moment.
         */
        private val repositories: MediaRepositories = DatabaseHolder.repositories
        /**
         * Arguments bind by position, so the order of this list decides which repository fills
         * each field: workerRepository becomes playlistRepository, noteRepository becomes
         * songRepository, cacheRepository becomes albumRepository and queueRepository becomes
         * searchRepository.
         */
        private val instance: MusicRepository = MusicRepository(
            repositories.workerRepository,
            repositories.noteRepository,
            repositories.artistLibraryRepository,
            repositories.cacheRepository,
            repositories.playlistSongRepository,
            repositories.playlistRepository,
            repositories.genreRepository,
            repositories.blackSongRepository,
            repositories.folderRepository,
            repositories.settingsRepository,
            repositories.artistAlbumRepository,
            repositories.statsRepository,
            repositories.queueRepository
        )

        /**
         * Returns the same object on every call; nothing here replaces it, so it keeps the
         * repositories captured at companion initialization.
         */
        fun getInstance(): MusicRepository = instance
    }


    override suspend fun insertPlaylist(playlist: PlaylistEntity) =
        playlistRepository.insertPlaylist(playlist)


    suspend fun getAllPlaylists() =
        playlistRepository.getAllPlaylists()

    override suspend fun insertTracks(tracks: List<SongEntity>) {
        playlistSongRepository.insertTracks(tracks)
    }

    override suspend fun getTracks(playlistId: Long) =
        playlistSongRepository.getTracks(playlistId)

    /**
     * A null keyword is passed on as null; this method adds no default.
     */
    suspend fun searchTracks(playlistId: Long, keyword: String?) =
        playlistSongRepository.searchTracks(playlistId, keyword)


    suspend fun renamePlaylist(playlistId: Long, newName: String) {
        playlistRepository.renamePlaylist(playlistId, newName)
    }

    /**
     * The list returned by findTracks is discarded, so this runs the lookup and returns Unit.
     */
    suspend fun loadTracks(playlistId: Long, songId: Long) {
        playlistSongRepository.findTracks(playlistId, songId)
    }

    suspend fun clearTracks(playlistId: Long) {
        playlistSongRepository.clearTracks(playlistId)
    }

    // -1000L 为固定的播放列表 ID，playlistId 参数未使用
    suspend fun loadQueueTracks(playlistId: Long, songId: Long) {
        playlistSongRepository.findTracks(-1000L, songId)
    }

    // -1000L 为固定的播放列表 ID
    suspend fun hasQueueTrack(songId: Long): Boolean =
        playlistSongRepository.findTracks(-1000L, songId).isNotEmpty()


    /**
     * The event is posted only after insertSongs returns; if the insert throws, no event goes out.
     */
    suspend fun insertSongs(songs: List<Song>) {
        songRepository.insertSongs(songs)
        EventBus.post("EVENT_SONGS_UPDATE")
    }

    /**
     * Unlike insertSongs, this posts no EVENT_SONGS_UPDATE, so listeners are not told about songs
     * written this way.
     */
    suspend fun insertSongsRange(songs: List<Song>, offset: Int, limit: Int) {
        songRepository.insertSongsRange(songs, offset, limit)
    }

    /**
     * The argument order flips here: pageSize goes first and offset second.
     */
    override suspend fun getRecentSongs(offset: Int, pageSize: Int) =
        songRepository.getSongsSortedByTitle(pageSize, offset)

    /**
     * The cast is checked at runtime: null passes, and a non-null value that is not a Song throws
     * ClassCastException.
     */
    override suspend fun findSong(songId: Long) =
        songRepository.getSong(songId) as Song?


    override suspend fun getArtist(artistId: Long) =
        artistRepository.getArtist(artistId)

    override suspend fun insertSong(song: Song) {
        songRepository.insertSong(song)
    }
    /**
     * Same cast rule as findSong. getArtistAlbums calls this once per album id.
     */
    suspend fun getAlbum(albumId: Long) = albumRepository.getById(albumId) as AlbumEntity?

    suspend fun searchAlbums(keyword: String) =
        albumRepository.findByName("%$keyword%")

    /**
     * updateAlbums makes this same insertAll call.
     */
    override suspend fun insertAlbums(albums: List<AlbumEntity>) =
        albumRepository.insertAll(albums)


    /**
     * Posts EVENT_SONGS_UPDATE after the removal returns. Playlist links and the stats row for the
     * song are handled by removeSongFromPlaylists and deleteStats.
     */
    suspend fun deleteSong(songId: Long) {
        songRepository.removeSong(songId)
        EventBus.post("EVENT_SONGS_UPDATE")
    }


    /**
     * All three values pass through unchanged; how parentPath and parentPathPrefix select rows is
     * decided by songRepository.
     */
    suspend fun deleteSongsByParentPath(sourceId: Long, parentPath: String, parentPathPrefix: String) {
        songRepository.deleteSongsByParentPath(sourceId, parentPath, parentPathPrefix)
    }


    suspend fun findSongsByName(name: String) =
        songRepository.findSongsByName(name)


    /**
     * Keeps limit before offset, the same order the caller gives.
     */
    suspend fun getAlbumSongsPage(
        albumId: Long,
        limit: Int,
        offset: Int
    ) =
        songRepository.getAlbumSongsPage(albumId, limit, offset)

    /**
     * Wraps the keyword in % on both sides before the lookup, as searchAlbums does; % or _ typed
     * by the user are not escaped. An empty keyword becomes "%%".
     */
    suspend fun searchArtists(keyword: String) =
        artistRepository.searchArtists("%$keyword%")


    override suspend fun getPlaylist(playlistId: Long) = playlistRepository.getPlaylistById(playlistId)

    override suspend fun countTracks(playlistId: Long) = playlistSongRepository.countTracks(playlistId)
    
    override suspend fun getTrackIds(playlistId: Long) = playlistSongRepository.getTrackIds(playlistId)

    /**
     * The keyword goes through without the % wrapping that searchAlbums and searchArtists add.
     */
    suspend fun searchPlaylists(keyword: String) =
        playlistRepository.searchPlaylists(keyword)


    suspend fun getArtistPage(artistId: Long, limit: Int) =
        artistRepository.getArtistPage(artistId, limit)

    /**
     * songListRepository is the PlayRecordRepository field, filled from
     * repositories.playlistRepository.
     */
    suspend fun getListSongs(listId: Long) =
        songListRepository.getTracks(listId)

    /**
     * Returns whatever countSongsByAlbum yields, untyped. countSongsByAlbum below makes the same
     * call and casts it to Int.
     */
    override suspend fun getSongsByAlbum(albumId: Long) =
        songRepository.countSongsByAlbum(albumId)

    override suspend fun deleteArtist(artistId: Long) {
        artistRepository.deleteArtist(artistId)
    }

    /**
     * The artist id is handed to countSongsBySource, the call that getSongCount(folderId) also
     * makes.
     */
    override suspend fun getSongsByArtist(artistId: Long) =
        songRepository.countSongsBySource(artistId)

    /**
     * deleteAlbumById forwards here.
     */
    override suspend fun deleteAlbum(albumId: Long) {
        albumRepository.deleteById(albumId)
    }

    /**
     * Singular findTrack, unlike findTracks used by loadTracks and the queue methods.
     */
    suspend fun findTrack(playlistId: Long, songId: Long) =
        playlistSongRepository.findTrack(playlistId, songId)

    override suspend fun insertArtist(artist: ArtistEntity) {
        artistRepository.insertArtist(artist)
    }

    suspend fun getGenreIds(songId: Long) =
        songRepository.getGenreIds(songId)

    suspend fun getArtistsPage(offset: Int, limit: Int) =
        artistRepository.getArtistsPage(offset, limit)

    /**
     * Offset and limit arrive in that order and leave as limit, offset.
     */
    suspend fun getAlbumsPage(offset: Int, limit: Int) =
        albumRepository.getRange(limit, offset)

    /**
     * Same swap as getAlbumsPage: getPlaylistsPage(20, 10) calls getPlaylistPage(10, 20).
     */
    override suspend fun getPlaylistsPage(offset: Int, limit: Int) =
        playlistRepository.getPlaylistPage(limit, offset)

    /**
     * limit and offset keep their order here, unlike getRecentSongs.
     */
    override suspend fun getFavoriteSongs(limit: Int, offset: Int) =
        songRepository.getSongsSortedByDateModifiedDesc(limit, offset)

    override suspend fun getRandomSongs(limit: Int, offset: Int) =
        songRepository.getSongsSortedByDateAddedAsc(limit, offset)

    override suspend fun getTopSongs(limit: Int, offset: Int) =
        songRepository.getSongsSortedByDateModifiedAsc(limit, offset)

    suspend fun getSongCount() =
        songRepository.countSongs()

    suspend fun removeSongFromPlaylists(songId: Long) {
        playlistSongRepository.removeSongFromPlaylists(songId)
    }

    suspend fun deletePlaylist(playlistId: Long) {
        playlistRepository.removePlaylist(playlistId)
    }

    /**
     * relativePath goes through as the path. displayName is not passed on, so rows are chosen by
     * folder and path alone.
     */
    suspend fun findSongByPath(folderId: Long?, relativePath: String, displayName: String) =
        songRepository.getSongsInFolderByDateModifiedAsc(folderId, relativePath)

    override suspend fun updatePlaylists(playlists: ArrayList<PlaylistEntity>) {
        playlistRepository.updatePlaylists(playlists)
    }

    /**
     * The List<Song> cast is unchecked because of type erasure. Only the fact that the result is a
     * List is checked here; element types fail later, when a caller reads an item.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getSongsPageByAlbum(
        albumId: Long,
        pageSize: Int,
        offset: Int
    ) =
        songRepository.getSongsPageByAlbum(albumId, pageSize, offset) as List<Song>

    /**
     * A SyncTask is stored through historyRepository, the HistoryRepository2 field filled from
     * repositories.genreRepository.
     */
    suspend fun insertHistory(item: SyncTask) {
        historyRepository.insertHistory(item)
    }

    /**
     * Keyed by song id, the same key deleteHistoryItem uses.
     */
    suspend fun getHistoryItem(songId: Long) =
        historyRepository.getHistoryItem(songId)

    suspend fun deleteHistoryItem(songId: Long) {
        historyRepository.deleteHistoryItem(songId)
    }

    suspend fun getHistory() =
        historyRepository.getHistory()

    suspend fun clearHistory() {
        historyRepository.clearHistory()
    }

    override suspend fun getArtistSongCount(artistId: Long) =
        artistRepository.getArtistSongCount(artistId)

    suspend fun getLibraryItem(itemId: Long) =
        libraryRepository.findItem(itemId)

    suspend fun getAlbumCount() =
        albumRepository.count()

    suspend fun addToBlacklist(
        songId: Long,
        time: Long
    ) {
        // The blacklist row is stored per song in statsRepository, separate from the Song rows, so
        // deleteSong does not touch it here.
        statsRepository.addToBlacklist(songId, time)
    }

    /**
     * statsRepository here is the StatsRepository field, filled from
     * repositories.blackSongRepository, and also holds the blacklist rows.
     */
    suspend fun getAllStats() = statsRepository.getAll()

    suspend fun deleteStats(songId: Long) {
        statsRepository.delete(songId)
    }

    /**
     * Posts EVENT_SONGS_UPDATE after clearSongs returns, like insertSongs and deleteSong.
     */
    suspend fun clearSongs() {
        songRepository.clearSongs()
        EventBus.post("EVENT_SONGS_UPDATE")
    }

    suspend fun removeTrack(playlistId: Long, songId: Long) {
        playlistSongRepository.removeTrack(playlistId, songId)
    }

    /**
     * trackId is passed as given; nothing here maps it to a playlist.
     */
    override suspend fun updateTrackName(trackId: Long, name: String) {
        playlistSongRepository.updateTrackName(trackId, name)
    }

    override suspend fun deleteLibraryItem(itemId: Long) {
        libraryRepository.deleteItem(itemId)
    }

    /**
     * Makes one getAlbum lookup per id, in the order the ids come back; ids without a row are
     * dropped. Example: ids [3, 7, 9] where 7 has no row gives the albums for 3 and 9. The
     * capacity is an upper bound.
     */
    override suspend fun getArtistAlbums(artistId: Long): List<AlbumEntity> {
        val albumIds = artistAlbumRepository.getAlbumIds(artistId)
        val albums = ArrayList<AlbumEntity>(albumIds.size)
        for (albumId in albumIds) {
            val album = getAlbum(albumId)
            if (album != null) {
                albums.add(album)
            }
        }
        return albums
    }

    override suspend fun insertArtistAlbums(items: List<AlbumArtistCrossRef>) {
        artistAlbumRepository.insertAll(items)
    }

    /**
     * The ids are fetched and thrown away; the method returns Unit.
     */
    override suspend fun loadArtistAlbumIds(artistId: Long) {
        artistAlbumRepository.getAlbumIds(artistId)
    }

    suspend fun insertArtists(artists: List<ArtistEntity>) {
        artistRepository.insertArtists(artists)
    }

    /**
     * Same insertAll call as insertAlbums, so existing rows are handled however insertAll handles
     * them.
     */
    suspend fun updateAlbums(albums: List<AlbumEntity>) =
        albumRepository.insertAll(albums)

    override suspend fun getSongsPage(offset: Int, limit: Int) =
        songRepository.getSongsSortedByYear(limit, offset)

    override suspend fun getLatestSongs(offset: Int, limit: Int) =
        songRepository.getSongsSortedByDateAddedDesc(limit, offset)

    /**
     * The name parameter is not passed on here, nor in the other folder methods below except
     * getSubFolders.
     */
    override suspend fun getSongsInFolder(folderId: Long?, path: String, name: String) =
        songRepository.getSongsInFolder(folderId, path)

    override suspend fun countSongsInFolder(folderId: Long?, path: String, name: String) =
        songRepository.countSongsInFolder(folderId, path)

    override suspend fun getSongIdsInFolder(folderId: Long?, path: String, name: String) =
        songRepository.getSongsInFolderByYearDesc(folderId, path)

    /**
     * Offset and limit arrive in that order and leave as limit, offset.
     */
    override suspend fun getSongsInFolderPage(
        folderId: Long?,
        path: String,
        name: String,
        offset: Int,
        limit: Int
    ) =
        songRepository.getSongsInFolderByDateModifiedDesc(folderId, path, limit, offset)

    /**
     * The only folder method in this class that passes name on to songRepository.
     */
    override suspend fun getSubFolders(folderId: Long?, path: String, name: String) =
        songRepository.searchSongs(folderId, path, name)

    override suspend fun getAlbumsInFolder(folderId: Long?, path: String, name: String) =
        songRepository.getSongsInFolderByDateAddedDesc(folderId, path)

    override suspend fun getArtistsInFolder(folderId: Long?, path: String, name: String) =
        songRepository.getSongsInFolderByDateAddedAsc(folderId, path)

    suspend fun getSongsPageByArtist(
        artistId: Long,
        pageSize: Int,
        offset: Int
    ) =
        songRepository.getSongsPageByArtist(artistId, pageSize, offset)

    suspend fun updateSong(song: Song) {
        songRepository.updateSong(song)
    }

    suspend fun getArtistCount() =
        artistRepository.getArtistCount()

    suspend fun getPlaylistCount() =
        playlistRepository.getPlaylistCount()

    /**
     * Writes genre rows through musicStore; the song-to-genre links go through insertSearchItems.
     */
    suspend fun insertSongList(entities: List<GenreEntity>) {
        musicStore.insertSongs(entities)
    }

    suspend fun insertSearchItems(items: List<SongGenreCrossRef>) {
        searchRepository.insertRecords(items)
    }

    /**
     * Swaps offset and limit and negates the flag. Example: getPlaylistsSorted(0, 20, true) calls
     * queryPlaylists(20, 0, false).
     */
    override suspend fun getPlaylistsSorted(offset: Int, limit: Int, descending: Boolean) =
        playlistRepository.queryPlaylists(limit, offset, !descending)

    /**
     * The folder id may be null and is passed through as given.
     */
    suspend fun getFolderSummaries(folderId: Long?) =
        songRepository.getFolderSummaries(folderId)

    /**
     * Same call as findSongsByName, with no % wrapping.
     */
    suspend fun searchSongs(keyword: String) =
        songRepository.findSongsByName(keyword)

    override suspend fun insertLibraryItems(items: List<SongArtistCrossRef>) {
        libraryRepository.insertItems(items)
    }

    /**
     * One lookup per artist id, in the album's credit order; ids with no artist row are skipped.
     */
    override suspend fun getArtistsByAlbumId(albumId: Long): List<ArtistEntity> =
        artistAlbumRepository.getArtistIds(albumId).mapNotNull { artistRepository.getArtist(it) }

    /**
     * Casting to Int throws ClassCastException if countSongsByAlbum returns any other type at
     * runtime.
     */
    override suspend fun countSongsByAlbum(albumId: Long): Int = songRepository.countSongsByAlbum(albumId) as Int

    override suspend fun deleteAlbumById(albumId: Long) = deleteAlbum(albumId)

    override suspend fun addAlbum(album: AlbumEntity) {
        albumRepository.insert(album)
    }

    /**
     * Same cast rule as findSong.
     */
    override suspend fun getItemById(id: Long): Song? = findSong(id)

    /**
     * start goes in as offset and end as limit, so end is a count, not an index: updateRange(20,
     * 40) asks for up to 40 playlists from position 20 onward.
     */
    override suspend fun updateRange(start: Int, end: Int): List<PlaylistEntity> = getPlaylistsPage(start, end)

    /**
     * The flag is negated on the way down: setFlags(0, 10, true) reaches queryPlaylists(10, 0,
     * false).
     */
    override suspend fun setFlags(start: Int, end: Int, flag: Boolean): List<PlaylistEntity> =
        getPlaylistsSorted(start, end, flag)

    /**
     * The playlist's first track, the one its cover comes from.
     */
    override suspend fun markPlayed(id: Long): SongEntity? = getTracks(id).firstOrNull()

    /**
     * This only counts the playlist's tracks through countTracks; nothing is removed.
     */
    override suspend fun removeById(id: Long): Int = countTracks(id)

    /**
     * name goes into getSongsInFolder's path slot and path into its name slot. Because
     * getSongsInFolder drops its name, only this method's name argument reaches the song query.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun insertEntry(id: Long?, name: String, path: String): List<Song> =
        getSongsInFolder(id, name, path) as List<Song>

    /**
     * Same argument swap as insertEntry. A count of any type other than Int throws
     * ClassCastException at the cast.
     */
    override suspend fun loadEntry(id: Long?, name: String, path: String): Int =
        countSongsInFolder(id, name, path) as Int

    /**
     * name and path are swapped as in insertEntry. Offset and limit are passed on, and
     * getSongsInFolderPage then turns them into limit, offset.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun queryPage(id: Long?, name: String, path: String, offset: Int, limit: Int): List<Song> =
        getSongsInFolderPage(id, name, path, offset, limit) as List<Song>

    // Counts and lookups under the names the drive pages call them by.

    suspend fun findSongById(songId: Long): Song? = findSong(songId)

    /**
     * Goes through getArtist, so it returns whatever artistRepository.getArtist returns.
     */
    suspend fun getArtistById(artistId: Long): ArtistEntity? = getArtist(artistId)

    suspend fun countArtists(): Int = getArtistCount()

    /**
     * Forwards to getArtistSongCount; the declared Int return type requires that call to yield an
     * Int.
     */
    suspend fun countSongs(artistId: Long): Int = getArtistSongCount(artistId)

    /**
     * The number of albums linked to the artist.
     */
    suspend fun countAlbums(artistId: Long): Int = albumRepository.countById(artistId) as Int

    suspend fun countPlaylistSongs(playlistId: Long): Int = countTracks(playlistId)

    /**
     * Goes through markPlayed, which loads the whole track list with getTracks and keeps only its
     * first element; an empty playlist gives null.
     */
    suspend fun firstPlaylistEntry(playlistId: Long): SongEntity? = markPlayed(playlistId)

    /**
     * The genre store: genre pages, genre search and the genres of one song.
     */
    fun getQueueDao(): MusicStore = musicStore

    /**
     * The number of songs tagged with the genre.
     */
    suspend fun countGenreSongs(genreId: Long): Int =
        DatabaseHolder.database().folderSongDao().countSongsByGenre(genreId)

    /**
     * One page of the genre's songs, newest first; pageSize comes before offset.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getSongsPageByGenre(genreId: Long, pageSize: Int, offset: Int): List<Song> =
        songRepository.getSongsPageByGenre(genreId, pageSize, offset) as List<Song>

    /**
     * The artist's albums, at most size of them.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun getArtistAlbumsPage(artistId: Long, size: Int): List<AlbumEntity> =
        albumRepository.getPageOfSize(artistId, size) as List<AlbumEntity>

    /** The number of songs of the source (folder) [folderId]. */
    suspend fun getSongCount(folderId: Long): Int = songRepository.countSongsBySource(folderId) as Int

    /** Removes the songs of the source (folder) [folderId] from the library. */
    suspend fun deleteRemoteSongs(folderId: Long) = songRepository.deleteSongsBySource(folderId)
}
