/*
 * Pairs optional track metadata with an optional song duration in milliseconds.
 */
package com.norvitix.puremusic.media.playback2

data class NativeMediaMetadataWrapper(
    val nativeMediaMetadata: NativeMediaMetadata?,
    val songDurationMillis: Long?,
)
