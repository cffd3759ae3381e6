package com.norvitix.puremusic.media.playback2

import com.norvitix.puremusic.db.model.AlbumEntity
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.data.AlbumStore
import com.norvitix.puremusic.media.events.EventListener
import com.norvitix.puremusic.media.util.FileNodeFactory
import com.norvitix.puremusic.media.util.FileUtil
import com.norvitix.puremusic.media.util.LyricUtilV2
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.SortKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

abstract class PlayManager : EventListener, PlaybackEngine.PlaybackCallback {

    private var playQueue = ArrayList<SongDetail>()
    private var originalQueue = ArrayList<SongDetail>()

    @JvmField
    var currentPosition = 0

    private val scope = CoroutineScope(Dispatchers.Default)
    private var counter = 0
    private var job: Job? = null
    private var timestamp = 0L
    private val cache = HashMap<Any, Any?>()

    companion object {

        // Falls back to the given value when the first one is null or a blank string.
        private fun valueOrDefault(value: Any?, fallback: Any?): Any? {
            // Blank strings count as missing too, so "  " returns the fallback; any other type
            // falls back only when it is null.
            if (value is String) {
                if (value.isEmpty() || value.isBlank()) {
                    return fallback
                }
            } else if (value == null) {
                return fallback
            }
            return value
        }

        suspend fun prepareSong(
            metadata: NativeMediaMetadata?,
            songDetail: SongDetail,
            songId: Long?,
            scope: CoroutineScope,
            store: AlbumStore
        ) = prepareSongInternal(metadata, songDetail, songId, scope, store) {
            // The result goes to the shared instance only if one exists; when getInstance returns
            // null, the prepared song is not applied anywhere.
            getInstance()?.replaceSong(it)
        }

        private suspend fun insertAlbum(
            albumStore: AlbumStore,
            oldAlbumId: Long,
            albumId: Long,
            albumName: String,
            year: Int
        ) {
            val count = albumStore.countSongsByAlbum(oldAlbumId)
            // The old album is deleted when it holds at most one song. The new album is added
            // either way.
            if (count <= 1) {
                albumStore.deleteAlbumById(oldAlbumId)
                Logger2.log("PlayManager", "old album empty delete $oldAlbumId")
            }
            // New albums start with artist id 0 and an empty cover. The sort letter is derived
            // from the album name.
            val album = AlbumEntity(
                albumId = albumId,
                albumYear = year,
                albumArtistId = 0L,
                albumName = albumName,
                albumNameLetter = SortKeys.nameLetter(albumName),
                albumCover = ""
            )
            albumStore.addAlbum(album)
            Logger2.log("PlayManager", "add album new $albumName", true)
        }

        private fun syncLyrics(song: Song, metadata: NativeMediaMetadata, scope: CoroutineScope) {
            scope.launch(Dispatchers.Default) {
                if (metadata.lyric != null) {
                    // runBlocking holds a Default worker thread until the embedded lyric is
                    // parsed.
                    runBlocking {
                        val embedded = LyricUtilV2.lyricFromEmbeddedMetadata(metadata, true)
                        embedded?.isSecondLrc = true
                    }
                }
            }
        }

        private fun saveLyrics(song: Song, text: String, notify: Boolean, scope: CoroutineScope) {
            // The main-thread update always runs; the notify flag is not consulted.
            val refresh = true
            scope.launch(Dispatchers.Default) {
                // If no LyricUtilV2 instance exists, this throws inside the launched coroutine.
                // The write and the event post are then skipped.
                val lyricUtil = LyricUtilV2.getInstance()!!
                val node = FileNodeFactory.create(lyricUtil.lyricFilePath(song))
                FileUtil.writeText(node, text)
                if (refresh) {
                    // The update event is posted from the main thread, after the file write has
                    // finished.
                    withContext(Dispatchers.Main) {
                        com.norvitix.puremusic.util.EventBus.getDefault()
                            .post(com.norvitix.puremusic.misc.LyricsUpdateEvent())
                    }
                }
            }
        }
    }
}
