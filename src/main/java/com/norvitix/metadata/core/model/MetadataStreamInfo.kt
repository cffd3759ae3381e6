/*
 * Mutable holder for decoded audio stream properties. Sample rate, channel count, sample count and
 * duration can be set only inside this module, and the other properties by any caller.
 */
package com.norvitix.metadata.core.model

class MetadataStreamInfo {
    var sampleRate: Int? = null
        internal set

    var channelCount: Int = 0
        internal set

    var bitsPerSample: Int? = null

    var bitRate: Int? = null

    var sampleCount: Long = 0
        internal set

    var formatType: Int? = null

    var duration: Long = 0
        internal set

    var dataSize: Int? = null

    var byteRate: Int? = null

    var noOfSamples: Int? = null

    override fun toString(): String {
        return "MrwStreamInfo(sampleRate=$sampleRate, channelCount=$channelCount, bits=$bitsPerSample, "
    }
}
