/*
 * Decodes the whole payload and strips only trailing NUL padding.
 */
package com.norvitix.metadata.core.reader.mp4.field

/**
 * The "©gen" item: the genre as UTF-8 text.
 */
class Mp4GenreField(data: ByteArray) {

    val text: String = data.decodeToString().trimEnd('\u0000')
}
