/*
 * Describes one playback state as a kotlinx-serializable JSON body, with each field bound to a
 * PascalCase key through @SerialName. Callers either pass every field or use the secondary
 * constructor, which fixes seeking on and muting off and forwards the rest. All properties are
 * private, so the instance is only useful once handed to a serializer.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The plugin-generated serializer reads the private constructor properties directly, so encoding
 * needs no getters. When decoding, every key is required because none has a default value.
 */
@Serializable
class EmbyPlayAction(
    @SerialName("CanSeek") private val canSeek : Boolean,
    @SerialName("IsMuted") private val isMuted : Boolean,
    @SerialName("IsPaused") private val isPaused : Boolean,
    @SerialName("ItemId") private val itemId : String,
    @SerialName("PlayMethod") private val playMethod : String,
    @SerialName("MediaSourceId") private val mediaSourceId : String,
    @SerialName("PlaySessionId") private val playSessionId : String,
    @SerialName("PlaybackRate") private val playbackRate  : Float,
    @SerialName("PlaylistIndex") private val playlistIndex : Int,
    @SerialName("PlaylistLength") private val playlistLength : Int,
    @SerialName("SubtitleOffset") private val subtitleOffset : Float,
    @SerialName("PositionTicks") private val positionTicks : Long
) {

    // Seekable, not muted, single-item playlist at index 0, no subtitle offset.
    constructor(
        isPaused : Boolean,
        itemId : String,
        playMethod : String,
        mediaSourceId : String,
        playSessionId : String,
        playbackRate  : Float,
        playlistIndex : Int,
        playlistLength : Int,
        subtitleOffset : Float,
        positionTicks : Long
    ): this(true, false, isPaused, itemId, playMethod, mediaSourceId, playSessionId, playbackRate, 0, 1, 0f, positionTicks)

    companion object {

    }
}
