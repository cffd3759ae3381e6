/*
 * Coordinates tag-metadata reading and next-track preloading for the play queue, leaving what
 * happens once metadata is ready to subclasses through onMetadataReady. Metadata arrives either
 * through onMetadataUpdate or, failing that, through a ten-second fallback started by
 * scheduleMetadataRead, and both paths cancel the shared metaJob so only one reaches
 * onMetadataReady. Background metadata fetches from cacheSong and readMetadataInBackground run
 * under one mutex, so only one fetch runs at a time. Finished cache downloads come back through
 * onCacheFinished, and release cancels the preload, cache and metadata work held in the three job
 * fields.
 */
package com.norvitix.puremusic.media.cache

import com.norvitix.lib.media.cache.source.ArgsHolder
import com.norvitix.lib.media.cache.data.CacheTask
import com.norvitix.puremusic.drive.codec.PlayUrlBuilder
import com.norvitix.puremusic.drive.codec.getIdString
import com.norvitix.puremusic.drive.codec.isAudioItem
import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.drive.DriveFactoryRegistry
import com.norvitix.puremusic.media.data.MusicRepository
import com.norvitix.puremusic.media.playback2.MetaHistoryStore
import com.norvitix.puremusic.media.playback2.NativeMediaMetadataWrapper
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.playback2.PlaybackEventListener
import com.norvitix.puremusic.media.util.NetworkClients
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import com.norvitix.puremusic.util.SongInfoBuilder
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

abstract class AbstractPlayManager(
    val scope: CoroutineScope,
    val playQueue: PlayManager
) : ArgsHolder.Listener, PlaybackEventListener {

    private var preloadJob: Job? = null

    /**
     * Holds the pending delayed fallback from scheduleMetadataRead, so a later call or a real
     * metadata update can cancel it before it fires.
     */
    internal var metaJob: Job? = null

    /**
     * Shared by cacheSong and readMetadataInBackground, so fetchMetadata runs for one song at a
     * time.
     */
    internal val mutex = Mutex()

    private val metaSource = MusicRepository.getInstance()

    /**
     * Set by startPreload once a download starts, and cancelled by release.
     */
    internal var cacheTask: CacheTask? = null

    override fun onEvent(args: ArgsHolder) {
        // Registers this manager on the holder, so that holder's cache-finished callbacks reach
        // onCacheFinished.
        args.addListener(this)
    }

    fun scheduleMetadataRead(
        taskSongId: String,
        progressMillis: Int,
        trigger: String
    ) {
        // Cancels any earlier fallback first, so repeated calls never stack up several ten-second
        // timers.
        metaJob?.cancel()
        metaJob = null

        val currentSong = playQueue.currentItem

        // Starts the fallback only when the task's song is still the current item; otherwise
        // metaJob simply stays null.
        if (taskSongId == getIdString(currentSong.song)) {
            metaJob = scope.launch(Dispatchers.Main) {
                Logger2.log("PlayManager", "read metadata delay 10s")
                delay(1000 * 10)
                Logger2.log("PlayManager", "read metadata delay 10s finish")
                // Passes null metadata, so the subclass handles the case where no tags arrived in
                // time. It uses the song captured before the delay, not whatever is current ten
                // seconds later.
                onMetadataReady(currentSong, null, progressMillis, trigger)
            }
        }
    }

    fun onMetadataUpdate(
        taskSongId: String,
        song: NativeMediaMetadataWrapper?,
        progressMillis: Int,
        trigger: String
    ) {
        // Cancels the pending fallback, so onMetadataReady is not called a second time with null
        // metadata.
        metaJob?.cancel()
        metaJob = null

        val currentSong = playQueue.currentItem
        // Ignores updates for a task whose song is no longer the current item.
        if (taskSongId == getIdString(currentSong.song)) {
            Logger2.log(
                "PlayManager",
                "read metadata onMetadataUpdate ${getIdString(currentSong.song)}  songDurationMillis:${song?.songDurationMillis}",
                true
            )
            onMetadataReady(currentSong, song, progressMillis, trigger)
        } else {
            return
        }
    }

    fun release() {
        preloadJob?.cancel()
        preloadJob = null
        cacheTask?.cancel()
        cacheTask = null
        metaJob?.cancel()
        metaJob = null
    }

    abstract fun onMetadataReady(
        currentSong: SongDetail,
        song: NativeMediaMetadataWrapper?,
        progressMillis: Int,
        trigger: String
    )

    private fun isCached(song: Song): Boolean {
        // Looks up the cache holder chosen by the song's size and checks whether it already holds
        // the built play URL.
        val info = PlayUrlBuilder.buildPlayUrl(song)
        val holder = playQueue.coordinator.getCacheForSize(song.size)
        val cached = holder.isCached(info.url)
        return cached
    }

    fun isReadyToPlay(song: Song): Boolean {
        // Returns true without a cache lookup when isAudioItem holds.
        return isAudioItem(song) || isCached(song)
    }

    suspend fun readMetadataFlag(song: Song): Int {
        val factory = DriveFactoryRegistry.getFactory(song.sourceType)
        // The factory's result is cast to Int, so any other type throws ClassCastException here.
        return factory.getReadMetadataFlag(song) as Int
    }

    suspend fun preloadNextSong(currentItem: SongDetail) {
        // 判断下一首是否缓存完成, 如果完成了读标签
        // 如果没有完成，开始缓存
        val index = playQueue.nextIndex(false)
        // Looks ahead without changing the queue position; the false flag is simply passed on to
        // nextIndex.
        val nextItem = playQueue.getItem(index)
        if (isAudioItem(nextItem.song)) {
            return
        }
        // Returns when the next item has the same id as the current one, so the playing song is
        // neither preloaded nor re-read.
        if (nextItem.song.id == currentItem.song.id) {
            return
        }
        if (isCached(nextItem.song)) {
            Logger2.log("PlayManager", "下一首已经缓存完成, 尝试读取标签")
            val metadataFlag = readMetadataFlag(nextItem.song)
            // Reads tags only for sources whose flag is positive, passing 2 so that a failed read
            // is never stored in history.
            if (metadataFlag > 0) {
                //这首歌写入缓存标签
                cacheSong(nextItem, 2)
            }
        } else {
            Logger2.log("PlayManager", "下一首没有缓存完成, 开始缓存 ${nextItem.song.title}")
            // Keeps the job so release can cancel it; startPreload itself launches the real
            // download in the manager's scope.
            preloadJob = scope.launch {
                startPreload(this@AbstractPlayManager, nextItem)
            }
        }
    }

    fun cacheSong(song: SongDetail, metadataFlag: Int) {
        scope.launch(Dispatchers.Default) {
            mutex.withLock {
                fetchMetadata(song, metadataFlag)
            }
        }
    }

    suspend fun resolveMetadata(
        song: SongDetail,
        metadata: NativeMediaMetadataWrapper
    ): SongDetail? {
        val song1 = song.song
        // For a song already in history, only the duration is updated; otherwise the full metadata
        // goes through prepareSongSource.
        return if (MetaHistoryStore.matchesHistory(song1)) {
            updateSongDuration(song, metadata.songDurationMillis)
        } else {
            PlayManager.prepareSongSource(
                metadata.nativeMediaMetadata,
                song,
                metadata.songDurationMillis,
                scope,
                metaSource
            )
        }
    }

    /**
     * 后台线程读取元数据，并且刷新UI,如果不刷新UI, 只需要在后台读取就行
     */
    fun readMetadataInBackground(
        currentItem: SongDetail,
        needLoadLyrics: Boolean,
        metadata: NativeMediaMetadataWrapper?
    ) {
        scope.launch(Dispatchers.Default) {
            mutex.withLock {
                // Resolves the metadata even when lyrics are not needed, so the duration or source
                // is still updated.
                val resolvedMetadata = metadata?.let {
                    resolveMetadata(currentItem, it)
                }
                if (!needLoadLyrics) {
                    return@withLock
                }
                // Falls back to the original item when there was no metadata or when
                // resolveMetadata returned null, for example when the duration was unchanged.
                if (resolvedMetadata != null) {
                    fetchMetadata(resolvedMetadata, 1)
                } else {
                    fetchMetadata(currentItem, 1)
                }
            }
        }
    }

    suspend fun updateSongDuration(
        song: SongDetail,
        duration: Long?
    ): SongDetail? {
        val song = song.song
        // Compares whole seconds: stored 215400 ms against 215900 ms gives 215 and 215, so nothing
        // changes and null is returned, while 216100 ms gives 216 and triggers an update.
        if (duration != null && song.duration / 1000L != duration / 1000) {
            val updated = song.copy(duration = duration)
            metaSource.updateSong(updated)
            // Re-reads the saved row so that the queue gets the stored song rather than the
            // in-memory copy.
            val reloadedSong = metaSource.findSong(updated.id)
            if (reloadedSong != null) {
                val detail = SongInfoBuilder.buildSongInfo(reloadedSong)
                if (detail != null) {
                    withContext(Dispatchers.Main) {
                        // Swaps the song into the queue on the main dispatcher.
                        playQueue.replaceSong(detail)
                    }
                    return detail
                }
            }
        }
        return null
    }

    suspend fun fetchMetadata(
        songWrapper: SongDetail,
        flag: Int
    ) {
        try {
            val song = songWrapper.song

            // Songs already in history are skipped, so tags are read at most once per recorded
            // song.
            if (MetaHistoryStore.matchesHistory(song)) {
                Logger2.log("PlayManager", "meta has read ${song.title}", true)
                return
            }
            // If no URL can be resolved, this returns without saving history, so a later call will
            // try again.
            val url = PlayManager.getSongUrlInfo(song, playQueue.coordinator).getOrNull() ?: return
            val result = playQueue.loadMetadata(url.first, url.second.orEmpty())
            val exception = result.exceptionOrNull()
            if (exception != null) {
                Logger2.logError(
                    "MetaReaderHistoryManager markRead error ${song.path} ${exception.message}",
                    "PlayManager",
                    exception,
                    true
                )
                // An IOException is never recorded, so it can be retried, and other errors are
                // recorded only for flag 1. With flag 2, as used by preloadNextSong, a failed read
                // is never recorded.
                if (exception !is IOException && (flag == 1)) {
                    MetaHistoryStore.saveHistory(song)
                }
                return
            }
            val metaInfo = result.getOrNull()
            // A null result still falls through and is marked read below, just like a success.
            if (metaInfo == null) {
                Logger2.log("PlayManager", "read net meta tag null ${song.title}", true)
            } else {
                PlayManager.prepareSongSource(
                    metaInfo.nativeMediaMetadata,
                    songWrapper,
                    metaInfo.songDurationMillis,
                    scope,
                    metaSource
                )
                Logger2.log(
                    "PlayManager",
                    "read net meta tag success ${metaInfo.nativeMediaMetadata?.title}",
                    true
                )
            }
            // 最后都标记已读
            MetaHistoryStore.saveHistory(song)
        } catch (e: Exception) {
            // Any other exception is logged and swallowed, and history is left unwritten.
            Logger2.logError(
                "read metadata error ${songWrapper.song.title} ${e.message}",
                "metareader",
                e,
                true
            )
        }
    }

    override fun onCacheFinished(holder: ArgsHolder, url: String) {
        // Takes the current item and queue on the calling thread before handing them to the
        // handler on the default dispatcher.
        val currentItem = playQueue.currentItem
        val queue = playQueue.playQueue

        Logger2.log("PlayManager", "onCacheFinish $url")
        scope.launch(Dispatchers.Default, block = CacheFinishedHandler(currentItem, holder, url, this, queue))
    }

    companion object {

        fun startPreload(manager: AbstractPlayManager, nextItem: SongDetail) {
            manager.scope.launch(Dispatchers.Default) {
                val song = nextItem.song
                // Uses the same size-based cache holder that isCached checks, so a later isCached
                // call sees this download.
                val holder = manager.playQueue.coordinator.getCacheForSize(song.size)
                // source type 6 caps the preload at 10 MB
                val limit = if (song.sourceType == 6) {
                    // For example, a 15 MB song of this type gets a 10485760-byte limit, while an
                    // 8 MB song gets -1 and is passed with no cap.
                    if (song.size > 10 * 1024 * 1024) {
                        10 * 1024 * 1024
                    } else {
                       -1
                    }
                } else {
                    -1
                }
                // If the URL fetch fails, no task is created and cacheTask keeps its old value.
                val urlPair = manager.playQueue.fetchSongUrl(song).getOrNull() ?: return@launch
                manager.cacheTask = holder.startCache(
                    urlPair.first,
                    limit,
                    emptyMap(),
                    NetworkClients.longTimeoutClient
                )
                // Re-reads the field through a local copy, because cacheTask is a shared var that
                // release may clear.
                val task = manager.cacheTask ?: return@launch
                Logger2.log("PlayManager", "preload next song ${task.start()}")
            }
        }
    }

}
