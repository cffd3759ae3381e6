/*
 * Room DAO for the Song table, covering bulk and single writes, deletes by id, source or folder
 * path, and sorted or paged reads. Most library-wide and album reads skip any song whose id
 * appears in BlackSong, using a NOT EXISTS subquery. The folder, path, id and count queries read
 * every row. Paged queries take a page size and a row offset. Folder queries come in pairs: one
 * limited to a sourceId, and one matching parentPath across all sources.
 */
package com.norvitix.puremusic.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.norvitix.puremusic.db.model.Song

@Dao
interface SongDao2 {
    /**
     * With REPLACE, each song that clashes with a stored row overwrites it, and the whole list is
     * written in one call.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSongs(songs: List<Song>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSong(song: Song)

    /**
     * Matches the stored row by primary key; a song with no stored row changes nothing.
     */
    @Update
    suspend fun updateSong(song: Song)

    // Inserts songs[start] until songs[end] one at a time inside a single transaction.
    @Transaction
    suspend fun insertSongsInChunks(songs: List<Song>, start: Int, end: Int) {
        // end is exclusive: start 2 and end 5 write songs[2], songs[3] and songs[4]. An index past
        // the list throws, and the transaction then rolls back the songs already written in this
        // call.
        for (i in start until end) {
            insertSong(songs[i])
        }
    }

    /**
     * titleLetter sorts first, so songs are grouped by that bucket and ordered by title within it.
     * Page n of size 50 uses count 50 and offset 50 * n.
     */
    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY titleLetter, title LIMIT :count OFFSET :offset")
    suspend fun getSongsSortedByTitle(count: Int, offset: Int): List<Song>

    /**
     * Rows with equal year have no further sort key, so the query does not fix their relative
     * order across pages.
     */
    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY year LIMIT :count OFFSET :offset")
    suspend fun getSongsSortedByYear(count: Int, offset: Int): List<Song>

    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY dateAdded DESC LIMIT :count OFFSET :offset")
    suspend fun getSongsSortedByDateAddedDesc(count: Int, offset: Int): List<Song>

    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY dateModified DESC LIMIT :count OFFSET :offset")
    suspend fun getSongsSortedByDateModifiedDesc(count: Int, offset: Int): List<Song>

    /**
     * Returns null when no row has this id; a blacklisted song is still returned.
     */
    @Query("SELECT * FROM Song WHERE id =:id")
    suspend fun getSongById(id: Long): Song?

    @Query("DELETE FROM Song")
    suspend fun deleteAllSongs()

    /**
     * Removes every song of one source in a single statement.
     */
    @Query("DELETE FROM Song WHERE sourceId =:id")
    suspend fun deleteSongsBySourceId(id: Long)

    /**
     * The song's artist and genre links go with it (ON DELETE CASCADE).
     */
    @Query("DELETE FROM Song WHERE id = :id")
    suspend fun deleteSongById(id: Long)

    /**
     * parentPath matches the folder itself, and parentPathPrefix is a LIKE pattern for what lies
     * below it. For example, /Music/A with /Music/A/% deletes that folder and all its subfolders
     * in this source but leaves /Music/AB. Inside the pattern, % and _ act as wildcards, and
     * SQLite's LIKE ignores ASCII case.
     */
    @Query("DELETE FROM Song WHERE sourceId = :sourceId AND (parentPath = :parentPath OR parentPath LIKE :parentPathPrefix)")
    suspend fun deleteSongsByParentPath(sourceId: Long, parentPath: String, parentPathPrefix: String)

    /**
     * Orders by disc and then track, which gives album playback order. size and offset page the
     * result like the library lists.
     */
    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) AND albumId=:albumId ORDER BY discNumber, trackNumber LIMIT :size OFFSET :offset")
    suspend fun getAlbumSongs(albumId: Long, size: Int, offset: Int): List<Song>

    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) AND albumId=:albumId ORDER BY title, trackNumber LIMIT :maxValue OFFSET :offset")
    suspend fun getAlbumSongsSortedByTitle(albumId: Long, maxValue: Int, offset: Int): List<Song>

    /**
     * With no ORDER BY, SQLite decides which matching song comes back; the result is null when
     * none matches.
     */
    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) AND albumId=:id AND sourceType=:type LIMIT 1")
    suspend fun getFirstAlbumSongOfType(id: Long, type: Int): Song?

    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) AND title LIKE :title")
    suspend fun searchSongsByTitle(title: String): List<Song>

    /**
     * Room expands the list into one placeholder per id. Ids with no row are skipped, blacklisted
     * songs are kept, and the result order is not tied to the order of ids.
     */
    @Query("SELECT * FROM Song WHERE id IN (:ids)")
    suspend fun getSongsByIds(ids: List<Long>): List<Song>

    /**
     * These counts include blacklisted songs, unlike the album and library lists.
     */
    @Query("SELECT COUNT(id) FROM Song WHERE albumId = :albumId")
    suspend fun countAlbumSongs(albumId: Long): Int

    @Query("SELECT COUNT(id) FROM Song WHERE sourceId = :sourceId")
    suspend fun countSourceSongs(sourceId: Long): Int

    @Query("SELECT COUNT(id) FROM Song")
    suspend fun countAllSongs(): Int

    /**
     * Matches parentPath exactly within one source, so only songs directly in that folder are
     * returned, not those in subfolders.
     */
    @Query("SELECT * FROM Song WHERE sourceId = :foldId AND parentPath = :path")
    suspend fun getFolderSongs(foldId: Long, path: String): List<Song>

    /**
     * Same as getFolderSongs but across all sources, so equal paths from different sources are
     * merged.
     */
    @Query("SELECT * FROM Song WHERE parentPath = :path")
    suspend fun getSongsByParentPath(path: String): List<Song>

    @Query("SELECT * FROM Song WHERE sourceId = :foldId AND parentPath = :path ORDER BY dateAdded DESC")
    suspend fun getFolderSongsByDateAddedDesc(foldId: Long, path: String): List<Song>

    @Query("SELECT * FROM Song WHERE parentPath = :path ORDER BY dateAdded DESC")
    suspend fun getSongsByParentPathByDateAddedDesc(path: String): List<Song>

    /**
     * Paged like the library lists: size rows, starting after offset rows.
     */
    @Query("SELECT * FROM Song WHERE sourceId = :foldId AND parentPath = :path ORDER BY dateModified DESC LIMIT :size OFFSET :offset")
    suspend fun getFolderSongsByDateModifiedDescPage(foldId: Long, path: String, size: Int, offset: Int): List<Song>

    @Query("SELECT * FROM Song WHERE parentPath = :path ORDER BY dateModified DESC LIMIT :size OFFSET :offset")
    suspend fun getSongsByParentPathByDateModifiedDescPage(path: String, size: Int, offset: Int): List<Song>

    @Query("SELECT * FROM Song WHERE sourceId = :foldId AND parentPath = :path ORDER BY dateAdded ASC")
    suspend fun getFolderSongsByDateAddedAsc(foldId: Long, path: String): List<Song>

    @Query("SELECT * FROM Song WHERE parentPath = :path ORDER BY dateAdded ASC")
    suspend fun getSongsByParentPathByDateAddedAsc(path: String): List<Song>

    @Query("SELECT * FROM Song WHERE sourceId = :foldId AND parentPath = :path ORDER BY dateModified ASC")
    suspend fun getFolderSongsByDateModifiedAsc(foldId: Long, path: String): List<Song>

    @Query("SELECT * FROM Song WHERE parentPath = :path ORDER BY dateModified ASC")
    suspend fun getSongsByParentPathByDateModifiedAsc(path: String): List<Song>

    @Query("SELECT * FROM Song WHERE sourceId = :foldId AND parentPath = :path ORDER BY year DESC")
    suspend fun getFolderSongsByYearDesc(foldId: Long, path: String): List<Song>

    @Query("SELECT * FROM Song WHERE parentPath = :path ORDER BY year DESC")
    suspend fun getSongsByParentPathByYearDesc(path: String): List<Song>

    @Query("SELECT COUNT(id) FROM Song WHERE sourceId = :foldId AND parentPath = :path")
    suspend fun countFolderSongs(foldId: Long, path: String): Int

    @Query("SELECT COUNT(id) FROM Song WHERE parentPath = :path")
    suspend fun countSongsByParentPath(path: String): Int

    /**
     * GROUP BY parentPath with no aggregate returns one arbitrary song per distinct folder whose
     * path matches the LIKE pattern. The result lists folders rather than songs.
     */
    @Query("SELECT * FROM Song WHERE sourceId = :foldId AND path LIKE :path GROUP BY parentPath")
    suspend fun getFolderParentPathGroups(foldId: Long, path: String): List<Song>

    @Query("SELECT * FROM Song WHERE path LIKE :path GROUP BY parentPath")
    suspend fun getParentPathGroups(path: String): List<Song>

    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) AND albumId=:albumId AND sourceType=:type LIMIT :limit")
    suspend fun getAlbumSongsOfType(albumId: Long, type: Int, limit: Int): List<Song>

    /**
     * RANDOM() sorts the whole filtered table before LIMIT, so the cost grows with library size.
     * Separate calls can return overlapping songs.
     */
    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY RANDOM() LIMIT :count")
    suspend fun getRandomSongs(count: Int): List<Song>

    /**
     * Returns one entry per distinct albumId, including albums whose songs are all blacklisted.
     */
    @Query("SELECT albumId FROM Song GROUP BY albumId")
    suspend fun getSongAlbumIds(): List<Long>

    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY dateAdded ASC LIMIT :count OFFSET :offset")
    suspend fun getSongsSortedByDateAddedAsc(count: Int, offset: Int): List<Song>

    @Query("SELECT * FROM Song WHERE NOT EXISTS (SELECT 1 FROM BlackSong b WHERE Song.id = b.id) ORDER BY dateModified ASC LIMIT :count OFFSET :offset")
    suspend fun getSongsSortedByDateModifiedAsc(count: Int, offset: Int): List<Song>

    /**
     * Changes only the duration column of one song; an unknown id changes nothing.
     */
    @Query("UPDATE Song SET duration = :duration WHERE id = :id")
    suspend fun updateSongDuration(id: Long, duration: Long)

    /**
     * Each group is one folder. The plain columns come from one arbitrary song in it, and
     * songCount holds how many songs the folder has.
     */
    @Query("SELECT *, COUNT(id) as songCount FROM Song WHERE sourceId = :foldId GROUP BY parentPath")
    suspend fun getFolderSongSummaries(foldId: Long): List<Song>

    @Query("SELECT *, COUNT(id) as songCount FROM Song GROUP BY parentPath")
    suspend fun getAllSongSummaries(): List<Song>

    /**
     * LIMIT caps the number of folders returned, not the number of songs.
     */
    @Query("SELECT *, COUNT(id) as songCount FROM Song WHERE path LIKE :searchText GROUP BY parentPath LIMIT :limit")
    suspend fun searchSongSummaries(searchText: String, limit: Int): List<Song>
}
