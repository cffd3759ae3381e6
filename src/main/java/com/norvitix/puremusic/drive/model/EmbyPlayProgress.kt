/*
 * Holds the same playback state as EmbyPlayAction, with an EventName string added as the first
 * field, and serializes it with kotlinx to PascalCase JSON keys. Its secondary constructor takes
 * the event name first and passes it through unchanged, so both classes are built with matching
 * call shapes.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The encoded JSON lists keys in declaration order, so EventName comes first. When decoding, all
 * thirteen keys must be present because no property has a default.
 */
@Serializable
class EmbyPlayProgress(
    @SerialName("EventName") private val eventName : String,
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
        eventName : String,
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
    ): this(eventName, true, false, isPaused, itemId, playMethod, mediaSourceId, playSessionId, playbackRate, 0, 1, 0f, positionTicks)

    companion object {

    }
}
