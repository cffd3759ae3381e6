package com.norvitix.puremusic.media.util

import com.norvitix.puremusic.db.model.Song
import com.norvitix.puremusic.media.playback2.NativeMediaMetadata

/**
 * Reads a local song's stream format once (bit rate and sample rate, as text) for the song info
 * dialog; it is no lyric source.
 */
class SongIdResolver(
    private val song: Song
) {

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

    suspend fun readBitRate(): String? {
        resolveRemote()
        // This returns the bitrate as text, or null when the metadata could not be read.
        return info?.bitrate?.toString()
    }

    suspend fun readSampleRate(): String? {
        resolveRemote()
        // This returns the sample rate as text, or null when the metadata could not be read.
        return info?.sampleRate?.toString()
    }
}
