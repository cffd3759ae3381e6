package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

/**
 * One line of a Subsonic structured lyric (getLyricsBySongId): its start in milliseconds, absent
 * for unsynced lyrics, and its text.
 */
@Serializable
data class LyricLine(
    val start: Long? = null,
    val value: String = "",
)
