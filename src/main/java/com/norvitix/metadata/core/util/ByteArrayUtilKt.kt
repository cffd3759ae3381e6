/*
 * Extension helpers that decode zero-padded text and reverse the byte order of Int, Short and Long
 * values.
 */
package com.norvitix.metadata.core.util

import com.fleeksoft.charset.decodeToString
import java.nio.charset.Charset

fun ByteArray.decodeToStringRemoveEmpty(charset: Charset, off: Int = 0, len: Int = this.size): String {
    val removeEmptyLength = ByteArrayUtil.removeEmptyLength(this, off, len)
    // This happens when len is zero or the first byte is zero, and it skips the decoder.
    if (removeEmptyLength == 0) return ""
    return this.decodeToString(charset, off, removeEmptyLength)
}

fun Int.reverseBytes(): Int {
    val i: Int = this
    // For example, 0x11223344 becomes 0x44332211; ushr stops the sign bit from spreading into the
    // low byte.
    return i ushr 24 or (i shr 8 and 0xFF00) or
            (i shl 8 and 0xFF0000) or (i shl 24)
}

fun Short.reverseBytes(): Short {
    val s: Int = this.toInt()
    // The 0x00FF mask drops the sign-extended bits, so 0x1234 becomes 0x3412 even when the high
    // bit is set.
    return (s shr 8 and 0x00FF or (s shl 8 and 0xFF00)).toShort()
}

fun Long.reverseBytes(): Long {
    val i = this
    // The inverted mask keeps only the top byte before it shifts down to the bottom.
    return ((i and 0x00ffffffffffffffL.inv()) ushr 56) or
            ((i and 0xff000000000000L) ushr 40) or
            ((i and 0xff0000000000L) ushr 24) or
            ((i and 0xff00000000L) ushr 8) or
            ((i and 0xff000000L) shl 8) or
            ((i and 0xff0000L) shl 24) or
            ((i and 0xff00L) shl 40) or
            ((i and 0xffL) shl 56)
}
