/*
 * Holds song tags, audio format and cover URL; every field is nullable and decodes as null when
 * absent.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class ADriveAudioMusicMeta(
    val album: String? = null,
    val artist: String? = null,
    val title: String? = null,
    val audioFormat: String? = null,
    val coverUrl: String? = null
)
