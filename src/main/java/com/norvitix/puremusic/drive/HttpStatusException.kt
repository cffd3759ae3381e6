package com.norvitix.puremusic.drive

/**
 * A non-2xx HTTP reply from a drive or media server, with the reply text when it was read.
 */
class HttpStatusException(code: Int, val body: String? = null) :
    DriveHttpException(code, if (body == null) "http error $code" else "http error $code $body")
