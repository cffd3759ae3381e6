/*
 * Carries a status string and lyrics decoded from the JSON key lyricsList; both default null.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubsonicLyricData(
    val status: String? = null,
    @SerialName("lyricsList")
    val lyrics: SubsonicLyric? = null
)
