/*
 * A fun interface: a lambda taking the type and the optional disposition and returning the type to
 * serve can be used directly.
 */
package com.norvitix.lib.media.cache.http

/**
 * Decides the content type served to the player from the upstream's `Content-Type` and
 * `Content-Disposition` headers (drives often answer audio as application/json or text/plain).
 */
fun interface ContentTypeResolver {
    fun resolve(contentType: String, contentDisposition: String?): String
}
