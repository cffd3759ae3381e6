/*
 * Describes an upload: the target url, headers, a name, an optional body and an optional size.
 */
package com.norvitix.puremusic.drive

class UploadRequest(
    val url: String,
    val headers: Map<String, String>,
    val name: String,
    val body: TypedBody? = null,
    val size: Long? = null
)
