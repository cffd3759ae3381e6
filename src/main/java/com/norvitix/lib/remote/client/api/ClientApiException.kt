package com.norvitix.lib.remote.client.api

import java.io.IOException

/**
 * A remote source (the local proxy or a drive client) could not give a playable URL; [code] is
 * the HTTP-like status of the failure.
 */
open class ClientApiException(
    val code: Int,
    message: String?,
    cause: Throwable? = null,
) : IOException(message, cause)
