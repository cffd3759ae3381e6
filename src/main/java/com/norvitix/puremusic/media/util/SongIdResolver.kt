package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.playback2.NativeMediaMetadata

class SongIdResolver(
    private val song: Song
) : LyricSource {

    private var info: NativeMediaMetadata? = null
    private var requested = false

    /**
     * 解析元数据（只请求一次）
     */
    private suspend fun resolveRemote() {
        if (requested) return
        // The flag is set before the read, so a failed or null result is never retried. Later
        // calls then return null.
        requested = true

        val result = MetadataReader2.readMetadata(song.path)
        info = result.getOrNull()?.nativeMediaMetadata
    }

    override suspend fun loadLyrics(): String? {
        resolveRemote()
        // This returns the bitrate as text, or null when the metadata could not be read.
        return info?.bitrate?.toString()
    }

    override suspend fun loadCachedLyrics(): String? {
        resolveRemote()
        // This returns the sample rate as text, or null when the metadata could not be read.
        return info?.sampleRate?.toString()
    }
}
