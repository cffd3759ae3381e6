package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The media details Aliyun Drive gives for an audio or video file ("video_preview_metadata"):
 * duration in seconds, bit rate and the tag fields it read.
 */
@Serializable
data class ADriveVideoPreviewMetadata(
    @SerialName("duration") val duration: String? = null,
    @SerialName("bitrate") val bitrate: String? = null,
    @SerialName("audio_music_meta") val audio_music_meta: ADriveAudioMusicMeta? = null,
)
