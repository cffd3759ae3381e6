package com.norvitix.lib.media.cache.error

import java.io.IOException

/**
 * A failure of the media cache that carries the HTTP status the local proxy answers the player
 * with (for example the upstream's 404, 416 for a range past the end, 502 for a broken upstream).
 */
open class CacheHttpException(
    val code: Int,
    message: String?,
    cause: Throwable? = null,
) : IOException(message, cause)
