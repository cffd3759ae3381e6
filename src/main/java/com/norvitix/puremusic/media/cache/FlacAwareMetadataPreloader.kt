/*
 * Handles player-reported metadata like the cache-aware variant, but picks the reader's boolean
 * argument from the player index, the cache tag and whether the player returned artwork or lyrics.
 * Readiness is queried only at the end, after the read has been started, and gates preloading of
 * the next song.
 */
package com.norvitix.puremusic.media.cache

import com.norvitix.puremusic.media.playback2.NativeMediaMetadataWrapper
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FlacAwareMetadataPreloader(
    scope: CoroutineScope,
    playManager: PlayManager
) : AbstractPlayManager(scope, playManager) {

    override fun onMetadataReady(
        item: SongDetail,
        data: NativeMediaMetadataWrapper?,
        index: Int,
        cacheTag: String,
    ) {
        Logger2.log("PlayManager", "onMetadataUpdate $data")
        scope.launch(Dispatchers.Default) {
            val readMetadataFlag = readMetadataFlag(item.song)
            if (readMetadataFlag > 0) {
                // Only index 1 can pass false; every other index, including 0, always passes true.
                if (index == 1) {
                    // Exact, case-sensitive match against "flac"; this skips the artwork and lyric
                    // check entirely.
                    if (cacheTag == "flac") {
                        readMetadataInBackground(item, false, data)
                    } else if (data != null && data.nativeMediaMetadata != null
                        && (data.nativeMediaMetadata.artworkData != null || data.nativeMediaMetadata.lyric != null)
                    ) {
                        // Reached only when data and its nativeMediaMetadata are non-null and at
                        // least one of artworkData or lyric is non-null; e.g. lyric present but no
                        // artwork still lands here.
                        Logger2.log("PlayManager", "播放器 Metadata 存在 先使用缓存，下载完后再读取 ")
                        readMetadataInBackground(item, false, data)
                    } else {
                        // Covers null data, null nativeMediaMetadata, or both artwork and lyric
                        // being null.
                        Logger2.log("PlayManager", "播放器 Metadata 空 直接读取网络 " + item.song.title)
                        readMetadataInBackground(item, true, data)
                    }
                } else {
                    Logger2.log("PlayManager", "player 无法读取 metadata 直接读取网络 Metadata")
                    readMetadataInBackground(item, true, data)
                }
            } else {
                Logger2.log("PlayManager", "无需读取 Metadata， 直接更新时间")
                // A flag of zero or below skips reading; null data yields a null duration.
                updateSongDuration(item, data?.songDurationMillis)
            }

            // Checked after the read branch has been chosen, so its answer can differ from the
            // cache state that existed when the branch was picked.
            if (isReadyToPlay(item.song)) {
                Logger2.log("PlayManager", "已经缓存完成 " + item.song.title + " 开始预加载下一首 ")
                preloadNextSong(item)
            }
        }
    }

}
