/*
 * Reads a WebDAV response's propstat entries into fixed fields, all computed once when the object
 * is built. The dates and the etag come from the first prop found across the propstat list.
 * Content type and length scan every prop in order and keep the first usable value, falling back
 * to a directory marker, "application/octet-stream" or -1. Dates are matched against DavResource's
 * pattern list, and 0 means missing or unparseable.
 */
package com.norvitix.puremusic.drive.model

import com.norvitix.puremusic.media.util.DateFormatUtil
import io.github.aakira.napier.Napier

internal class DavProperties(response: Response) {


    val creationDate: Long = parseDate(findProp(response)?.creationDate)

    val lastModified: Long = parseDate(findProp(response)?.lastModified)

    val contentType: String = parseContentType(response)

    val contentLength: Long = parseContentLength(response)

    /**
     * Filled from the display name, not an ETag property; DavResource.name reads it as the display
     * name.
     */
    val etag: String? = findProp(response)?.displayName


    companion object {
        private fun findProp(davResponse: Response) = davResponse.propstat
            ?.firstNotNullOfOrNull { it.prop }

        private fun parseContentType(davResponse: Response): String {
            davResponse.propstat?.forEach {
                it.prop?.let { prop ->
                    if (prop.resourceType?.collection != null) {
                        return "httpd/unix-directory"
                    }
                    prop.contentType?.let { return it }
                }
            }
            return "application/octet-stream"
        }

        private fun parseContentLength(davResponse: Response): Long {
            davResponse.propstat?.forEach {
                it.prop?.let { prop ->
                    prop.contentLength?.let { length ->
                        try {
                            // A non-numeric length is ignored, and the scan moves on to the next
                            // propstat.
                            return length.toLong()
                        } catch (_: Exception) {
                        }
                    }
                }
            }
            return -1
        }

        private fun parseDate(dateString: String?): Long {
            if (dateString == null)
                return 0
            // Patterns are tried in array order, and the first nonzero result wins; a zero result
            // counts as a failure, like an exception.
            for (dateFormat in DavResource.dateFormats) {
                try {
                    val date = DateFormatUtil.parseDate(dateString, dateFormat)
                    if (date != 0L)
                        return date
                } catch (e: Exception) {
                    e.message?.let { it1 -> Napier.d(it1) }
                }
            }
            return 0
        }
    }
}
