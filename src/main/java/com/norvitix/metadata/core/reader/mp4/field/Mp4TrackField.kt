/*
 * Reads the track number and total through shortAt; bytes 00 00 00 03 00 0C 00 00 mean track 3 of
 * 12.
 */
package com.norvitix.metadata.core.reader.mp4.field

/**
 * The "trkn" item: two zero bytes, the track number and the track total as 16-bit big-endian
 * values, then two padding bytes.
 */
class Mp4TrackField(data: ByteArray) {

    val trackNo: Int = shortAt(data, 2)

    val trackTotal: Int = shortAt(data, 4)
}

/**
 * A big-endian unsigned 16-bit read shared by the track and disc fields; a payload ending before
 * index + 2 gives 0.
 */
internal fun shortAt(data: ByteArray, index: Int): Int {
    if (data.size < index + 2) return 0
    return ((data[index].toInt() and 0xff) shl 8) or (data[index + 1].toInt() and 0xff)
}
