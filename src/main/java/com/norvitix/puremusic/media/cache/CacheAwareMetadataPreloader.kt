/*
 * Handles player-reported metadata for a song by launching work on Dispatchers.Default that checks
 * whether the song is ready to play and whether a metadata read is flagged. It then either reads
 * metadata through the inherited background reader or only records the reported duration. Whenever
 * the song is ready, it also preloads the next one.
 */
package com.norvitix.puremusic.media.cache

import com.norvitix.puremusic.media.playback2.NativeMediaMetadataWrapper
import com.norvitix.puremusic.media.playback2.PlayManager
import com.norvitix.puremusic.model.SongDetail
import com.norvitix.puremusic.util.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CacheAwareMetadataPreloader(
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
            // Read once and reused by both the read choice and the preload check, so both
            // decisions rest on the same answer.
            val canPlay = isReadyToPlay(item.song)
            val readMetadataFlag = readMetadataFlag(item.song)
            // Any flag of zero or below skips reading entirely; with null data the duration passed
            // on is null.
            if (readMetadataFlag > 0) {
                if (canPlay) {
                    Logger2.log("PlayManager", "已经 缓存完成读取标签" + item.song.title)
                    // The second argument simply mirrors canPlay: true here, false in the other
                    // branch.
                    readMetadataInBackground(item, true, data)
                } else {
                    Logger2.log("PlayManager", "没有缓存完成 仅读取播放器返回的标签 " + item.song.title)
                    readMetadataInBackground(item, false, data)
                }
            } else {
                Logger2.log("PlayManager", "无需读取 Metadata， 直接更新时间")
                updateSongDuration(item, data?.songDurationMillis)
            }

            // Runs whichever metadata branch was taken above.
            if (canPlay) {
                Logger2.log("PlayManager", "已经缓存完成 " + item.song.title + " 开始预加载下一首 ")
                preloadNextSong(item)
            }
        }
    }

}
