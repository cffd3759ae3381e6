/*
 * Declares, as abstract properties, the nineteen repository and store objects of the media
 * database layer, and leaves building them to a concrete subclass.
 */
package com.norvitix.puremusic.media.database

import com.norvitix.puremusic.repository.ArtistAlbumRepository
import com.norvitix.puremusic.repository.ArtistRepository
import com.norvitix.puremusic.repository.LibraryRepository
import com.norvitix.puremusic.repository.MusicStore
import com.norvitix.puremusic.repository.PlayRecordRepository
import com.norvitix.puremusic.repository.PlaylistRepository
import com.norvitix.puremusic.repository.PlaylistSongRepository
import com.norvitix.puremusic.repository.PlaylistStore
import com.norvitix.puremusic.repository.PlaylistStore2
import com.norvitix.puremusic.repository.QueueStore
import com.norvitix.puremusic.repository.RecordStore
import com.norvitix.puremusic.repository.HistoryRepository2
import com.norvitix.puremusic.repository.SearchRepository
import com.norvitix.puremusic.repository.SearchStore
import com.norvitix.puremusic.repository.SongListRepository
import com.norvitix.puremusic.repository.SongRepository
import com.norvitix.puremusic.repository.SongStore
import com.norvitix.puremusic.repository.StatsRepository
import com.norvitix.puremusic.repository.StatsStore

/**
 * Go by each property's type rather than its name: queueRepository is a SearchRepository,
 * searchRepository is a QueueStore and statsRepository is a MusicStore.
 */
abstract class MediaRepositories {

    abstract val statsRepository: MusicStore
    abstract val queueRepository: SearchRepository
    abstract val searchRepository: QueueStore
    abstract val settingsRepository: RecordStore
    abstract val folderRepository: LibraryRepository
    abstract val lyricsRepository: StatsStore
    abstract val genreRepository: HistoryRepository2
    abstract val artistRepository: SearchStore
    abstract val albumRepository: SongListRepository
    abstract val trackRepository: PlaylistRepository
    abstract val playlistRepository: PlayRecordRepository
    abstract val downloadRepository: SongStore
    /**
     * PlaylistStore and PlaylistStore2 are separate types, held by cacheRepository and
     * workerRepository respectively.
     */
    abstract val cacheRepository: PlaylistStore
    abstract val noteRepository: SongRepository
    abstract val workerRepository: PlaylistStore2
    /**
     * This property is an ArtistRepository, while artistRepository above is a SearchStore.
     */
    abstract val artistLibraryRepository: ArtistRepository
    abstract val playlistSongRepository: PlaylistSongRepository
    /**
     * This property is typed StatsRepository, while the StatsStore is held by lyricsRepository.
     */
    abstract val blackSongRepository: StatsRepository
    abstract val artistAlbumRepository: ArtistAlbumRepository
}
