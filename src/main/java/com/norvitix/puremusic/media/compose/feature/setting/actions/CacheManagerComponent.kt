/*
 * Measures and clears the app's song, image and lyric caches for a settings screen. Each category
 * is a list of directories built by its collect function. The size functions add up
 * FileUtil.calculateSize over that list, and the delete functions pass each entry to
 * FileCleaner.delete, so measuring and deleting a category draw on the same collect function. Disk
 * work runs on a Default-dispatcher lifecycle scope, and results reach usageState only after
 * switching to Main and running a small action object. Init fills usageState once, and each clear
 * call then hands off to its own follow-up action.
 */
package com.norvitix.puremusic.media.compose.feature.setting.actions

import com.arkivanov.decompose.ComponentContext
import com.arkivanov.decompose.value.MutableValue
import com.norvitix.puremusic.media.compose.drivescan.AppPaths
import com.norvitix.puremusic.util.Logger2 as AppLogger
import com.norvitix.puremusic.media.compose.feature.root.RootComponent
import com.norvitix.puremusic.media.compose.feature.root.RootComponentBase
import com.norvitix.puremusic.media.playback2.LyricHistory
import com.norvitix.puremusic.media.playback2.MetaHistoryStore
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.media.util.FileNode
import com.norvitix.puremusic.media.util.FileNodeFactory
import com.norvitix.puremusic.media.util.FileUtil
import com.norvitix.puremusic.media.util.ImageCacheDir
import com.norvitix.puremusic.media.util.LifecycleScopes
import com.norvitix.puremusic.media.util.LyricUtilV2
import com.norvitix.puremusic.media.util.MediaCaches
import com.norvitix.puremusic.util.FileCleaner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okio.Path

/**
 * root is public so that ResetUsageState can pass it to Startup.launchInit after a full clear.
 */
class CacheManagerComponent(
    val root: RootComponent,
    componentContext: ComponentContext
) : RootComponentBase(componentContext) {

    data class Data(
        val song: Long = 0L,
        val image: Long = 0L,
        val lyric: Long = 0L,
        val finishSongFileSize: Long = 0L,
    ) {
        /**
         * Adds up only the three cache categories and leaves finishSongFileSize out. For example,
         * song 100, image 20, lyric 5 and finish 40 give a total of 125.
         */
        val total get() = song + image + lyric

        companion object {
            fun of(song: Long, image: Long, lyric: Long, finishSongFileSize: Long): Data {
                return Data(song, image, lyric, finishSongFileSize)
            }
        }
    }

    /**
     * Holds all zeros until the init coroutine finishes measuring. In this code it is written only
     * on Main, by UpdateUsageState and ResetUsageState.
     */
    val usageState: MutableValue<Data> = MutableValue(Data())
    /**
     * SupervisorJob keeps one failed launch, such as a delete that throws, from cancelling the
     * scope's other coroutines.
     */
    private val scope = LifecycleScopes.lifecycleScope(this, Dispatchers.Default + SupervisorJob())

    init {
        scope.launch {
            val song = getSongCacheSize(this@CacheManagerComponent)
            val image = getImageCacheSize(this@CacheManagerComponent)
            val lyric = getLyricCacheSize(this@CacheManagerComponent)
            // Alt entries come only from the player's fragment directory, so this is 0 when there
            // is no player or coordinator.
            val finishSize = run {
                var total = 0L
                for (file in collectAltCacheFiles(this@CacheManagerComponent)) {
                    total += FileUtil.calculateSize(file)
                }
                total
            }
            // Sizes are measured off the main thread, and only the state write is moved to Main.
            withContext(Dispatchers.Main) {
                UpdateUsageState(
                    this@CacheManagerComponent,
                    song,
                    image,
                    lyric,
                    finishSize
                ).run()
            }
        }
    }

    fun clearImageCache() {
        scope.launch {
            deleteImageCache(this@CacheManagerComponent)
            MetaHistoryStore.clearAllHistory()
            withContext(Dispatchers.Main) {
                ClearSelectionAction(this@CacheManagerComponent).run()
            }
        }
    }

    fun clearSongCache() {
        // Runs on the caller's thread before the coroutine starts, so quit happens before any song
        // cache file is deleted.
        PlayManager.getInstance()?.quit()
        scope.launch {
            deleteSongCache(this@CacheManagerComponent)
            withContext(Dispatchers.Main) {
                ResetLayoutAction(this@CacheManagerComponent).run()
            }
        }
    }

    fun clearLyricCache() {
        scope.launch {
            deleteLyricCache(this@CacheManagerComponent)
            MetaHistoryStore.clearAllHistory()
            LyricHistory.deleteHistory()
            withContext(Dispatchers.Main) {
                ClearHighlightAction(this@CacheManagerComponent).run()
            }
        }
    }

    /**
     * Deletes the song, image and lyric caches in that order and clears both history stores.
     * ResetUsageState then zeroes usageState and runs Startup.launchInit.
     */
    fun clearAll() {
        PlayManager.getInstance()?.quit()
        scope.launch {
            deleteSongCache(this@CacheManagerComponent)
            deleteImageCache(this@CacheManagerComponent)
            deleteLyricCache(this@CacheManagerComponent)
            MetaHistoryStore.clearAllHistory()
            LyricHistory.deleteHistory()
            withContext(Dispatchers.Main) {
                ResetUsageState(this@CacheManagerComponent).run()
            }
        }
    }

    companion object {
        private fun collectSongCacheFiles(): List<FileNode> {
            val files = mutableListOf<FileNode>()

            // 1. exocache dirs
            FileNodeFactory.create(AppPaths.cacheDirectory()).listFiles()?.forEach {
                // Only names that begin with exocache_ are taken, so exocache_1 is kept and images
                // is skipped. A null listFiles result adds nothing.
                if (it.name.startsWith("exocache_")) files.add(it)
            }

            // 2. media_cache
            files.add(FileNodeFactory.create("${AppPaths.cacheDirectory()}${Path.DIRECTORY_SEPARATOR}media_cache"))

            // 3. 当前播放器的缓存目录
            val currentPlaybackCache =
                PlayManager.getInstance()?.coordinator?.getMediaCacheDir()
            // Added only when a PlayManager instance and its coordinator exist and report a
            // directory.
            if (currentPlaybackCache != null) {
                files.add(FileNodeFactory.create(currentPlaybackCache))
            }

            return files
        }

        /**
         * Each entry dereferences LyricUtilV2.getInstance() with !!, so a null instance throws
         * NullPointerException and no list is returned.
         */
        private fun collectLyricCacheFiles(): List<FileNode> = listOf(
            FileNodeFactory.create(LyricUtilV2.getInstance()!!.metaDir),
            FileNodeFactory.create(LyricUtilV2.getInstance()!!.lrcDir),
            FileNodeFactory.create(LyricUtilV2.getInstance()!!.lrcApiDir),
        )

        private fun collectImageCacheFiles(): List<FileNode> = listOf(
            FileNodeFactory.create(ImageCacheDir.cacheDir.toString()),
            FileNodeFactory.create(MediaCaches.diskCache.rootDir),
            FileNodeFactory.create(MediaCaches.memoryCache.rootDir)
        )

        /**
         * Returns at most one entry, the player's fragment directory, or an empty list when there
         * is no player or coordinator.
         */
        private fun collectAltCacheFiles(component: CacheManagerComponent): List<FileNode> {
            val files = mutableListOf<FileNode>()

            val currentAltPlaybackCache = PlayManager.getInstance()?.coordinator
                ?.getFragmentDir()
            if (currentAltPlaybackCache != null) {
                files.add(FileNodeFactory.create(currentAltPlaybackCache))
            }

            return files
        }

        /**
         * Adds calculateSize for each collected entry. For example, directories of 300 and 200
         * bytes give 500.
         */
        private fun getSongCacheSize(component: CacheManagerComponent): Long {
            var size = 0L
            for (file in collectSongCacheFiles()) {
                size += FileUtil.calculateSize(file)
            }
            return size
        }

        private fun getImageCacheSize(component: CacheManagerComponent): Long {
            var size = 0L
            for (file in collectImageCacheFiles()) {
                size += FileUtil.calculateSize(file)
            }
            return size
        }

        private fun getLyricCacheSize(component: CacheManagerComponent): Long {
            var size = 0L
            for (file in collectLyricCacheFiles()) {
                size += FileUtil.calculateSize(file)
            }
            return size
        }

        /**
         * Both callers, clearSongCache and clearAll, call PlayManager quit before the coroutine
         * that runs this starts.
         */
        private fun deleteSongCache(component: CacheManagerComponent) {
            AppLogger.log("CacheManagerComponent", "deleteSongCacheSync start")
            for (file in collectSongCacheFiles()) {
                FileCleaner.delete(file)
            }
            AppLogger.log("CacheManagerComponent", "deleteSongCacheSync end")
        }

        private fun deleteImageCache(component: CacheManagerComponent) {
            for (file in collectImageCacheFiles()) {
                FileCleaner.delete(file)
            }
        }

        private fun deleteLyricCache(component: CacheManagerComponent) {
            for (file in collectLyricCacheFiles()) {
                FileCleaner.delete(file)
            }
        }
    }
}
