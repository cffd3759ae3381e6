/*
 * Tells the image format by comparing the first bytes against each signature in turn; the first
 * match wins and anything else is UNKNOWN.
 */
package com.norvitix.metadata.core.reader.mp4.field

/**
 * One picture of the "covr" item; the format is told by the image's own signature bytes.
 */
class Mp4TagCoverField(val data: ByteArray) {

    val imageType: ImageType = when {
        data.startsWith(0x89, 0x50, 0x4E, 0x47) -> ImageType.PNG
        data.startsWith(0xFF, 0xD8, 0xFF) -> ImageType.JPEG
        data.startsWith(0x47, 0x49, 0x46, 0x38) -> ImageType.GIF
        data.startsWith(0x42, 0x4D) -> ImageType.BMP
        else -> ImageType.UNKNOWN
    }

    enum class ImageType { JPEG, PNG, GIF, BMP, UNKNOWN }

    /**
     * Bytes are masked to 0..255 before being compared with the Int constants; arrays shorter than
     * the signature never match.
     */
    private fun ByteArray.startsWith(vararg bytes: Int): Boolean =
        size >= bytes.size && bytes.indices.all { (this[it].toInt() and 0xff) == bytes[it] }
}
