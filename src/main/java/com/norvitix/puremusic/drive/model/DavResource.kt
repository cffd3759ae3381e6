/*
 * Wraps one WebDAV response entry and exposes its path, display name, directory flag, size and
 * dates. Size, dates and type come from a DavProperties built once at construction. Path and name
 * are recomputed from the href on every access. The companion's pattern list is shared with
 * DavProperties, which tries it in order.
 */
package com.norvitix.puremusic.drive.model

import io.ktor.http.decodeURLPart

class DavResource(
    // 私有属性
    private val davResponse: Response,   // 原始的 DavResponse 数据，内部使用
    private val decodeDisplayName: Boolean,
) {
    // 属性
    private val properties: DavProperties = DavProperties(davResponse)

    /**
     * Joins the href's raw, still percent-encoded path segments with "/", so the scheme and host
     * are dropped; a missing href gives "".
     */
    val path: String get() {
        val href = davResponse.href ?: return ""
        val path = StringBuilder()

        val segments = io.ktor.http.Url(href).rawSegments
        for (i in segments.indices) {
            path.append(segments[i])
            if (i < segments.size - 1) {
                path.append("/")
            }
        }
        return path.toString()
    }

    val href: String get() = davResponse.href ?: ""

    /**
     * Prefers the display name, which is stored in the etag field. When that is blank, it uses the
     * href's last path segment; for a trailing slash it takes the last non-blank one, so
     * ".../album/" gives "album". Without an href it returns "unknown".
     */
    val name: String
        get() {
            val etag = properties.etag
            if (etag.isNullOrBlank()) {
                davResponse.href?.let { href ->
                    val name = if (href.endsWith("/")) {
                        io.ktor.http.Url(href).segments.lastOrNull { it.isNotBlank() }
                    } else {
                        io.ktor.http.Url(href).segments.lastOrNull()
                    }
                    if (name != null) {
                        return name
                    }
                }

                return "unknown"
            }

            // Percent-escapes are decoded only on request, and a malformed escape falls back to
            // the undecoded text.
            return if (decodeDisplayName) {
                try {
                    etag.decodeURLPart()
                } catch (_: Exception) {
                    etag
                }
            } else {
                etag
            }
        }

    val isDirectory: Boolean get() {
        // Must match the marker string that DavProperties returns for collections.
        return "httpd/unix-directory" == properties.contentType
    }

    val contentLength: Long get() = properties.contentLength

    val creationDate: Long get() = properties.creationDate

    val lastModified: Long get() = properties.lastModified

    companion object {
        /**
         * The order matters because parseDate keeps the first pattern that yields a nonzero time.
         */
        private val DATE_FORMATS = arrayOf(
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "EEE, dd MMM yyyy HH:mm:ss zzz",
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "EEE MMM dd HH:mm:ss zzz yyyy",
            "EEEEEE, dd-MMM-yy HH:mm:ss zzz",
            "EEE MMMM d HH:mm:ss yyyy"
        )

        val dateFormats: Array<String>
            get() = DATE_FORMATS
    }
}
