/*
 * Serializable audio metadata where -1 marks an unknown number and null an unknown text.
 */
package com.norvitix.puremusic.drive.model

import kotlinx.serialization.Serializable

@Serializable
data class OneAudio private constructor(
    val album: String? = null,
    val artist: String? = null,
    val bitrate: Int = -1,
    val duration: Long = -1,
    val title: String? = null,
    val track: Int = -1
) {
    /**
     * The only public constructor, since the primary one is private; it gives every field its
     * unknown value.
     */
    constructor() : this(null, null, -1, -1, null, -1)

    companion object
}
