/*
 * Both values go through shortAt, so a short payload gives 0; bytes 00 00 00 01 00 02 mean disc 1
 * of 2.
 */
package com.norvitix.metadata.core.reader.mp4.field

/**
 * The "disk" item: two zero bytes, the disc number and the disc total as 16-bit big-endian
 * values.
 */
class Mp4DiscNoField(data: ByteArray) {

    val discNo: Int = shortAt(data, 2)

    val discTotal: Int = shortAt(data, 4)
}
