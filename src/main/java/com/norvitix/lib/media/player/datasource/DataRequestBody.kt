package com.norvitix.lib.media.player.datasource

/**
 * The body some drives need on their download request.
 */
class DataRequestBody(val contentType: String, val data: ByteArray)
