package com.norvitix.lib.media.player.datasource

/**
 * The real request behind a media URL: where to send it, with which headers, method and body.
 */
class DataRequest(
    val url: String,
    val headers: Map<String, String>,
    val method: String,
    val body: DataRequestBody? = null,
)
