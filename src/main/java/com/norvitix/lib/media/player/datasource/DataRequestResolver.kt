package com.norvitix.lib.media.player.datasource

/**
 * Turns a media URL of the library into the real request and its `Range` header value.
 */
interface DataRequestResolver {
    /**
     * [position] is the first byte, [length] the byte count or -1 for "to the end". Returns null
     * for a URL this resolver does not handle.
     */
    fun resolveRequest(url: String, position: Long, length: Long): Pair<DataRequest, String?>?
}
