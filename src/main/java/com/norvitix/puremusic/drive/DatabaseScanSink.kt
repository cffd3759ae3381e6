/*
 * Writes what a drive scan finds into MainDatabase and keeps one SyncTask per folder as the scan's
 * progress. saveSong sends each list of a MediaInfoWrapper to its own DAO. createFolder overwrites
 * the folder's task with the newest step and position, and onError raises the task's error count.
 * The task's id is the folder id, so onError has nothing to count until createFolder has run once.
 */
package com.norvitix.puremusic.drive

import com.norvitix.puremusic.media.events.EventBus
import com.norvitix.puremusic.db.MainDatabase
import com.norvitix.puremusic.db.model.ServerArtistCover
import com.norvitix.puremusic.db.model.ServerSongCover
import com.norvitix.puremusic.db.model.SyncTask
import com.norvitix.puremusic.drive.model.ArtistImage
import com.norvitix.puremusic.drive.model.MediaInfoWrapper
import kotlin.time.Clock

/**
 * The [ScanSink] a drive scan writes into: every batch of songs, albums, artists, genres, their
 * links, playlists, lyrics, formats and covers goes straight into the library database; the scan's
 * step and position are kept as the folder's [SyncTask] so an interrupted scan can resume.
 */
class DatabaseScanSink(
    private val folderId: Long,
    private val database: MainDatabase
) : ScanSink {

    /**
     * Null or empty lists are skipped. Any throw stops the remaining writes and comes back as a
     * failed Result. Writes made before the throw are not undone here.
     */
    override suspend fun saveSong(song: MediaInfoWrapper): Result<Unit> = runCatching {
        if (song.songs.isNotEmpty()) database.lyricsDao().insertSongs(song.songs)
        if (song.albums.isNotEmpty()) database.albumDao().insertAlbums(song.albums)
        if (song.artists.isNotEmpty()) database.artistDao().insertArtists(song.artists)
        song.genres?.takeIf { it.isNotEmpty() }?.let { database.songCoverDao().insert(it) }
        song.songArtistCrossRefs?.takeIf { it.isNotEmpty() }?.let { database.playbackQueueDao().insertSongArtists(it) }
        song.albumArtistRefs?.takeIf { it.isNotEmpty() }?.let { database.coverDao().insertAll(it) }
        song.songGenreCrossRefs?.takeIf { it.isNotEmpty() }?.let { database.folderSongDao().insertAll(it.toMutableList()) }
        song.playlistEntities?.takeIf { it.isNotEmpty() }?.let { database.genreDao().insertAllPlaylists(it) }
        song.songEntities?.takeIf { it.isNotEmpty() }?.let { database.artistAlbumDao().insertSongs(it) }
        song.serverLyricss?.takeIf { it.isNotEmpty() }?.let { database.searchHistoryDao().insertAll(it) }
        song.audioFormats?.takeIf { it.isNotEmpty() }?.let { database.songInfoDao().insertAll(it) }
        // Only the id, sourceId and url of each artist cover are kept.
        song.serverArtistCovers?.takeIf { it.isNotEmpty() }?.let { covers ->
            database.playlistSongDao().insertAll(covers.map { ServerArtistCover(it.id, it.sourceId, it.url) })
        }
        // Album covers and both drive-metadata cover lists go into one list and one insert. A null
        // list adds nothing, and when all three are empty no insert runs.
        val songCovers = ArrayList<ArtistImage>()
        song.serverAlbumCovers?.let { songCovers.addAll(it) }
        song.serverDriveMetadataAlbumCovers?.let { songCovers.addAll(it) }
        song.serverDriveMetadataSongCovers?.let { songCovers.addAll(it) }
        if (songCovers.isNotEmpty()) {
            database.downloadDao().insertAll(songCovers.map { ServerSongCover(it.id, it.sourceId, it.url) })
        }
        // New songs reach the open song lists as when MusicRepository.insertSongs writes them.
        if (song.songs.isNotEmpty()) EventBus.post("EVENT_SONGS_UPDATE")
    }

    /**
     * Records the scan's progress: [parentId] is the step (songs, albums, artists ...) and [id]
     * the position reached in it.
     */
    override suspend fun createFolder(parentId: Long, id: Long, name: String?): Result<Unit> = runCatching {
        // Reading the current task first keeps its createdAt, errorCount and extendId. The first
        // call stamps createdAt with the current time and errorCount 0. Later calls change only
        // step and position, and a null name keeps the old extendId.
        val old = database.artistInfoDao().getSyncTaskById(folderId)
        database.artistInfoDao().insertSyncTask(
            SyncTask(
                id = folderId,
                step = parentId,
                position = id,
                createdAt = old?.createdAt ?: Clock.System.now().toEpochMilliseconds(),
                folderId = folderId,
                errorCount = old?.errorCount ?: 0,
                extendId = name ?: old?.extendId
            )
        )
    }

    /**
     * Every batch is written when it arrives, so nothing is left to write here.
     */
    override suspend fun flush(): Result<Unit> = Result.success(Unit)

    /**
     * Nothing is buffered, so there is nothing to release. It always returns Unit.
     */
    override fun finish(): Unit? = Unit

    /**
     * Counts the failure on the folder's sync task, so the next scan knows this one broke off.
     */
    override suspend fun onError(e: Exception): Result<Unit> = runCatching {
        // Without a task for the folder, the error is not counted and success is returned.
        // Otherwise errorCount goes up by one, for example from 2 to 3.
        val old = database.artistInfoDao().getSyncTaskById(folderId) ?: return@runCatching
        database.artistInfoDao().insertSyncTask(old.copy(errorCount = old.errorCount + 1))
    }

}
