/*
 * Maps an inclusive byte span to a Range header value.
 */
package com.norvitix.lib.media.cache.http

/**
 * Builds the `Range` request header for a byte span of the media cache.
 */
object RangeHeaders {
    /**
     * [start] is the first byte, [end] the last byte (inclusive) or a negative number for "to the
     * end". The whole file (start 0, no end) needs no header, so null is returned for it.
     */
    fun build(start: Long, end: Long): String? {
        if (start <= 0 && end < 0) return null
        val from = start.coerceAtLeast(0)
        // Example: 100 and 199 give bytes=100-199; 100 and -1 give bytes=100-; a negative start
        // with end 50 gives bytes=0-50.
        return if (end < 0) "bytes=$from-" else "bytes=$from-$end"
    }
}
