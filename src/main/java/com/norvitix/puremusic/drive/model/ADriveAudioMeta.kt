/*
 * Holds an audio file's bitrate, duration and sample rate; absent fields decode as 0.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class ADriveAudioMeta(
    val bitrate: Float = 0f,
    val duration: Float = 0f,
    val sampleRate: Float = 0f
)
