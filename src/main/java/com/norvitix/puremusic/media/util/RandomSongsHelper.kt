/*
 * Looks up songs, albums and artists in DatabaseHolder's two databases and draws random selections
 * from both. It also stores embedded song details into onlineDatabase. The database is chosen by a
 * hidden flag taken from the song's folder, where a hidden folder means onlineDatabase. Id-only
 * song lookups try mainDatabase first and fall back to onlineDatabase. Random picks combine both
 * databases before shuffling, so results mix the two. The one-line functions at the end delegate
 * to the named originals, which is where behaviour changes belong.
 */
package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.drive.codec.sortSafely
import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.ArtistEntity
import com.norvitix.puremusic.db.model.Folder
import com.norvitix.puremusic.db.model.ServerLyrics
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.db.model.SongArtistCrossRef
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.media.database.DatabaseHolder
import com.norvitix.puremusic.media.drive.DriveHolder
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.repository.SongRepository
import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds no state: every call reads DriveHolder and DatabaseHolder anew, so results follow the
 * current drive and databases.
 */
object RandomSongsHelper {

    /** 判断指定 id 的文件夹是否为隐藏文件夹。 */
    suspend fun isFolderHidden(folderId: Long): Boolean =
        DriveHolder.drive.getFolder(folderId)?.isHide ?: false

    suspend fun findSongById(id: Long): Song?  {
        // The main database is tried first. The online database is used only when the main one has
        // no song with this id.
        return DatabaseHolder.mainDatabase.lyricsDao().getSongById(id) ?: DatabaseHolder.onlineDatabase.lyricsDao().getSongById(id)
    }

    /**
     * Unlike findSongById, this reads only the database picked by isHidden, with no fallback; true
     * means onlineDatabase.
     */
    suspend fun getSongById(id: Long, isHidden: Boolean): Song?  {
        return if (isHidden) DatabaseHolder.onlineDatabase.lyricsDao().getSongById(id) else DatabaseHolder.mainDatabase.lyricsDao().getSongById(id)
    }

    /**
     * Uses the same database choice as getSongById and gives null when the album is not in that
     * database.
     */
    suspend fun findAlbumById(id: Long, isHidden: Boolean): AlbumEntity? {
        return if (isHidden) DatabaseHolder.onlineDatabase.albumDao().getAlbumById(id) else DatabaseHolder.mainDatabase.albumDao().getAlbumById(id)
    }

    /**
     * Draws at most 50 songs from the main database and 25 from the online one, so the result
     * never exceeds 75 whatever size asks for. With size = 100 and 60 rows found, all 60 come
     * back. Any failure is logged and yields an empty list.
     */
    suspend fun getRandomSongs(size: Int) = try {
        (DatabaseHolder.mainDatabase.lyricsDao().getRandomSongs(50) +
                DatabaseHolder.onlineDatabase.lyricsDao().getRandomSongs(25))
            .let { it.shuffled().subList(0, size.coerceAtMost(it.size)) }
    } catch (t: Throwable) {
        // A negative size makes subList throw, which also lands here and yields an empty list.
        Logger2.log("Error during getRandomSongs", "HistoryHelper", t, true)
        emptyList()
    }

    suspend fun findAlbumAndFolder(song: Song): Pair<AlbumEntity, Folder>? {
        val sourceId = song.sourceId
        // An unknown source folder gives null. The folder's hidden flag picks which database holds
        // the album.
        val f = DriveHolder.drive.getFolder(sourceId) ?: return null
        val album = (if(f.isHide) DatabaseHolder.onlineDatabase.albumDao() else DatabaseHolder.mainDatabase.albumDao()).getAlbumById(song.albumId)
        // The album is paired with the folder it was resolved through; a missing album row gives
        // null even though the folder exists.
        return album?.let { it to f }
    }

    /**
     * Artist ids with no matching artist row are dropped. The same flag picks both DAOs, so ids
     * and rows come from one database.
     */
    suspend fun getAlbumArtists(albumId: Long, isHide: Boolean) = (if(isHide) DatabaseHolder.onlineDatabase.coverDao() else DatabaseHolder.mainDatabase.coverDao())
        .getArtistIdsByAlbum(albumId)
        .map {
            (if(isHide) DatabaseHolder.onlineDatabase.artistDao() else DatabaseHolder.mainDatabase.artistDao()).getArtistById(it)
        }.filterNotNull()


    /**
     * Uses the same folder lookup as findAlbumAndFolder, but the artists come from the song-artist
     * links of the chosen database.
     */
    suspend fun getSongArtists(song: Song): List<ArtistEntity> {
        val sourceId = song.sourceId
        // An unknown source folder gives no artists rather than an error.
        val f = DriveHolder.drive.getFolder(sourceId) ?: return emptyList()
        return getArtistsBySong(song.id, f.isHide)
    }

    /**
     * Reads the artist ids linked to the song through the chosen database's playbackQueueDao, then
     * loads each ArtistEntity with one query per id, keeping the id order.
     */
    suspend fun getArtistsBySong(songId: Long, isHidden: Boolean): List<ArtistEntity> {
        // Artist ids with no matching artist row are dropped by filterNotNull.
        return (if(isHidden) DatabaseHolder.onlineDatabase.playbackQueueDao() else DatabaseHolder.mainDatabase.playbackQueueDao())
            .getArtistIdsBySong(songId)
            .map {
                (if(isHidden) DatabaseHolder.onlineDatabase.artistDao() else DatabaseHolder.mainDatabase.artistDao()).getArtistById(it)
            }.filterNotNull()
    }


    /**
     * Each database's songs are loaded in chunks by SongRepository and sorted by descending id
     * before the final shuffle sets the order.
     */
    suspend fun getRandomArtistSongs(artistId: Long, numberOfSongs: Int): List<Song> {
        val mainIds = DatabaseHolder.mainDatabase.playbackQueueDao().getSongIdsByArtist(artistId, numberOfSongs, 0)
        val r = SongRepository.fetchInChunks(DatabaseHolder.mainDatabase.lyricsDao(), mainIds)
        val mainSongs = sortSafely(r) { o1, o2 ->
            o2.id.compareTo(o1.id)
        }


        val onlineIds = DatabaseHolder.onlineDatabase.playbackQueueDao().getSongIdsByArtist(artistId, numberOfSongs, 0)
        val onlineSongs = SongRepository.fetchInChunks(DatabaseHolder.onlineDatabase.lyricsDao(), onlineIds).let {
            sortSafely(it) { o1, o2 ->
                o2.id.compareTo(o1.id)
            }
        }
        // Each database gives up to numberOfSongs ids, so up to twice that many are combined. The
        // shuffle decides the final order, and the cut keeps numberOfSongs of them, or fewer when
        // fewer exist.
        return (mainSongs + onlineSongs).let { it.shuffled().subList(0, numberOfSongs.coerceAtMost(it.size)) }
    }

    /**
     * With numberOfSongs = 10 and 4 + 8 songs found, 10 of the 12 come back in random order.
     */
    suspend fun getRandomAlbumSongs(albumId: Long, numberOfSongs: Int): List<Song> {
        // Same scheme as above: up to numberOfSongs from each database, shuffled, then trimmed to
        // numberOfSongs.
        return (DatabaseHolder.mainDatabase.lyricsDao().getAlbumSongs(albumId, numberOfSongs, 0) +
                DatabaseHolder.onlineDatabase.lyricsDao().getAlbumSongs(albumId, numberOfSongs, 0))
            .let { it.shuffled().subList(0, numberOfSongs.coerceAtMost(it.size)) }
    }

    /** 将歌曲详情及其关联数据异步写入线上数据库。 */
    fun saveSongDetails(list: List<SongDetail>?) {
        // Null or empty input does nothing and launches no work.
        if (list.isNullOrEmpty()) return
        val songDetails = list.filter{ it.isEmbedded }
        // Only embedded details are stored. If none are embedded, no coroutine is started.
        if (songDetails.isEmpty()) return
        val songs = ArrayList<Song>(songDetails.size)
        val artists = mutableListOf<ArtistEntity>()
        val albums = mutableListOf<AlbumEntity>()
        val artistImages = mutableListOf<ArtistImage>()
        val songArtistRefs = mutableListOf<SongArtistCrossRef>()
        val songLocations = mutableListOf<ServerLyrics>()

        for (songDetail in songDetails) {
            // Favorite entries are skipped entirely, so none of their song, album, artist or
            // location rows are written.
            if (songDetail.isFavorite) continue
            val song = songDetail.song
            songs.add(song)
            // A non-empty lyrics value is stored as an ArtistImage keyed by the song id as a
            // string and the song's sourceId.
            songDetail.lyrics?.let { if (it.isNotEmpty()) artistImages.add(ArtistImage(song.id.toString(), songDetail.song.sourceId, it)) }
            // A location becomes a ServerLyrics row that also carries the song's dateAdded.
            songDetail.location?.let { songLocations.add(ServerLyrics(song.id, song.sourceId, it, song.dateAdded)) }
            // Albums and artists are appended per song with no de-duplication, so two songs of one
            // album add that album twice to the insert list.
            songDetail.album?.let { albums.add(it) }
            // ifEmpty { null } turns an empty artist list into null, so the block is skipped.
            songDetail.artists.ifEmpty { null }?.let { list ->
                artists.addAll(list)
                // The list index is kept as the position, which preserves the artists' order for
                // each song.
                list.forEachIndexed { index, artist ->
                    songArtistRefs.add(SongArtistCrossRef(song.id, artist.id, index))
                }
            }
        }

        // Fire-and-forget: this returns before any write happens. The lists are built above and
        // are not touched afterwards, so the coroutine reads a finished snapshot.
        GlobalScope.launch(Dispatchers.Default) {
            // Songs are written before the cross references that point at them.
            DatabaseHolder.onlineDatabase.lyricsDao().insertSongs(songs)
            // An exception stops the remaining inserts and ends this coroutine; this code does not
            // undo the inserts already made.
            DatabaseHolder.onlineDatabase.artistDao().insertArtists(artists)
            DatabaseHolder.onlineDatabase.albumDao().insertAlbums(albums)
            // Artist images go to MediaCaches.playlistCache rather than to onlineDatabase.
            MediaCaches.playlistCache.saveAll(artistImages, true)
            DatabaseHolder.onlineDatabase.playbackQueueDao().insertSongArtists(songArtistRefs)
            DatabaseHolder.onlineDatabase.searchHistoryDao().insertAll(songLocations)
        }
    }

    // The same lookups under the names the screens, the player and the song builder call them by.

    suspend fun getSongById(id: Long): Song? = findSongById(id)

    suspend fun findSong(id: Long): Song? = findSongById(id)

    suspend fun songById(id: Long): Song? = findSongById(id)

    suspend fun loadSong(id: Long): Song? = findSongById(id)

    /**
     * This overload keeps the isHidden choice with no fallback, unlike the one-argument loadSong.
     */
    suspend fun loadSong(id: Long, isHidden: Boolean): Song? = getSongById(id, isHidden)

    /**
     * Whether the song's folder is hidden, which decides the database its album and artists are in.
     */
    suspend fun isFavorite(sourceId: Long): Boolean = isFolderHidden(sourceId)

    suspend fun loadArtists(songId: Long, isHidden: Boolean): List<ArtistEntity> = getArtistsBySong(songId, isHidden)

    suspend fun loadAlbum(albumId: Long, isHidden: Boolean): AlbumEntity? = findAlbumById(albumId, isHidden)

    suspend fun randomSongs(size: Int): List<Song> = getRandomSongs(size)

    suspend fun albumAndFolder(song: Song): Pair<AlbumEntity, Folder>? = findAlbumAndFolder(song)

    suspend fun artistsOf(song: Song): List<ArtistEntity> = getSongArtists(song)

    suspend fun artistsOfAlbum(albumId: Long, isHide: Boolean): List<ArtistEntity> = getAlbumArtists(albumId, isHide)

    suspend fun songsOfAlbum(albumId: Long, numberOfSongs: Int): List<Song> = getRandomAlbumSongs(albumId, numberOfSongs)

    suspend fun songsOfArtist(artistId: Long, numberOfSongs: Int): List<Song> = getRandomArtistSongs(artistId, numberOfSongs)

    /**
     * All three names lead to the same fire-and-forget write, and none of them waits for it.
     */
    fun cacheSongs(list: List<SongDetail>?) = saveSongDetails(list)

    fun onSongsAdded(list: List<SongDetail>?) = saveSongDetails(list)

    fun check(list: List<SongDetail>?) = saveSongDetails(list)
}
