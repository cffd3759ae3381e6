/*
 * Turns a position and length into an HTTP Range header value.
 */
package com.norvitix.lib.media.player.http

/**
 * Builds the `Range` header for a read of the player's data source.
 */
object RangeHeader {
    /**
     * [position] is the first byte and [length] the count, -1 for "to the end". Reading the whole
     * file needs no header, so null is returned for position 0 with no length.
     */
    fun build(position: Long, length: Long): String? {
        if (position <= 0 && length < 0) return null
        val from = position.coerceAtLeast(0)
        // Position 100 with length 50 gives `bytes=100-149`, and length -1 gives `bytes=100-`; a
        // negative position counts as 0.
        return if (length < 0) "bytes=$from-" else "bytes=$from-${from + length - 1}"
    }
}
