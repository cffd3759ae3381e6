/*
 * Models a lyrics API reply whose lyric list defaults to empty and which counts as a success only
 * when its type is exactly "success".
 */
package com.norvitix.puremusic.lyric.simp.models

import kotlinx.serialization.Serializable

@Serializable
data class SimpMusicApiResponse(
    val type: String? = null,
    val data: List<LyricsData> = emptyList(),
) {
    val isSuccess: Boolean get() = type == "success"
}
